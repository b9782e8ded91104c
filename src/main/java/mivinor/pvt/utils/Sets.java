/*
 * Returns a new HashSet of the elements not in removeAll, leaving both inputs unchanged.
 */
package mivinor.pvt.utils;

import java.util.HashSet;
import java.util.Set;

public class Sets {

    public static <T> Set<T> difference(Set<T> elements, Set<T> removeAll) {
        HashSet<T> diff = new HashSet<T>(elements);
        diff.removeAll(removeAll);
        return diff;
    }
}
