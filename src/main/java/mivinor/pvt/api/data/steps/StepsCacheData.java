/*
 * Keeps locally recorded step counts alongside downloaded totals and donation details. The owner
 * token and user id are copied from the status cache when an instance is created. getUploadData
 * packages the name format, the tracking state and a copy of the local counts.
 */
package mivinor.pvt.api.data.steps;

import mivinor.pvt.App;
import mivinor.pvt.api.data.conference.Conference;
import mivinor.pvt.utils.Str;

import java.util.ArrayList;
import java.util.List;

public class StepsCacheData {

    public String cacheOwner = App.getStatusCache().memory.ecToken;
    public int cacheUserId = App.getStatusCache().memory.userId;
    public boolean downloaded = false;

    public StepsNameFormat nameFormat = StepsNameFormat.UNKNOWN;
    public StepsTrackingState trackingState = StepsTrackingState.UNKNOWN;
    public ArrayList<StepCount> stepCounts = new ArrayList<StepCount>();

    public List<StepUserTotal> userTotals = new ArrayList<StepUserTotal>();

    public int totalCount = 0;
    public int expectedTotalCount = 0;
    public double donationRatio = 0;
    public String donationAboveText = "";
    public String donationText = "";
    public double stepMultiplier = 1.0;

    public void normalize(Conference conf) {
        stepCounts = (stepCounts == null ? new ArrayList<StepCount>()
                : stepCounts);
        userTotals = (userTotals == null ? new ArrayList<StepUserTotal>()
                : userTotals);

        donationAboveText = Str.emptyIfNull(donationAboveText);
        donationText = Str.emptyIfNull(donationText);

        // A zero or negative multiplier becomes 1.0, so both 0 and -2 read as 1.0; the text fields
        // and lists are made non-null above.
        stepMultiplier = (stepMultiplier <= 0 ? 1.0 : stepMultiplier);
    }

    // all local counts
    public StepsUploadData getUploadData() {
        return new StepsUploadData(nameFormat, trackingState, stepCounts);
    }
}
