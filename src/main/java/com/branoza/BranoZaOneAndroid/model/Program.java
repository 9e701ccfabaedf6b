/*
 * Pairs a location id with a program id and renders them as one colon-joined key.
 */
package com.branoza.BranoZaOneAndroid.model;

public class Program {
    private String locationId;
    private String programId;

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public String getString(){
        return getLocationId() +":"+getProgramId();
    }

    /**
     * Strips spaces from both parts, unlike getString: ids "North Side" and "P 1" give
     * "NorthSide:P1".
     */
    @Override
    public String toString() {
        return getLocationId().replace(" ","") +":"+getProgramId().replace(" ","");
    }
}
