/*
 * Carries a steps download result on top of Ok.
 */
package mivinor.pvt.api.data.steps;

import mivinor.pvt.api.data.Ok;

import java.util.List;

public class StepsDownloadData extends Ok {

    public StepsNameFormat nameFormat;
    public StepsTrackingState trackingState;
    public List<StepUserTotal> userTotals;

    public int totalCount;
    public int expectedTotalCount;
    public double donationRatio;
    public String donationAboveText;
    public String donationText;
    public double stepMultiplier;

    /**
     * Requires the base check, a user total list, both donation texts and a positive multiplier; a
     * multiplier of 0 fails, and the two enums may still be null.
     */
    @Override
    public boolean isValid() {

        // counts and ratio are not checked
        return super.isValid() && userTotals != null && donationAboveText != null
                && donationText != null && stepMultiplier > 0;
    }
}
