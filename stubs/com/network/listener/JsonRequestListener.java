// Stand-in for the networking library's JSON listener (the library is not served by any registry).
package com.network.listener;

import com.network.error.RequestError;

import org.json.JSONObject;

/** Receives a reply parsed as a JSON object, or the error; called on the main thread. */
public interface JsonRequestListener {
    void onResponse(JSONObject response);

    void onError(RequestError anError);
}
