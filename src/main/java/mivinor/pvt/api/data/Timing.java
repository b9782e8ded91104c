/*
 * Classifies something as past, happening now or in the future.
 */
package mivinor.pvt.api.data;

public enum Timing {
    PAST,
    NOW,
    FUTURE
}
