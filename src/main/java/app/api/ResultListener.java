/*
 * Carries a request's outcome as text: the success body or an error message.
 */
package app.api;

public interface ResultListener {
    void onSuccess(String result);
    void onFailure(String anError);
}
