/*
 * Keeps a static reference to itself from onCreate and makes one Volley RequestQueue on the first
 * addToRequestQueue call, so every request in the app shares that queue.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.application;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's Application: holds the one Volley queue that the apps list and its images use.
 */
public class StarterApplication extends Application {
    private static StarterApplication instance;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized StarterApplication getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        if (requestQueue == null) {
            // Built from the application context so the queue is not tied to any activity.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        requestQueue.add(request);
    }
}
