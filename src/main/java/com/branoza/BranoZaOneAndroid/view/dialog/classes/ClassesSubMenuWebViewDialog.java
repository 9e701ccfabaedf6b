/*
 * Shows a titled dialog with a WebView that loads the URL of a ClassesSubMenu item, plus a close
 * button that dismisses it. onCreate binds the views, sets the title from the item's name and
 * calls displayWebView. That method enables JavaScript and installs a client that keeps link taps
 * inside the same WebView.
 */
package com.branoza.BranoZaOneAndroid.view.dialog.classes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatDialog;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.model.classes_submenu.ClassesSubMenu;
import com.branoza.BranoZaOneAndroid.view.ui.TextView;

public class ClassesSubMenuWebViewDialog extends AppCompatDialog {

    public Context c;
    public AppCompatDialog d;
    private TextView titleWebViewDialogTextView;
    private ImageButton closeDialogImageButton;

    /**
     * Supplies both the title and the URL; it is read only in onCreate.
     */
    private ClassesSubMenu classesSubMenu;
    private WebView webView;

    public ClassesSubMenuWebViewDialog(Context c, ClassesSubMenu classesSubMenu) {
        super(c);
        this.c = c;
        this.classesSubMenu = classesSubMenu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_web_view);

        closeDialogImageButton = findViewById(R.id.closeDialogImageButton);
        titleWebViewDialogTextView = findViewById(R.id.titleWebViewDialogTextView);
        webView = findViewById(R.id.webView);

        closeDialogImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        titleWebViewDialogTextView.setText(classesSubMenu.getName());
        // load web view
        displayWebView(classesSubMenu.getUrl());
    }

    private void displayWebView(String url) {
        // Enable Javascript

        webView.getSettings().setJavaScriptEnabled(true);
        // Keep navigation inside this WebView instead of a third-party application
        webView.setWebViewClient(new ActivityWebViewClient());
        // Called only after the JavaScript setting and the client are in place, so the first page
        // also loads under them.
        webView.loadUrl(url);
    }

    private class ActivityWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this view and returning true stops the system from passing it to
            // another app, so links in the page open in this dialog.
            view.loadUrl(url);
            return true;
        }
    }
}
