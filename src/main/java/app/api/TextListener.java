/*
 * Adapts a text request callback to a ResultListener, passing the response string unchanged and an
 * error as its toString text rather than its details field.
 */
package app.api;

import com.network.error.RequestError;
import com.network.listener.TextRequestListener;

public final class TextListener implements TextRequestListener {
    public final ResultListener listener;

    public TextListener(ResultListener listener) {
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
