/*
 * Holds one user's step count, display name and end time.
 */
package mivinor.pvt.api.data.steps;

public class StepUserTotal {
    public int userId;
    public String displayName;
    public long endMillis;
    public int count;
}
