/*
 * Shows the Instagram web page inside an in-app WebView with JavaScript turned on.
 */
package com.bradetec.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradetec.R;

public class InstagramActivity extends AppCompatActivity {
   WebView wv_instagram;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instagram);

        wv_instagram=(WebView)findViewById(R.id.wv_instagram);

        wv_instagram.getSettings().setJavaScriptEnabled(true);

        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to an external browser.
        wv_instagram.setWebViewClient(new WebViewClient());
        wv_instagram.loadUrl("https://www.instagram.com/?hl=en");
    }
}
