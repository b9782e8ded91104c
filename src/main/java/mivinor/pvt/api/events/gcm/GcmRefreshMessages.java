/*
 * Empty marker event class with no fields; only its type matters.
 */
package mivinor.pvt.api.events.gcm;

public class GcmRefreshMessages
{
}
