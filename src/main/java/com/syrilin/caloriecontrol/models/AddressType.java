package com.syrilin.caloriecontrol.models;

/**
 * A place an address belongs to (home, work, ...), listed locally; not a reply of the service.
 */
public class AddressType {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
