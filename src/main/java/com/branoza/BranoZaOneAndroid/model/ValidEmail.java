/*
 * Holds an email address together with locations and updated-on strings, each kept as raw text
 * behind a getter and setter pair; nothing here validates or parses them.
 */
package com.branoza.BranoZaOneAndroid.model;

public class ValidEmail {
    private String email_address;
    private String locations;
    private String updated_on;

    public String getEmail_address() {
        return email_address;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public String getLocations() {
        return locations;
    }

    public void setLocations(String locations) {
        this.locations = locations;
    }

    public String getUpdated_on() {
        return updated_on;
    }

    public void setUpdated_on(String updated_on) {
        this.updated_on = updated_on;
    }
}
