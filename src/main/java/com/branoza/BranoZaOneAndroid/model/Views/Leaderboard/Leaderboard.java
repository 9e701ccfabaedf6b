/*
 * A plain holder with setters for the scalar fields and a read-write list of sections. Nothing is
 * checked or converted on the way in: dates and times stay as the strings given, and allDay stays
 * false until set.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Leaderboard;

import java.util.ArrayList;

/**
 * One leaderboard entry of a day, filled by hand from the JSON by LeaderboardHttp.
 */
public class Leaderboard {
    /**
     * Unlike the other identifiers here, id is held as an int.
     */
    private int id;
    private String title;
    private String CLASS_LEVEL_ID;
    private String DESCRIPTION;
    private String CLASS_SCORE_TYPE_ID;
    private String CLASS_DATE;
    private String start;
    private String end;
    private boolean allDay;
    private String backgroundColor;
    /**
     * Starts as an empty list, so sections can be added to the list returned by
     * getSectionLeaderboards without calling the setter; the setter replaces the list by
     * reference, and a null argument makes the getter return null.
     */
    private ArrayList<SectionLeaderboard> sectionLeaderboards = new ArrayList<>();

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCLASS_LEVEL_ID(String CLASS_LEVEL_ID) {
        this.CLASS_LEVEL_ID = CLASS_LEVEL_ID;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public void setCLASS_SCORE_TYPE_ID(String CLASS_SCORE_TYPE_ID) {
        this.CLASS_SCORE_TYPE_ID = CLASS_SCORE_TYPE_ID;
    }

    public void setCLASS_DATE(String CLASS_DATE) {
        this.CLASS_DATE = CLASS_DATE;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public ArrayList<SectionLeaderboard> getSectionLeaderboards() {
        return sectionLeaderboards;
    }

    public void setSectionLeaderboards(ArrayList<SectionLeaderboard> sectionLeaderboards) {
        this.sectionLeaderboards = sectionLeaderboards;
    }
}
