package app.notification;

/**
 * Holds one parsed notice: its HTML text, its creation timestamp and its id, all stored as
 * strings.
 */
public class NotificationItem {

   public String notice;
   public String createdAt;
   public String id;
}
