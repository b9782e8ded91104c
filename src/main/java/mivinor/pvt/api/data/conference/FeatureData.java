/*
 * Name, display title and enabled flag for one app feature. Conference.normalize calls normalize,
 * which turns null texts into empty strings, then keys the entry by name in featureByName.
 * featureTitle and featureEnabled look it up by lowercase enum name, so a name with uppercase
 * letters is never found.
 */
package mivinor.pvt.api.data.conference;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class FeatureData {
    public String name;
    public String title;
    public boolean enabled;

    @Override
    public String toString() {
        // Returns the title, which is an empty string after normalize when none was given.
        return title;
    }

    public void normalize() {
        title = (title == null) ? "" : title;
        name = (name == null) ? "" : name;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(name)
                .append(title)
                .append(enabled)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else if (obj.getClass() == this.getClass()) {
                final FeatureData o = (FeatureData)obj;
                result = new EqualsBuilder()
                        .append(this.name, o.name)
                        .append(this.title, o.title)
                        .append(this.enabled, o.enabled)
                        .isEquals();
            }
        }
        return result;
    }
}
