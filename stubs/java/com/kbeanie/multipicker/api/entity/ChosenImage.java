// Stand-in for com.kbeanie.multipicker.api.entity.ChosenImage of the multipicker library
// (kbeanie), which no registry serves.
package com.kbeanie.multipicker.api.entity;

/**
 * An image a picker delivered: the path of its copy in the app's cache.
 */
public class ChosenImage {

    private final String originalPath;

    public ChosenImage(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getOriginalPath() {
        return originalPath;
    }
}
