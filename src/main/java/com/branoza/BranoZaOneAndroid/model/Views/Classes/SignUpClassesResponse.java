/*
 * Collects a list of SignUpClassResponseObject status entries behind a getter and setter. The
 * field has no @SerializedName, so with Gson's default naming the JSON key must be
 * classResponseObjects; the list stays null until one is set or read.
 */
package com.branoza.BranoZaOneAndroid.model.Views.Classes;

import java.util.ArrayList;

public class SignUpClassesResponse {
    private ArrayList<SignUpClassResponseObject> classResponseObjects;

    public ArrayList<SignUpClassResponseObject> getClassResponseObjects() {
        return classResponseObjects;
    }

    public void setClassResponseObjects(ArrayList<SignUpClassResponseObject> classResponseObjects) {
        this.classResponseObjects = classResponseObjects;
    }
}
