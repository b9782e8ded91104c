package mivinor.pvt.api.events.messaging;

/**
 * Posted for the single recipient; a subclass of MessagesChanged.
 */
public class MessagePosted extends MessagesChanged
{ /* A message was sent successfully to a user. */
    public MessagePosted(int userId) {
        super(userId);
    }
}
