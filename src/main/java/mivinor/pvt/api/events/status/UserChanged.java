package mivinor.pvt.api.events.status;

/**
 * Either a logout happened, or the login data of the currently logged in user has changed.
 */
public class UserChanged
{ /* The user has changed. */}
