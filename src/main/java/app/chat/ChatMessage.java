/*
 * Holds one chat entry's display data: text, direction, sender label and image, time, rating and
 * ids. MessageAdapter reads these fields to pick a layout and fill it, and RatingListener reads
 * questionId when posting a rating.
 */
package app.chat;

public class ChatMessage {
    public String body,senderName,senderImageUrl,imageUrl,displayName,time;
    public boolean isSent,hidesTick,isClickable;//isClickable marks a failed payment that can be retried
    public String kind;
    public int messageId,rating,questionId;

    /**
     * The sendername and senderimage arguments fill displayName and imageUrl, which the received
     * layout checks first when choosing a name and picture.
     */
    public ChatMessage(String body, boolean isSent,boolean isClickable, int messageId,String kind,boolean hidesTick,int rating, int questionId,String sendername,String senderimage,String time) {
        this.body = body;
        this.isSent = isSent;
        this.messageId = messageId;
        this.kind = kind;
        this.hidesTick = hidesTick;
        this.rating=rating;
        this.senderName =  senderName;
        this.senderImageUrl =  senderImageUrl;
        this.imageUrl =  senderimage;
        this.displayName = sendername;
        this.isClickable=isClickable;
        this.questionId=questionId;
        this.time = time;
    }
}
