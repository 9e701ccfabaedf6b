package com.branoza.BranoZaOneAndroid.model;

public class EventGroup {
    public int id;
    public boolean isComingSoon;
    public String eventName;
    public String description;
    public int redId;

    /**
     * Leaves id and redId at 0, isComingSoon false and all strings null.
     */
    public EventGroup() {
    }

    public EventGroup(int id, String eventName, String description, int redId) {
        this.id = id;
        this.eventName = eventName;
        this.description = description;
        this.redId = redId;
    }
}
