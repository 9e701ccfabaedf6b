/*
 * A mutable holder for one section, with setters for every scalar field, getters only for trackId
 * and title, and two separately held result lists. Both lists start empty and distinct, so results
 * added to one never appear in the other.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Leaderboard;

import java.util.ArrayList;

/**
 * One section of a leaderboard entry with its two result lists.
 */
public class SectionLeaderboard {
    private String trackId;
    private String title;
    /**
     * id is a String here, while Leaderboard keeps its id as an int.
     */
    private String id;
    private String description;
    private String notes;
    private String description2;
    private String notes2;
    private ArrayList<ResultsLeaderboard> results = new ArrayList<>();
    /**
     * Like results, this list is replaced by reference through its setter, so the caller's list is
     * held rather than copied, and a null argument makes getResults2 return null.
     */
    private ArrayList<ResultsLeaderboard> results2 = new ArrayList<>();

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setDescription2(String description2) {
        this.description2 = description2;
    }

    public void setNotes2(String notes2) {
        this.notes2 = notes2;
    }

    public ArrayList<ResultsLeaderboard> getResults() {
        return results;
    }

    public void setResults(ArrayList<ResultsLeaderboard> results) {
        this.results = results;
    }

    public ArrayList<ResultsLeaderboard> getResults2() {
        return results2;
    }

    public void setResults2(ArrayList<ResultsLeaderboard> results2) {
        this.results2 = results2;
    }
}
