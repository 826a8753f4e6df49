/*
 * Declares RequestQueue and its nested RequestFinishedListener interface, which has no methods;
 * the constructor accepts a Volley Network and such a listener.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.request;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Network;

import java.util.HashMap;

public class RequestQueue {

    public interface RequestFinishedListener {
    }

    public RequestQueue(Network network, RequestFinishedListener listener) {
        new HashMap();
        new HashMap();
        new Handler(Looper.getMainLooper());
    }
}
