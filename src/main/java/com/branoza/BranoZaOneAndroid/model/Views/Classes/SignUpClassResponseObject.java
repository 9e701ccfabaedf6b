/*
 * Holds the STATUS string from a class sign-up reply; with no @SerializedName, Gson's default
 * naming needs the key to be exactly STATUS.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Classes;

public class SignUpClassResponseObject {

    private String STATUS;

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }
}
