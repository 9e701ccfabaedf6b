/*
 * Plain holder for a gym's name, location and programs text, with getters and setters around
 * public fields.
 */
package com.branoza.BranoZaOneAndroid.model;

public class Gym {
    public String gym_name;
    public String location;
    public String programs;

    public Gym() {
    }

    public Gym(String gym_name, String location, String programs) {

        this.gym_name = gym_name;
        this.location = location;
        this.programs = programs;
    }

    public String getGym_name() {
        return gym_name;
    }

    public void setGymName(String gym_name) {
        this.gym_name = gym_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Sets the same gym_name field as setGymName; both setter names lead to one value.
     */
    public void setGym_name(String gym_name) {
        this.gym_name = gym_name;
    }

    public String getPrograms() {
        return programs;
    }

    public void setPrograms(String programs) {
        this.programs = programs;
    }
}
