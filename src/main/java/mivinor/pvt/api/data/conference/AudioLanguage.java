/*
 * Holds one language name for an audio channel; isValid needs non-blank text, while equals and
 * hashCode compare and hash the name alone, so two languages with the same name are the same
 * value.
 */
package mivinor.pvt.api.data.conference;

import mivinor.pvt.utils.Str;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The language an audio channel is interpreted into.
 */
public class AudioLanguage {
    public String name;

    public void normalize() {
        // A null name becomes "", so a missing name and an empty one then hash and compare alike.
        this.name = Str.emptyIfNull(this.name);
    }

    public boolean isValid() {
        return StringUtils.isNotBlank(name);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(name).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else if (obj.getClass() == this.getClass()) {
                result = new EqualsBuilder().append(this.name, ((AudioLanguage)obj).name).isEquals();
            }
        }
        return result;
    }
}
