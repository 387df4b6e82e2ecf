/*
 * Opens the Twitter login page in an embedded WebView with JavaScript enabled.
 */
package com.bradetec.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradetec.R;

public class TwitterActivity extends AppCompatActivity {
    WebView wv_twitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter);
        wv_twitter = (WebView) findViewById(R.id.wv_twitter);
        wv_twitter.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        wv_twitter.setWebViewClient(new WebViewClient());
        wv_twitter.loadUrl("https://twitter.com/login?lang=en");

    }
}
