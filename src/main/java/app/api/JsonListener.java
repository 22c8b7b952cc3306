/*
 * Adapts a JSON request callback to a ResultListener: a response object is passed on as its
 * serialized JSON text, and an error is passed on as its details field.
 */
package app.api;

import com.network.error.RequestError;
import com.network.listener.JsonRequestListener;

import org.json.JSONObject;

public final class JsonListener implements JsonRequestListener {
    public final ResultListener listener;

    @Override
    public void onError(RequestError anError) {
        listener.onFailure(anError.details);
    }

    public JsonListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        listener.onSuccess(response.toString());
    }
}
