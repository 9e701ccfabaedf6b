// Stand-in for com.kbeanie.multipicker.api.ImagePicker of the multipicker library (kbeanie), which
// no registry serves: picks one image from the gallery (ACTION_GET_CONTENT, image/*) under request
// code 3111 and hands a copy in the app's cache to the ImagePickerCallback.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;

public class ImagePicker extends ImagePickerBase {

    public ImagePicker(Activity activity) {
        super(activity);
    }

    public ImagePicker(Fragment fragment) {
        super(fragment);
    }

    /** Starts the gallery; its result goes to onActivityResult with request code 3111. */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, PICK_IMAGE_DEVICE);
    }

    /** Takes the gallery's result: copies the chosen image into the app's cache. */
    public void submit(Intent data) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            reportError("No image was chosen");
            return;
        }
        String extension = MimeTypeMap.getSingleton()
                .getExtensionFromMimeType(getContext().getContentResolver().getType(uri));
        deliver(uri, newCacheFile(extension != null ? extension : "jpg"));
    }
}
