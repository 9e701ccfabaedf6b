/*
 * Displays the user's QR code. onCreate reads the stored QR text from UserPreferences and encodes
 * it with ZXing's MultiFormatWriter into a 500-by-500 QR bit matrix. BarcodeEncoder then renders
 * that matrix to a bitmap for the image view.
 */
package com.branoza.BranoZaOneAndroid.view.dialog.events;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDialog;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.utils.UserPreferences;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;

public class ShowQRDialog extends AppCompatDialog {

    public Context c;
    public AppCompatDialog d;

    public ImageView eventsQRImageView;

    public ShowQRDialog(Context c) {
        super(c);
        this.c = c;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_show_qr);

        eventsQRImageView = findViewById(R.id.eventsQRImageView);

        // Read each time the dialog is created, so the code shows the value stored at that moment.
        String qrText = UserPreferences.getInstance().getQRText();
        MultiFormatWriter writer = new MultiFormatWriter();

        try {
            // The width and height request a 500-pixel square. If encoding fails, the image view
            // is left empty and only a stack trace is logged.
            BitMatrix matrix = writer.encode(qrText, BarcodeFormat.QR_CODE, 500, 500);
            BarcodeEncoder encoder = new BarcodeEncoder();
            Bitmap bitmap = encoder.createBitmap(matrix);
            eventsQRImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
