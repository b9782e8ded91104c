/*
 * Describes a served image by url, width and height; isValid accepts it only with a non-blank url
 * and both sizes above zero, and equals and hashCode use the same three fields so equal images
 * always hash alike.
 */
package mivinor.pvt.api.data.conference;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * An image on the server with the pixel size it is served in.
 */
public class SizedImage {
    public String url;
    public int width;
    public int height;

    public boolean isValid() {
        // A url alone is not enough: 640 by 0 fails, as does a negative size.
        return StringUtils.isNotBlank(url) && width > 0 && height > 0;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(url).append(width).append(height).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            if (obj == this) {
                result = true;
            } else if (obj.getClass() == this.getClass()) {
                final SizedImage o = (SizedImage)obj;
                result = new EqualsBuilder()
                        .append(this.url, o.url)
                        .append(this.width, o.width)
                        .append(this.height, o.height)
                        .isEquals();
            }
        }
        return result;
    }
}
