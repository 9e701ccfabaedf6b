/*
 * Shows a web page in a full-screen WebView under a title bar, using strings passed in the
 * launching Intent. onCreate colours the status bar, reads the extras, makes the close button
 * finish the activity and sets the title from "name". It then builds the address from "url",
 * adding a query when "has_parameters" is "yes". displayWebView turns on JavaScript, installs a
 * client that keeps followed links inside the same WebView, and starts the load.
 */
package com.branoza.BranoZaOneAndroid.activityDialog;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.branoza.BranoZaOneAndroid.R;
import com.branoza.BranoZaOneAndroid.view.ui.TextView;

public class ActivityWebViewDialog  extends AppCompatActivity {


    private ImageButton      closeDialogImageButton;
    private TextView titleWebViewDialogTextView;
    private WebView          webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web_view);

        Intent intent = getIntent();


        // we want the status bar to be equal to the application
        Window window = getWindow();
        // A status bar colour only takes effect when the translucent flag is off and the window
        // draws the system bar backgrounds itself, so both flags are changed before
        // setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorLoginStatusBar));

        String name = intent.getStringExtra("name");
        String url = intent.getStringExtra("url");
        String strMenuId = intent.getStringExtra("id");
        String has_parameters = intent.getStringExtra("has_parameters");
        String location = intent.getStringExtra("location");
        String mid = intent.getStringExtra("mid");


        closeDialogImageButton = findViewById(R.id.closeDialogImageButton);
        titleWebViewDialogTextView= findViewById(R.id.titleWebViewDialogTextView);
        webView = findViewById(R.id.webView);

        closeDialogImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleWebViewDialogTextView.setText(name);

        String strUrl = url;
        // Only the exact string "yes" adds the query: for url U, location 7 and mid 3 the address
        // becomes U?location_id=7&mid=3&iframe=Y, with the values appended as given and not
        // encoded.
        if( has_parameters.equals("yes")) {
            strUrl +="?location_id="+location+"&mid="+mid+"&iframe=Y";
        }
        displayWebView(strUrl);


    }



    private void displayWebView(String urlLink) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new ActivityWebViewClient());
        webView.loadUrl(urlLink);
    }




    private class ActivityWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the link in this same view and returning true keeps navigation inside the
            // dialog.
            view.loadUrl(url);
            return true;
        }
    }

}
