/*
 * Bare holder pairing a numeric data id with a data type string.
 */
package com.branoza.BranoZaOneAndroid.model;

public class Subscription {
    public int dataId;
    public String dataType;

    public Subscription() {
    }
}
