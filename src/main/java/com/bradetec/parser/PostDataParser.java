/*
 * Sends a form request through the app's shared Volley queue and reports the reply to a listener,
 * either as a JSONObject or as null. The constructor shows the optional progress dialog, disables
 * the optional view, and enqueues a StringRequest at once. The instance itself needs no keeping.
 * The success and error callbacks both call finished first, so the dialog is gone and the view
 * re-enabled before the listener runs. GetDataParser uses the package-private constructor for GET
 * requests with null params.
 */
package com.bradetec.parser;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bradetec.app.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the params as a form through AppController's Volley queue and hands the reply to the
 * listener on the main thread: the JSON object, or null when the request or its parsing failed.
 */
public class PostDataParser {

    public interface OnGetResponseListner {
        void onGetResponse(JSONObject response);
    }

    public PostDataParser(Context context, String url, HashMap<String, String> params, boolean showProgress,
                          OnGetResponseListner listner) {
        this(context, Request.Method.POST, url, params, showProgress, null, listner);
    }

    /**
     * The view, when given, stays disabled while the request runs, so it cannot send it twice.
     */
    public PostDataParser(Context context, String url, HashMap<String, String> params, boolean showProgress,
                          View view, OnGetResponseListner listner) {
        this(context, Request.Method.POST, url, params, showProgress, view, listner);
    }

    PostDataParser(Context context, int method, String url, final HashMap<String, String> params,
                   boolean showProgress, final View view, final OnGetResponseListner listner) {
        // ProgressDialog.show needs a context that can show windows, normally a live Activity;
        // with showProgress false no dialog is made, and finished skips it.
        final ProgressDialog progress = showProgress ? ProgressDialog.show(context, null, "Please wait...") : null;
        if (view != null) {
            view.setEnabled(false);
        }
        // Volley delivers both callbacks on the main thread, so the listener may touch views
        // directly.
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String reply) {
                finished(progress, view);
                JSONObject response = null;
                try {
                    // A reply that is not a JSON object, such as an HTML error page or a JSON
                    // array, yields null, the same as a network failure.
                    response = new JSONObject(reply);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listner.onGetResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finished(progress, view);
                listner.onGetResponse(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // For POST, Volley URL-encodes this map as the form body; a null map sends no
                // body, and GET never asks for it.
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(request);
    }

    private static void finished(ProgressDialog progress, View view) {
        // Only a dialog that is still showing is dismissed.
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        if (view != null) {
            view.setEnabled(true);
        }
    }
}
