/*
 * Carries the name format, tracking state and step counts for upload.
 */
package mivinor.pvt.api.data.steps;

import java.util.ArrayList;
import java.util.List;

public class StepsUploadData {

    public StepsNameFormat nameFormat;
    public StepsTrackingState trackingState;
    public List<StepCount> stepCounts;

    public StepsUploadData(StepsNameFormat nameFormat,
            StepsTrackingState trackingState, ArrayList<StepCount> stepCounts)
    {
        this.nameFormat = nameFormat;
        this.trackingState = trackingState;
        // Later edits to the source list do not change this one, though the StepCount objects are
        // shared between them.
        this.stepCounts = new ArrayList<StepCount>(stepCounts); // copy
    }
}
