/*
 * Lists notices in a RecyclerView, rendering each notice as HTML with its date and time below, and
 * draws rows whose id appears in the stored seen ids in a second colour. The seen ids are read
 * once, when the adapter is built, so an id marked seen afterwards changes colour only in a newly
 * built adapter. Each row's text gets a NotificationClickListener holding its position.
 */
package app.notification;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.renremex.app.R;

import java.util.ArrayList;

import org.json.JSONArray;

import common.app.net.api.ApiClient;

public class NotificationAdapter extends RecyclerView.Adapter {

    public ArrayList<NotificationItem> items;
    public OnNotificationClickListener listener;
    public Context context;
    public JSONArray seenIds;

    public NotificationAdapter(ArrayList<NotificationItem> items, OnNotificationClickListener listener) {
        this.items = items;
        this.listener = listener;
        try {
            // If the stored text is not valid JSON, the exception is only logged and seenIds stays
            // null; binding then catches the resulting error and leaves every row in black.
            this.seenIds = new JSONArray(ApiClient.getSeenIds());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is kept here because binding needs resources and always comes after a holder
        // is created.
        context = parent.getContext();

        return new NotificationViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_holder, parent, false));
    }

    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, int position) {
        NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
        notificationViewHolder.noticeView.setText(Html.fromHtml(this.items.get(position).notice));
        notificationViewHolder.noticeView.setOnClickListener(new NotificationClickListener(this, position));
        // Black is set first on every bind, because a recycled holder may still carry the seen
        // colour from an earlier row.
        notificationViewHolder.noticeView.setTextColor(context.getResources().getColor(R.color.colorBlack));
        notificationViewHolder.dateView.setTextColor(context.getResources().getColor(R.color.colorBlack));
        try {
            for (int i = 0; i < this.seenIds.length(); i++) {
                // Ids are compared as text, ignoring case, so a number stored in the JSON array
                // still matches the string id.
                if (this.seenIds.get(i).toString().equalsIgnoreCase(this.items.get(position).id)) {
                    notificationViewHolder.noticeView.setTextColor(context.getResources().getColor(R.color.colorView2));
                    notificationViewHolder.dateView.setTextColor(context.getResources().getColor(R.color.colorView2));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String dateTime = this.items.get(position).createdAt;
        String dateTimeArray[];
        dateTimeArray = dateTime.split(" ");
        // createdAt is split on spaces, and the first two pieces are shown with three spaces
        // between them; any further pieces are dropped.
        notificationViewHolder.dateView.setText(dateTimeArray[0] + "   " + dateTimeArray[1]);

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public interface OnNotificationClickListener {

    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {
        public TextView noticeView;
        public TextView dateView;

        public NotificationViewHolder(@NonNull View itemView) {
            super(itemView);
            this.noticeView = itemView.findViewById(R.id.tv_info);
            this.dateView = itemView.findViewById(R.id.date);
            ImageView done = itemView.findViewById(R.id.done);
            CardView cardView = itemView.findViewById(R.id.cardView);

        }


    }


}
