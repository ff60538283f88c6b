/*
 * Gives activities a helper that sends Volley requests parsed by GsonRequest into a given class.
 * The constructor builds a separate queue for each activity from the static context that
 * MainApplicationLike sets in its onCreate, so that must run before any activity is created.
 * doPost and doGet share the headers map, tag each request with the activity, set a long retry
 * policy and queue the request. onDestroy stops the queue.
 */
package com.gartatra.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class BaseVolleyActivity extends AppCompatActivity {
    RequestQueue mRequestQueue;
    /**
     * Every request from this activity is sent with this same map, which stays empty unless a
     * subclass fills it.
     */
    Map<String, String> headers = new HashMap<>();

    public BaseVolleyActivity() {
        mRequestQueue = Volley.newRequestQueue(MainApplicationLike.getContext());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // supportRequestWindowFeature must come before any content is set, so subclasses call
        // setContentView after super.onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads end with the activity.
        mRequestQueue.stop();
    }
    //post
    public <T> void doPost(Class<T> clazz, String url, Map<String, String> params, Response.Listener<T> lsn, Response.ErrorListener errlsn) {
        try {
            GsonRequest<T> request = new GsonRequest<>(Request.Method.POST, url, clazz, headers, params, lsn, errlsn);
            // Tagging with the activity lets all of its queued requests be cancelled together by
            // tag.
            request.setTag(this);
            int socketTimeout = 500000;
            // Volley grows the timeout by itself times the multiplier on each retry, so the single
            // retry waits 500000 + 500000 × 1.0 = 1000000 ms.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            request.setRetryPolicy(policy);
            mRequestQueue.add(request);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    //get
    public <T> void doGet(Class<T> clazz, String url, Map<String, String> params, Response.Listener<T> lsn, Response.ErrorListener errlsn) {
        try {
            // Same steps as doPost, but with the GET method.
            GsonRequest<T> request = new GsonRequest<>(Request.Method.GET, url, clazz, headers, params, lsn, errlsn);
            request.setTag(this);
            int socketTimeout = 500000;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            request.setRetryPolicy(policy);
            mRequestQueue.add(request);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
