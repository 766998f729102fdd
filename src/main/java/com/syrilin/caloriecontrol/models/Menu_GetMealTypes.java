/*
 * Gson model for one meal type, holding its JSON fields together with client-side lists and flags
 * used while a customer's dated menu is edited. Only the annotated fields come from JSON;
 * menuArrayList, the alternate lists, the add and edit flags and positions are set through
 * setters. The three methods at the end work as a chain: isAllowedToAdd asks
 * getCategoryForMenuItem for the category of an alternate menu item, then asks getTotalItemsInMenu
 * how many items of that category already sit in every meal type's menu, and refuses the add once
 * that count reaches the category's TotalRecipes.
 */
package com.syrilin.caloriecontrol.models;

import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class Menu_GetMealTypes {

    @Expose
    @SerializedName("nameen")
    private String nameen;
    @Expose
    @SerializedName("EmployeeCode")
    private int employeeCode;
    @Expose
    @SerializedName("TotalRecipes")
    private int totalRecipes;
    @Expose
    @SerializedName("IsViewed")
    private boolean isViewed;
    @Expose
    @SerializedName("DisplayOrder")
    private int displayOrder;
    @Expose
    @SerializedName("Notes")
    private String notes;
    @Expose
    @SerializedName("TitleEN")
    private String titleEN;
    @Expose
    @SerializedName("TitleAR")
    private String titleAR;
    @Expose
    @SerializedName("Code")
    private int code;
    @Expose
    @SerializedName("Image")
    private String image;
    /**
     * Categories for this meal type; getCategoryForMenuItem searches this list by code, so it must
     * be set before that method or isAllowedToAdd is called.
     */
    @Expose
    @SerializedName("Categories")
    private ArrayList<Menu_GetCategories> categories;

    ArrayList<Customer_GetCustDateMenu> menuArrayList;

    /**
     * Returns a fresh empty list when the field is null, so items added to that returned list are
     * not stored; call setMenuArrayList first if the list must be kept.
     */
    public ArrayList<Customer_GetCustDateMenu> getMenuArrayList() {
        return menuArrayList==null?new ArrayList<>():menuArrayList;
    }

    public void setMenuArrayList(ArrayList<Customer_GetCustDateMenu> menuArrayList) {
        this.menuArrayList = menuArrayList;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTitleAR() {
        return titleAR;
    }

    public void setTitleAR(String titleAR) {
        this.titleAR = titleAR;
    }

    public String getTitleEN() {
        return titleEN;
    }

    public void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public boolean getIsViewed() {
        return isViewed;
    }

    public void setIsViewed(boolean isViewed) {
        this.isViewed = isViewed;
    }

    public int getTotalRecipes() {
        return totalRecipes;
    }

    public void setTotalRecipes(int totalRecipes) {
        this.totalRecipes = totalRecipes;
    }

    public int getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(int employeeCode) {
        this.employeeCode = employeeCode;
    }

    public String getNameen() {
        return nameen;
    }

    public void setNameen(String nameen) {
        this.nameen = nameen;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<Menu_GetCategories> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<Menu_GetCategories> categories) {
        this.categories = categories;
    }

    /**
     * Starts as an empty list, but setAlternateMenuList accepts null, so the getter still guards
     * against it.
     */
    ArrayList<Customer_GetCustDateMenu> alternateMenuList=new ArrayList<>();

    /**
     * Positions passed to the three methods at the end index into this list.
     */
    public ArrayList<Customer_GetCustDateMenu> getAlternateMenuList() {
        return alternateMenuList==null?new ArrayList<>():alternateMenuList;
    }

    public void setAlternateMenuList(ArrayList<Customer_GetCustDateMenu> alternateMenuList) {
        this.alternateMenuList = alternateMenuList;
    }

    /**
     * Second alternate list with the same null guard; nothing in this class reads it.
     */
    ArrayList<Customer_GetCustDateMenu> alternateMenuTempList=new ArrayList<>();

    public ArrayList<Customer_GetCustDateMenu> getAlternateMenuTempList() {
        return alternateMenuTempList==null?new ArrayList<>():alternateMenuTempList;
    }

    public void setAlternateMenuTempList(ArrayList<Customer_GetCustDateMenu> alternateMenuTempList) {
        this.alternateMenuTempList = alternateMenuTempList;
    }

    boolean isAddMeal;

    public boolean isAddMeal() {
        return isAddMeal;
    }

    public void setAddMeal(boolean addMeal) {
        isAddMeal = addMeal;
    }

    boolean showAddButton;

    public boolean isShowAddButton() {
        return showAddButton;
    }

    public void setShowAddButton(boolean showAddButton) {
        this.showAddButton = showAddButton;
    }

    /**
     * Menu item being edited, stored together with isEditMeal and editMealPosition; this class
     * never checks that they agree.
     */
    Customer_GetCustDateMenu editCustomer_GetCustDateMenu;

    public Customer_GetCustDateMenu getEditCustomer_GetCustDateMenu() {
        return editCustomer_GetCustDateMenu;
    }

    public void setEditCustomer_GetCustDateMenu(Customer_GetCustDateMenu editCustomer_GetCustDateMenu) {
        this.editCustomer_GetCustDateMenu = editCustomer_GetCustDateMenu;
    }

    boolean isEditMeal;

    public boolean isEditMeal() {
        return isEditMeal;
    }

    public void setEditMeal(boolean editMeal) {
        isEditMeal = editMeal;
    }

    int editMealPosition;

    public int getEditMealPosition() {
        return editMealPosition;
    }

    public void setEditMealPosition(int editMealPosition) {
        this.editMealPosition = editMealPosition;
    }

    int addMealPosition;

    public int getAddMealPosition() {
        return addMealPosition;
    }

    public void setAddMealPosition(int addMealPosition) {
        this.addMealPosition = addMealPosition;
    }

    /**
     * Takes the category id of the alternate item at position, then counts the items with that id
     * across every meal type's menu list, not only this one's; for example, with category 5, meal
     * type A holding two such items and B holding one, the result is 3. A position outside the
     * alternate list makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public int getTotalItemsInMenu(ArrayList<Menu_GetMealTypes> mealTypes, int position){
        int catId=getAlternateMenuList().get(position).getCategoryId();
        int total=0;
        for (Menu_GetMealTypes menuMeals:mealTypes){
            // getMenuArrayList never returns null, so a meal type with no menu list adds 0.
            ArrayList<Customer_GetCustDateMenu> menus= StreamSupport.stream(menuMeals.getMenuArrayList())
                    .filter(s->s.getCategoryId()==catId)
                    .collect(Collectors.toCollection(ArrayList::new));

           total+=menus.size();
        }
        return total;
    }

    /**
     * Returns the first category whose code equals the alternate item's category id, or null when
     * none matches; duplicate codes resolve to the earliest in the list.
     */
    public Menu_GetCategories getCategoryForMenuItem(int position){
        int catId=getAlternateMenuList().get(position).getCategoryId();

        Log.d("catId",""+catId);
        return StreamSupport.stream(getCategories())
                .filter(s->s.getCode()==catId)
                .findFirst()
                .orElse(null);
    }

    /**
     * An add is allowed by default and is refused in only two cases: the matching category has
     * TotalRecipes of 0, or the count from getTotalItemsInMenu has reached TotalRecipes. For
     * example, with TotalRecipes 3, a count of 2 allows the add and a count of 3 refuses it. If no
     * category matches, or TotalRecipes is negative, the method returns true.
     */
    public boolean isAllowedToAdd(ArrayList<Menu_GetMealTypes> mealTypes, int position){
        boolean isAllow=true;
        Menu_GetCategories category=getCategoryForMenuItem(position);
        if(category!=null){
            Log.d("cat",""+category.getTotalRecipes());
            if(category.getTotalRecipes()==0){
                isAllow=false;
            }
            else if(category.getTotalRecipes()>0) {
                // The cross-menu count is only computed when there is a positive limit to compare
                // it with.
                int totalItemsInMenu=getTotalItemsInMenu(mealTypes,position);
                Log.d("totalItemsInMenu",""+totalItemsInMenu);

                if (totalItemsInMenu >= category.getTotalRecipes()){
                    isAllow = false;}
            }
        }

        return isAllow;
    }
}
