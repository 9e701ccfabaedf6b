package com.branoza.BranoZaOneAndroid.model;

public class EventGroup {
    public int id;
    public boolean isComingSoon;
    public String eventName;
    public String description;
    public int resId;

    /**
     * Leaves id and resId at 0, isComingSoon false and all strings null.
     */
    public EventGroup() {
    }

    public EventGroup(int id, String eventName, String description, int resId) {
        this.id = id;
        this.eventName = eventName;
        this.description = description;
        this.resId = resId;
    }
}
