package com.branoza.BranoZaOneAndroid.model.Views.Classes;

import java.util.List;

/**
 * The classes of one day: the header is the day (yyyy-MM-dd).
 */
public class ClassesItemSort {
    private String header;
    private List<ClassItem> classItems;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public List<ClassItem> getClassItems() {
        return classItems;
    }

    public void setClassItems(List<ClassItem> classItems) {
        this.classItems = classItems;
    }
}
