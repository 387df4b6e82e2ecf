package com.bradetec.parser;

import android.content.Context;

import com.android.volley.Request;

/**
 * The GET form of PostDataParser: the URL carries the query, and the listener gets the reply as
 * JSON, or null on failure.
 */
public class GetDataParser extends PostDataParser {

    public interface OnGetResponseListner extends PostDataParser.OnGetResponseListner {
    }

    public GetDataParser(Context context, String url, boolean showProgress, OnGetResponseListner listner) {
        super(context, Request.Method.GET, url, null, showProgress, null, listner);
    }
}
