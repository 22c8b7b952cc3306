/*
 * Shows a list of chat messages in two row layouts, one for sent messages and one for received
 * ones. The layout is chosen by each message's isSent flag. Each bind fills the row from one
 * ChatMessage and resets its click handlers. Retry clicks, which the code allows only on rows
 * marked isClickable, are reported to one listener. Long presses on any row are reported to
 * another. Received answers also get a rating bar wired to RatingListener.
 */
package app.chat;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.renremex.app.R;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ChatMessage> messages;
    public Activity activity;
    /**
     * Overwritten on every getItemViewType call. It holds whichever message RecyclerView last
     * asked about and is read nowhere else.
     */
    public ChatMessage currentMessage ;
    /**
     * Each holder constructor stores its tick here, so these point at the tick of the most
     * recently created sent or received row.
     */
    public ImageView sentTick,receivedTick;
    public MessageAdapter.MessageSelectionListener selectionListener;
    public MessageAdapter.MessageClickListener clickListener;

    public MessageAdapter(Activity activity, List<ChatMessage> messages, MessageAdapter.MessageSelectionListener listener,MessageAdapter.MessageClickListener clickListener) {
        this.activity = activity;
        this.messages = messages;
        this.selectionListener=listener;
        this.clickListener=clickListener;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for sent and 2 for received. onCreateViewHolder and onBindViewHolder switch on
        // these same two values.
        currentMessage = messages.get(position);
        if (currentMessage.isSent) {
            return 1;
        } else {

            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Since getItemViewType only yields 1 or 2, one of the branches below assigns the holder.
        RecyclerView.ViewHolder holder = null;
        if(viewType==1)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_sent_layout, parent, false);
            holder = new SentViewHolder(view);
        }
        else if(viewType==2)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_received, parent, false);
            holder = new ReceivedViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type was fixed when it was created, so the cast in each case matches
        // the layout that was inflated.
        ChatMessage message = messages.get(position);
        switch (holder.getItemViewType()) {
            case 1:
                ((SentViewHolder) holder).bind(message);
                break;

            case 2:

                ((ReceivedViewHolder) holder).bind(message);
        }
        // Rows are recycled, so the listener is cleared for non-clickable messages. Otherwise a
        // reused row would still fire a retry for an earlier failed payment.
        if(message.isClickable)
        {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the message body is passed on, so the receiver has to identify the
                    // payment to retry from that text.
                    clickListener.onMessageClick(message.body);

                }
            });
        }
        else
            holder.itemView.setOnClickListener(null);

        // The position and message are captured at bind time. A later insertion above this row
        // leaves the reported position stale until the row is bound again.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectionListener.onMessageLongClick(position,message.messageId,message.kind);

                ImageView tick;

                if (holder.getItemViewType()==1)
                 tick = ((SentViewHolder) holder).tick;
                else
                    tick =((ReceivedViewHolder) holder).tick;

                    // The tick is first shown and then hidden again when hidesTick is set. The net
                    // effect is visible unless the message opts out.
                    tick.setVisibility(View.VISIBLE);
                    if(message.hidesTick)
                        tick.setVisibility(View.GONE);

             return true;
            }
        });
    }
    /**
     * Binds the sent layout. Its constructor also publishes its tick to the adapter's sentTick.
     */
    public class SentViewHolder extends RecyclerView.ViewHolder{
        public TextView bodyText,timeText;
        public ImageView tick;

        public SentViewHolder(View itemView) {
            super(itemView);
            bodyText = itemView.findViewById(R.id.text_message_body);
            timeText = itemView.findViewById(R.id.text_message_time);
            tick =itemView.findViewById(R.id.round_tick);
            sentTick=tick;
        }
        void bind(ChatMessage message) {
            // A null or empty body hides the text view, so the row shows only the time line.
            if(message.body==null || message.body.isEmpty())
            bodyText.setVisibility(View.GONE);
            else
            bodyText.setVisibility(View.VISIBLE);

            // A clickable message replaces the time with a red retry prompt. The time colour is
            // reset in the other branch because the view may have been red from an earlier bind.
            if(!message.isClickable)
            {
                timeText.setTextColor(ContextCompat.getColor(activity,R.color.time));
                timeText.setText(message.time);
                timeText.setVisibility(View.VISIBLE);

            }
            else {
                timeText.setTextColor(ContextCompat.getColor(activity,R.color.colorRed));
                timeText.setText("PAYMENT FAILED! CLICK TO RETRY ");
            }

            bodyText.setText(message.body);

        }

    }
    /**
     * Binds the received layout: HTML body, sender name and picture, optional time, and a rating
     * bar for answers.
     */
    public class ReceivedViewHolder extends RecyclerView.ViewHolder {
        public TextView bodyText, timeText, nameText;
        public ImageView profileImage;
        public ImageView tick;
        public RatingBar ratingBar;

        public ReceivedViewHolder(View itemView) {
            super(itemView);

            bodyText = itemView.findViewById(R.id.text_message_body);
            tick =itemView.findViewById(R.id.round_tick);
            timeText = itemView.findViewById(R.id.text_message_time);
            nameText = itemView.findViewById(R.id.text_message_name);
            profileImage = itemView.findViewById(R.id.image_message_profile);
            ratingBar=itemView.findViewById(R.id.rb_rating);
            receivedTick =tick;
        }

        Activity getActivity() {
            return activity;
        }

        void bind(ChatMessage message) {

            if (message == null) {

                bodyText.setVisibility(View.GONE);
                nameText.setVisibility(View.GONE);
                profileImage.setVisibility(View.GONE);
            } else
            {
                bodyText.setVisibility(View.VISIBLE);
                nameText.setVisibility(View.VISIBLE);
                profileImage.setVisibility(View.VISIBLE);
            }
            // The body is parsed as HTML, so tags in the text render as formatting. API 24 and
            // later use the flagged overload, and older versions use the single-argument one.
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bodyText.setText(Html.fromHtml(message.body,Html.FROM_HTML_MODE_COMPACT));
            }
            else {
                bodyText.setText(Html.fromHtml(message.body));
            }

            Picasso picasso;
            // When displayName is null, the row falls back to senderName and senderImageUrl, with
            // the fixed name and the logo as defaults. Otherwise displayName and imageUrl are
            // used, where an empty name or empty URL also falls back. Picasso shows the logo while
            // a remote image loads.
            if(message.displayName==null) {
                if (message.senderName != null)
                    nameText.setText(message.senderName);
                else
                    nameText.setText("Starline");

                if (message.senderImageUrl == null) {
                    profileImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.final_logo));
                }
                else
                {
                    picasso = Picasso.get();
                    RequestCreator request = picasso.load(message.senderImageUrl);
                    request.placeholder(R.drawable.final_logo);
                    request.into(profileImage);
                }
            }
            else
            {
                if(!message.displayName.isEmpty())
                nameText.setText(message.displayName);
                else
                    nameText.setText("Starline");
                if (message.imageUrl == null || message.imageUrl.isEmpty()) {
                    profileImage.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.final_logo));
                }
                else
                {
                    picasso = Picasso.get();
                    RequestCreator request = picasso.load(message.imageUrl);
                    request.placeholder(R.drawable.final_logo);
                    request.into(profileImage);
                }

            }


               // A null time hides the time view entirely, and the view is made visible again on
               // the next non-null bind.
               if(message.time ==null )
            {
                timeText.setVisibility(View.GONE);
            }
            else {
                timeText.setVisibility(View.VISIBLE);
                timeText.setText(message.time);

            }

           // Only kind "answer" shows the bar, preset to the stored rating, with a new listener
           // bound to this message. Other kinds hide it and give the time view margins of 8, 8, 0,
           // 0 in pixels.
           if(message.kind.equals("answer")) {

                ratingBar.setRating(message.rating);
                ratingBar.setVisibility(View.VISIBLE);
               ratingBar.setOnRatingBarChangeListener( new RatingListener(this,message));
           }
           else
           {
               ratingBar.setVisibility(View.GONE);
               ViewGroup.MarginLayoutParams layoutParams=(ViewGroup.MarginLayoutParams)timeText.getLayoutParams();
               layoutParams.setMargins(8,8,0,0);
           }
        }
    }

    /**
     * Receives the long-pressed row's position, its messageId and its kind string.
     */
    public interface MessageSelectionListener
    {
        void onMessageLongClick(int position,int messageId,String type);
    }
    /**
     * Receives the body of a clickable, failed-payment message.
     */
    public interface  MessageClickListener{
        void onMessageClick(String body);
    }
}
