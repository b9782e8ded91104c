/*
 * Groups library files under a named folder. normalize gets a folder ready: it fills null fields,
 * normalizes each file and drops invalid ones, sorts the rest by name, and stores their names in
 * fileNames as one comma-separated string. isValid reads files directly, so normalize must run
 * first, and a folder whose files were all dropped is invalid. fileNames is transient and is left
 * out of equality and hashing.
 */
package mivinor.pvt.api.data.conference;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class LibraryFolder {
    public int id;
    public String name;
    public List<LibraryFile> files;
    /**
     * optional list of the file names, not from the server
     */
    public transient String fileNames;

    public void normalize() {
        name = (name == null) ? "" : name;
        files = (files == null) ? new ArrayList<LibraryFile>() : files;

        // Removing through the iterator avoids the ConcurrentModificationException that a for-each
        // loop would throw when an invalid file is dropped.
        Iterator<LibraryFile> iter = files.iterator();
        while (iter.hasNext()) {
            LibraryFile file = iter.next();
            file.normalize();
            if (!file.isValid()) {
                iter.remove();
            }
        }
        // Sorting before the names are joined makes fileNames follow the same alphabetical order
        // as the list.
        Collections.sort(files, new LibraryFile.ByName());

        // calc
        StringBuilder sb = new StringBuilder();
        // For files "a.pdf" and "b.pdf" the loop yields "a.pdf, b.pdf"; with no files left,
        // fileNames becomes an empty string.
        boolean first = true;
        for (LibraryFile file : files) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(file.name);
        }
        this.fileNames = sb.toString();
    }

    public boolean isValid() {
        return (id > 0) && !TextUtils.isEmpty(name) && (!files.isEmpty());
    }

    public boolean isMaps() {
        // This is an exact, case-sensitive match, so a folder named "maps" is not treated as the
        // maps folder.
        return "Maps".equals(this.name);
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(id).append(name).append(files).toHashCode();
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
            LibraryFolder rhs = (LibraryFolder)obj;
            result =
                    new EqualsBuilder().append(this.id, rhs.id).append(this.name, rhs.name)
                            .append(this.files, rhs.files).isEquals();
        }

        return result;
    }

    public static class ByName implements Comparator<LibraryFolder> {
        @Override
        public int compare(LibraryFolder lhs, LibraryFolder rhs) {
            return (lhs.name == null) && (rhs.name == null)
                    ? 0
                    : (lhs.name == null) ? -1 : (rhs.name == null) ? 1 : lhs.name
                            .compareTo(rhs.name);
        }
    }
}
