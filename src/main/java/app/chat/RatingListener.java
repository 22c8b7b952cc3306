/*
 * Reacts to a changed star value on a received answer by posting the user id and the new rating to
 * the rating endpoint for that answer's questionId. A short thanks toast is shown on success, and
 * failures are ignored.
 */
package app.chat;

import android.widget.RatingBar;
import android.widget.Toast;

import common.app.net.api.ApiClient;

import app.api.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingListener implements RatingBar.OnRatingBarChangeListener {
    public final MessageAdapter.ReceivedViewHolder holder;
    public final ChatMessage message ;

    @Override
    public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
        JSONObject params=new JSONObject();
        try {

            params.put("user_id", ApiClient.getUserId());
            params.put("rate",(int)v);
            ApiClient.post(new ResultListener() {
                @Override
                public void onSuccess(String result) {

                    Toast.makeText(holder.getActivity(),"Thanks for your rating",Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onFailure(String result) {

                }
            }, params,"https://app-backend.example/apis/public/api/rate/"+ message.questionId);

        } catch (JSONException e) {
            // A JSON error is only logged, so no request is sent and nothing is shown to the user.
            e.printStackTrace();
        }
    }

    public RatingListener(MessageAdapter.ReceivedViewHolder holder , ChatMessage message) {
        this.holder=holder;
        this.message=message;
    }

}
