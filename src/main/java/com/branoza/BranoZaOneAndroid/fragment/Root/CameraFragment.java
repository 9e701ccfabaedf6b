/*
 * Base fragment that lets the user pick a picture from the camera or the gallery, writes it into a
 * new JPEG file in the app's external images folder, and hands that file to subclasses through
 * imageCaptured. showPictureDialog starts the flow. The pickers report back through
 * onActivityResult, which submits the result so the picker calls onImagesChosen. That method
 * decodes the chosen image with Glide and passes the bitmap to SavePictureTask, which writes it
 * off the UI thread and then calls imageCaptured. pickerPath is saved and restored with instance
 * state so a camera result can still be handled after the fragment is recreated.
 */
package com.branoza.BranoZaOneAndroid.fragment.Root;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.branoza.BranoZaOneAndroid.utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.List;

public abstract class CameraFragment extends RootFragment implements ImagePickerCallback {

    private static final String KEY_PICKER_PATH = "picker_path";

    // Cache location passed to the pickers
    private static final int PICKER_CACHE_LOCATION = 400;
    // Request codes delivered by the pickers
    private static final int REQUEST_PICK_IMAGE_DEVICE = 3111;
    private static final int REQUEST_PICK_IMAGE_CAMERA = 4222;

    /**
     * Pickers are created on demand; after recreation they are null, and onActivityResult rebuilds
     * them before submitting the result.
     */
    private CameraImagePicker cameraPicker;
    private ImagePicker imagePicker;
    private String pickerPath; // Picker path is needed for picture taken from camera

    /**
     * The file the latest chosen image is written to; each new choice deletes the previous file
     * and replaces this reference.
     */
    private File profileFile;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // pickerPath is null until a camera capture has started, and it is stored as it is.
        outState.putString(KEY_PICKER_PATH, pickerPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        // pickerPath is only overwritten when the key was saved, so a bundle without it leaves the
        // current value.
        if (state != null && state.containsKey(KEY_PICKER_PATH))
            pickerPath = state.getString(KEY_PICKER_PATH);

        super.onRestoreInstanceState(state);
    }


    protected void showPictureDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Action");
        String[] pictureDialogItems = {
                "Take photo",
                "From photo gallery"};
        builder.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index into pictureDialogItems, so the cases must follow the
                        // array order: 0 is the camera, 1 the gallery.
                        switch (which) {
                            case 0:
                                actionCameraPic();
                                break;
                            case 1:
                                actionGalleryPic();
                                break;
                        }
                    }
                });
        builder.show();
    }

    private void actionCameraPic() {
        // Without camera permission no capture starts; instead the user is offered the app's
        // settings page, which is opened only on API level M and above.
        if (ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            showMessageOKCancel("You need to allow access to CAMERA permissions",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
                            {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                    });

            return;
        }

        cameraPicker = new CameraImagePicker(this);
        cameraPicker.setImagePickerCallback(this);
        cameraPicker.shouldGenerateThumbnails(false);
        cameraPicker.shouldGenerateMetadata(false);
        cameraPicker.setCacheLocation(PICKER_CACHE_LOCATION);
        // The returned path is kept so that onActivityResult can reinitialize a rebuilt picker
        // with it if this fragment is recreated while the camera is open.
        pickerPath = cameraPicker.pickImage();

    }

    private void actionGalleryPic() {
        imagePicker = new ImagePicker(this);
        imagePicker.setImagePickerCallback(this);
        imagePicker.shouldGenerateThumbnails(false);
        imagePicker.shouldGenerateMetadata(false);
        imagePicker.setCacheLocation(PICKER_CACHE_LOCATION);
        imagePicker.pickImage();
    }

    public void onImagesChosen(List<ChosenImage> images) {
        // Only the first chosen image is used; an empty original path ends the handling and leaves
        // the previous file untouched.
        String full_path = images.get(0).getOriginalPath();
        if (TextUtils.isEmpty(full_path))
            return;

        if (profileFile != null && profileFile.exists())
            profileFile.delete();
        profileFile = null;

        // A time-based name gives each choice its own file, such as 12345.jpeg in the app's
        // external images directory.
        String fileName = System.currentTimeMillis() + ".jpeg";
        profileFile = new File(getActivity().getExternalFilesDir("images").getAbsolutePath() + File.separator + fileName);

        // Glide decodes the image asynchronously, so the save starts only once the bitmap is
        // ready.
        Glide.with(this).asBitmap().load(Uri.fromFile(new File(full_path))).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                savePicture(resource);
            }
        });
    }

    public void onError(String message) {
        Log.e("camera", message);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; otherwise the request code chooses which picker receives
        // the data.
        if(resultCode == Activity.RESULT_OK) {
            if(requestCode == REQUEST_PICK_IMAGE_CAMERA) {

                // A null picker means the fragment was recreated, so a new one is wired to this
                // callback and given the saved pickerPath before the data is submitted.
                if (cameraPicker == null) {
                    cameraPicker = new CameraImagePicker(this);
                    cameraPicker.setImagePickerCallback(this);
                    cameraPicker.reinitialize(pickerPath);
                }
                cameraPicker.submit(data);

            } else if(requestCode == REQUEST_PICK_IMAGE_DEVICE) {

                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);

            }
        }
    }

    /**
     * Writes a bitmap to a file in the background between showing and dismissing the loading
     * dialog; execute takes the bitmap first and the file second.
     */
    private class SavePictureTask extends AsyncTask
    {
        Bitmap bitmap;
        File outputFile;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected Object doInBackground(Object[] objects)
        {
            bitmap = (Bitmap)objects[0];
            outputFile = (File)objects[1];
            ImageUtils.savePhoto(bitmap, outputFile);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            dismissLoadingDialog();
            // onPostExecute runs on the UI thread after the write, so subclasses receive the saved
            // file there.
            imageCaptured(outputFile);
        }
    }


    private void savePicture(Bitmap bitmap) {
        // profileFile is read when the bitmap arrives, so the task writes to the file set by the
        // latest onImagesChosen.
        new SavePictureTask().execute(bitmap, profileFile);
    }

    /**
     * Hook for subclasses to receive the saved file; it does nothing by default.
     */
    protected void imageCaptured(File imageFile) {

    }
}
