// Part of the stand-in for the multipicker library (kbeanie), which no registry serves: what
// CameraImagePicker and ImagePicker share. Not a class of the library.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

abstract class ImagePickerBase {

    // The request codes under which the pickers start the system activity
    static final int PICK_IMAGE_DEVICE = 3111;
    static final int PICK_IMAGE_CAMERA = 4222;

    private final Activity activity;
    private final Fragment fragment;
    private ImagePickerCallback callback;

    ImagePickerBase(Activity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    ImagePickerBase(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void shouldGenerateThumbnails(boolean generateThumbnails) {
        // No thumbnails are made.
    }

    public void shouldGenerateMetadata(boolean generateMetadata) {
        // No metadata is read.
    }

    public void setCacheLocation(int cacheLocation) {
        // Files always go to the app's cache directory.
    }

    Context getContext() {
        return activity != null ? activity : fragment.requireContext();
    }

    /** A new file in the app's cache directory, where the chosen images are kept. */
    File newCacheFile(String extension) {
        File dir = new File(getContext().getCacheDir(), "multipicker");
        dir.mkdirs();
        long name = System.currentTimeMillis();
        while (new File(dir, name + "." + extension).exists()) {
            name++;
        }
        return new File(dir, name + "." + extension);
    }

    /** Starts the intent for a result, from the Activity or Fragment given; false when nothing handles it. */
    boolean start(Intent intent, int requestCode) {
        try {
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivityForResult(intent, requestCode);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            reportError("No application can handle " + intent.getAction());
            return false;
        }
    }

    /**
     * On a background thread, copies source (when given) into file, then hands the file to the
     * callback on the main thread.
     */
    void deliver(final Uri source, final File file) {
        final Context context = getContext().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (source != null) {
                        copy(context, source, file);
                    }
                    if (file.length() == 0) {
                        reportError("No image was returned");
                        return;
                    }
                    final ChosenImage image = new ChosenImage(file.getAbsolutePath());
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onImagesChosen(Collections.singletonList(image));
                            }
                        }
                    });
                } catch (IOException | RuntimeException e) {
                    reportError("Could not copy the image: " + e.getMessage());
                }
            }
        }).start();
    }

    /** Reports message to the callback on the main thread. */
    void reportError(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(message);
                }
            }
        });
    }

    private static void copy(Context context, Uri source, File file) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
