// Stand-in for com.kbeanie.multipicker.api.CameraImagePicker of the multipicker library (kbeanie),
// which no registry serves: takes a photo with the system camera (ACTION_IMAGE_CAPTURE) under
// request code 4222, into a file in the app's cache, and hands it to the ImagePickerCallback.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;

public class CameraImagePicker extends ImagePickerBase {

    private String path; // where the camera writes the photo

    public CameraImagePicker(Activity activity) {
        super(activity);
    }

    public CameraImagePicker(Fragment fragment) {
        super(fragment);
    }

    /**
     * Starts the camera; its result goes to onActivityResult with request code 4222. Returns the
     * path of the output file, to be given to reinitialize when the picker is made anew.
     */
    public String pickImage() {
        File file = newCacheFile("jpg");
        path = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFor(file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, PICK_IMAGE_CAMERA);
        return path;
    }

    public void reinitialize(String path) {
        this.path = path;
    }

    /** Takes the camera's result: the photo in the output file. */
    public void submit(Intent data) {
        if (path == null) {
            reportError("No camera output path; call reinitialize with the path pickImage returned");
            return;
        }
        File file = new File(path);
        // A camera app that ignores EXTRA_OUTPUT returns the photo's Uri instead: it is copied
        // into the output file.
        Uri source = file.length() == 0 && data != null ? data.getData() : null;
        deliver(source, file);
    }

    /**
     * A content Uri from the FileProvider "<package>.multipicker.fileprovider" when the manifest
     * declares it (needed from Android 7 on a device), else a file Uri.
     */
    private Uri uriFor(File file) {
        Context context = getContext();
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".multipicker.fileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
