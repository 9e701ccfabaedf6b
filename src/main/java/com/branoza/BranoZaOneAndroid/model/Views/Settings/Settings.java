package com.branoza.BranoZaOneAndroid.model.Views.Settings;

/**
 * One program row of the settings screen: the program of a gym, whether it is the gym's default
 * and whether it is active.
 */
public class Settings {
    public String name;
    public String id;
    public String location_id;
    public boolean default_program;
    public boolean active_gym;
    public boolean state;

    public Settings() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocation_id() {
        return location_id;
    }

    public void setLocation_id(String location_id) {
        this.location_id = location_id;
    }

    public boolean getDefault_program() {
        return default_program;
    }

    public void setDefault_program(boolean default_program) {
        this.default_program = default_program;
    }

    public void setActive_gym(boolean active_gym) {
        this.active_gym = active_gym;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
