/*
 * Plain holder for a user's personal details, set and read through getters and setters with no
 * validation.
 */
package com.syrilin.caloriecontrol.models;

public class PersonalInfo {

    /**
     * The title is stored twice, as display text here and as a numeric titleId below; the setters
     * update each on its own, so keeping them in step is the caller's job.
     */
    String Title;
    String Name;
    String Email;
    String Mobile;
    /**
     * Agreement flag, false until setAgree(true) is called.
     */
    boolean isAgree;
    int titleId;

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }
}
