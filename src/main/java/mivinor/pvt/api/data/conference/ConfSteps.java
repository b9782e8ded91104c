/*
 * Ordered list of step periods for a conference. normalize(conf) drops the periods that fail their
 * own validity check and sorts the rest with StepPeriod.ByStartMillis. nextActivePeriod walks that
 * order, so it should run only after normalize.
 */
package mivinor.pvt.api.data.conference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class ConfSteps {
    public List<StepPeriod> periods;

    public void normalize(Conference conf) {
        periods = (periods == null) ? new ArrayList<StepPeriod>() : periods;
        final Iterator<StepPeriod> iter = periods.iterator();
        while (iter.hasNext()) {
            final StepPeriod per = iter.next();
            per.normalize(conf);
            if (!per.isValid()) {
                iter.remove();
            }
        }

        Collections.sort(periods, new StepPeriod.ByStartMillis());
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(periods)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else if (obj.getClass() == this.getClass()) {
                final ConfSteps o = (ConfSteps)obj;
                result = new EqualsBuilder()
                        .append(this.periods, o.periods)
                        .isEquals();
            }
        }
        return result;
    }

    /**
     * Returns the first period in list order whose end is still ahead of the clock, so a period
     * already running counts. With ends at 500, 1500 and 2000 and now at 1000, it picks the one
     * ending at 1500. It returns null when the list is empty or every period has ended.
     */
    public StepPeriod nextActivePeriod() {
        final long now = System.currentTimeMillis();
        StepPeriod result = null;
        for (final StepPeriod period : periods) {
            if (period.endMillis > now) {
                result = period;
                break;
            }
        }
        return result;
    }
}
