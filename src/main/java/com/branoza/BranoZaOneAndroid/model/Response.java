/*
 * Holds a single Results string, readable and settable through accessors.
 */
package com.branoza.BranoZaOneAndroid.model;

public class Response {
    private String Results;

    public String getResults() {
        return Results;
    }

    public void setResults(String results) {
        Results = results;
    }
}
