// Stand-in for com.kbeanie.multipicker.api.callbacks.ImagePickerCallback of the multipicker
// library (kbeanie), which no registry serves.
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

/**
 * Receives, on the main thread, the images a picker copied into the app's cache, or why it failed.
 */
public interface ImagePickerCallback {

    void onImagesChosen(List<ChosenImage> images);

    void onError(String message);
}
