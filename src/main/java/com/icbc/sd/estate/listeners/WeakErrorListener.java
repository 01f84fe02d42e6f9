/*
 * Volley error listener that holds its target only weakly, so a pending request does not keep the
 * target alive. Errors arriving after the target is collected are dropped; otherwise onError
 * receives the live target.
 */
package com.icbc.sd.estate.listeners;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.lang.ref.WeakReference;

public abstract class WeakErrorListener<T> implements Response.ErrorListener {

    protected WeakReference<T> listenerRef;

    public WeakErrorListener(T listener) {
        listenerRef = new WeakReference<T>(listener);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        WeakReference<T> weakReference = listenerRef;
        T t = weakReference.get();
        if (t != null) {
            onError(t, volleyError);
        }
    }

    public abstract void onError(T t, VolleyError volleyError);

}
