package com.branoza.BranoZaOneAndroid.model.Views.Workout;

import java.util.List;

/**
 * A text whose URLs were replaced by link labels, and the URLs taken out of it.
 */
public class SmartTextUrl {
    private String text;
    private List<String> urls;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
