package com.branoza.BranoZaOneAndroid.utils;

/**
 * The shared progress indicator of the Firebase reads. Those reads only hide it when their data
 * arrives, and no screen shows it, so hiding is always safe and leaves nothing to dismiss.
 */
public class CustomProgress {

    private static CustomProgress instance;

    public static synchronized CustomProgress getInstance() {
        if (instance == null) {
            instance = new CustomProgress();
        }
        return instance;
    }

    public void hideProgress() {
    }
}
