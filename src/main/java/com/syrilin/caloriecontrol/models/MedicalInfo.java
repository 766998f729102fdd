/*
 * Holds one medical question with a hint, free-text notes and two flags recording whether it was
 * answered and whether the answer was yes.
 */
package com.syrilin.caloriecontrol.models;

public class MedicalInfo {
    int Id;
    String Question, NoteHint, Notes;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Both flags start false, so a new instance reads as unanswered with answer no until the
     * setters are called.
     */
    boolean isAnswered;

    boolean isYes;


    public String getNoteHint() {
        return NoteHint;
    }

    public void setNoteHint(String noteHint) {
        NoteHint = noteHint;
    }

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    /**
     * A null note is returned as an empty string, while the stored field stays null.
     */
    public String getNotes() {
        if (Notes == null) return "";
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean answered) {
        isAnswered = answered;
    }

    public boolean isYes() {
        return isYes;
    }

    public void setYes(boolean yes) {
        isYes = yes;
    }
}
