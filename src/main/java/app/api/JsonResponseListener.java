/*
 * Bridges a JSON request callback to a ResultListener by handing on the response object's JSON
 * text on success and the error's details field on failure.
 */
package app.api;

import com.network.error.RequestError;
import com.network.listener.JsonRequestListener;

import org.json.JSONObject;

public final class JsonResponseListener implements JsonRequestListener {
    public final ResultListener listener;

    @Override
    public void onError(RequestError anError) {
        listener.onFailure(anError.details);
    }

    public JsonResponseListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponse(JSONObject response) {
        listener.onSuccess(response.toString());
    }
}
