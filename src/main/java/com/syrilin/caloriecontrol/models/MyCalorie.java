/*
 * Plain holder for one calorie-calculation form: personal details, a list of medical entries, the
 * calculation result and the pregnancy, lactation and notes answers. It has no Gson annotations
 * and does no checks; callers fill it with setters and read it back with getters.
 */
package com.syrilin.caloriecontrol.models;

import java.util.ArrayList;

public class MyCalorie {

    PersonalInfo personalInfo;
     /**
      * Returned and stored as the same list with no null guard, so callers must check for null
      * themselves.
      */
     ArrayList<MedicalInfo> medicalInfo;
    CalculateMyCalorie calculateMyCalorie;
    /**
     * Two separate flags, so both may be true at once; nothing here forbids it.
     */
    boolean isPregnant,isLactating;
    String womenNotes;

    public boolean isLactating() {
        return isLactating;
    }

    public void setLactating(boolean lactating) {
        isLactating = lactating;
    }

    public boolean isPregnant() {
        return isPregnant;
    }

    public void setPregnant(boolean pregnant) {
        isPregnant = pregnant;
    }

    /**
     * Maps a null note to an empty string, so callers can use the result as text without a null
     * check; the other getters return their fields unchanged.
     */
    public String getWomenNotes() {
        return womenNotes==null?"":womenNotes;
    }

    public void setWomenNotes(String womenNotes) {
        this.womenNotes = womenNotes;
    }

    public CalculateMyCalorie getCalculateMyCalorie() {
        return calculateMyCalorie;
    }

    public void setCalculateMyCalorie(CalculateMyCalorie calculateMyCalorie) {
        this.calculateMyCalorie = calculateMyCalorie;
    }

    public PersonalInfo getPersonalInfo() {
        return personalInfo;
    }

    public void setPersonalInfo(PersonalInfo personalInfo) {
        this.personalInfo = personalInfo;
    }

    public ArrayList<MedicalInfo> getMedicalInfo() {
        return medicalInfo;
    }

    public void setMedicalInfo(ArrayList<MedicalInfo> medicalInfo) {
        this.medicalInfo = medicalInfo;
    }
}
