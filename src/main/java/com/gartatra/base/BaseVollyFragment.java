/*
 * Fragment counterpart of BaseVolleyActivity: it builds its own queue from the static application
 * context, tags each request with the fragment and stops the queue in onDestroy. Unlike the
 * activity, doPost and doGet keep Volley's default retry policy and let exceptions reach the
 * caller.
 */
package com.gartatra.base;

import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class BaseVollyFragment extends Fragment {
    RequestQueue mRequestQueue;
    Map<String, String> headers = new HashMap<>();
    public BaseVollyFragment() {
        // This reads MainApplicationLike's static context, so the fragment must be created after
        // the application's onCreate has set it.
        mRequestQueue = Volley.newRequestQueue(MainApplicationLike.getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue's dispatcher threads end with the fragment.
        mRequestQueue.stop();
    }
    public <T> void doPost(Class<T> clazz, String url, Map<String, String> params, Response.Listener<T> lsn, Response.ErrorListener errlsn) {
        GsonRequest<T> request = new GsonRequest<>(Request.Method.POST, url, clazz, headers, params, lsn, errlsn);
        // The fragment is the tag, so its requests can be cancelled together.
        request.setTag(this);
        mRequestQueue.add(request);
    }
    public <T> void doGet(Class<T> clazz, String url, Map<String, String> params, Response.Listener<T> lsn, Response.ErrorListener errlsn) {
        GsonRequest<T> request = new GsonRequest<>(Request.Method.GET, url, clazz, headers, params, lsn, errlsn);
        request.setTag(this);
        mRequestQueue.add(request);
    }
}
