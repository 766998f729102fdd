/*
 * Holds the inputs for a calorie estimate (sex, weight, age, wrist size, height and activity
 * level) with plain accessors and no calculation of its own.
 */
package com.syrilin.caloriecontrol.models;

public class CalculateMyCalorie {
    boolean isMale;

    /**
     * Measurements are kept as raw strings, so callers must parse them into numbers and handle
     * empty or non-numeric text themselves.
     */
    String Weight , Age , Wrist , Height , ActivityLevel;
    /**
     * Numeric id kept beside the ActivityLevel text; each is set on its own and nothing here keeps
     * them in step.
     */
    int activityLevelId;

    public int getActivityLevelId() {
        return activityLevelId;
    }

    public void setActivityLevelId(int activityLevelId) {
        this.activityLevelId = activityLevelId;
    }

    public String getActivityLevel() {
        return ActivityLevel;
    }

    public void setActivityLevel(String activityLevel) {
        ActivityLevel = activityLevel;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getAge() {
        return Age;
    }

    public void setAge(String age) {
        Age = age;
    }

    public String getWrist() {
        return Wrist;
    }

    public void setWrist(String wrist) {
        Wrist = wrist;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public boolean isMale() {
        return isMale;
    }

    public void setMale(boolean male) {
        isMale = male;
    }
}
