/*
 * Checks that each web screen's WebView loads its own fixed site as soon as it opens. The URL is
 * read through Robolectric's shadow, which records the last URL loaded into the view.
 */
package com.bradetec.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.bradetec.AppTest;
import com.bradetec.R;

import org.junit.Test;

public class WebPageTest extends AppTest {

    @Test
    public void eachPageLoadsItsSite() {
        WebView instagram = open(InstagramActivity.class).findViewById(R.id.wv_instagram);
        assertEquals("https://www.instagram.com/?hl=en", shadowOf(instagram).getLastLoadedUrl());
        WebView twitter = open(TwitterActivity.class).findViewById(R.id.wv_twitter);
        assertEquals("https://twitter.com/login?lang=en", shadowOf(twitter).getLastLoadedUrl());
    }
}
