/*
 * Describes one downloadable library file by id, name, type and url. normalize turns a null name
 * or url into an empty string before isValid checks them. isDownloaded asks the app-wide download
 * cache about that url. ByName sorts files alphabetically with null names first, and equality and
 * hashing use all four fields.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import mivinor.pvt.App;

import java.util.Comparator;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class LibraryFile {
    public int id;
    public String name;
    public FileType type;
    public String url;

    public void normalize() {
        name = (name == null) ? "" : name;
        url = (url == null) ? "" : url;
    }

    public boolean isValid() {
        // A file typed UNKNOWN is rejected even when its id, name and url are all set.
        return (id > 0) && !TextUtils.isEmpty(name) && (type != FileType.UNKNOWN)
                && !TextUtils.isEmpty(url);
    }

    public boolean isDownloaded() {
        // The url is the cache key, so two files that share a url report the same download state.
        return App.getDownloadCache().isDownloaded(url);
    }

    public enum FileType {
        UNKNOWN, PDF
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(name).append(type).append(url)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;

        if (null == obj) {
            // if the other object is null return false
            result = false;
        } else if (obj == this) {
            result = true;
        } else if (obj.getClass() != this.getClass()) {
            result = false;
        } else {
            LibraryFile rhs = (LibraryFile)obj;
            result =
                    new EqualsBuilder().append(this.id, rhs.id).append(this.name, rhs.name)
                            .append(this.type, rhs.type).append(this.url, rhs.url).isEquals();
        }

        return result;
    }

    public static class ByName implements Comparator<LibraryFile> {
        @Override
        public int compare(LibraryFile lhs, LibraryFile rhs) {
            // Null names sort before any name and two nulls compare equal; otherwise
            // String.compareTo orders case-sensitively, so "Zeta" comes before "alpha".
            return (lhs.name == null) && (rhs.name == null)
                    ? 0
                    : (lhs.name == null) ? -1 : (rhs.name == null) ? 1 : lhs.name
                            .compareTo(rhs.name);
        }
    }
}
