package com.branoza.BranoZaOneAndroid.utils;

/**
 * Argument checks for values that must be present before they are stored.
 */
public class Validator {

    public static void notNullOrThrow(Object value) {
        if (value == null) {
            throw new IllegalArgumentException("Value must not be null");
        }
    }
}
