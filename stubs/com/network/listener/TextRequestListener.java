// Stand-in for the networking library's text listener (the library is not served by any registry).
package com.network.listener;

import com.network.error.RequestError;

/** Receives a reply as text, or the error; called on the main thread. */
public interface TextRequestListener {
    void onResponse(String response);

    void onError(RequestError anError);
}
