/*
 * Three-level plain model of subscription options: each Subscriptions entry is a calorie package
 * holding a list of MajorDietType, and each diet type holds a list of Prices pairing a number of
 * days with a price. isSelected is the only state that is not pricing data; nothing here makes
 * selection exclusive across entries. Getters return the stored lists directly, so they may be
 * null and any change to them changes this object.
 */
package com.syrilin.caloriecontrol.models;

import java.util.ArrayList;

public class Subscriptions {


    int CaloriePackageCode;
    String Title;
    /**
     * Selection flag for this package; it defaults to false and nothing here clears the other
     * entries when one is set.
     */
    boolean isSelected;
    ArrayList<MajorDietType> caloriePackages;

    public int getCaloriePackageCode() {
        return CaloriePackageCode;
    }

    public void setCaloriePackageCode(int caloriePackageCode) {
        CaloriePackageCode = caloriePackageCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ArrayList<MajorDietType> getCaloriePackages() {
        return caloriePackages;
    }

    public void setCaloriePackages(ArrayList<MajorDietType> caloriePackages) {
        this.caloriePackages = caloriePackages;
    }

    /**
     * Static nested class, so instances can be created without a Subscriptions object; it groups
     * the prices offered for one diet type.
     */
    public static class MajorDietType{
        int MajorDietTypeCode;
        String Title;
        ArrayList<Prices> prices;

        public int getMajorDietTypeCode() {
            return MajorDietTypeCode;
        }

        public void setMajorDietTypeCode(int majorDietTypeCode) {
            MajorDietTypeCode = majorDietTypeCode;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }

        public ArrayList<Prices> getPrices() {
            return prices;
        }

        public void setPrices(ArrayList<Prices> prices) {
            this.prices = prices;
        }
    }


    /**
     * One price option: Days is a whole number of days and Price a double, with no currency or
     * rounding applied here.
     */
    public static class Prices{

        int Days;
        double Price;

        public int getDays() {
            return Days;
        }

        public void setDays(int days) {
            Days = days;
        }

        public double getPrice() {
            return Price;
        }

        public void setPrice(double price) {
            Price = price;
        }
    }
}
