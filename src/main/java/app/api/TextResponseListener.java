/*
 * Bridges a text request callback to a ResultListener: the response string goes through unchanged,
 * while an error is turned into text with toString, not its details field.
 */
package app.api;

import com.network.error.RequestError;
import com.network.listener.TextRequestListener;

public final class TextResponseListener implements TextRequestListener {
    public final ResultListener listener;

    public TextResponseListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(RequestError anError) {
        listener.onFailure(anError.toString());
    }

    @Override
    public void onResponse(String response) {
        listener.onSuccess(response);
    }
}
