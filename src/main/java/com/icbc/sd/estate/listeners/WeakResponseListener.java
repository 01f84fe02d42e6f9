/*
 * Volley string-response listener that holds its target weakly, so a pending request does not keep
 * it alive. Responses arriving after the target is collected are discarded.
 */
package com.icbc.sd.estate.listeners;

import com.android.volley.Response;

import java.lang.ref.WeakReference;

public abstract class WeakResponseListener<T> implements Response.Listener<String> {

    private WeakReference<T> listenerRef;

    public WeakResponseListener(T listener) {
        listenerRef = new WeakReference<T>(listener);
    }

    @Override
    public void onResponse(String s) {
        WeakReference<T> weakReference = listenerRef;
        T t = weakReference.get();

        if (t != null) {
            onResponse(t, s);
        }
    }

    public abstract void onResponse(T t, String s);
}
