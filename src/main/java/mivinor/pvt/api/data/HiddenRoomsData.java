/*
 * Set of hidden room ids; normalize replaces a null set with an empty one.
 */
package mivinor.pvt.api.data;

import java.util.HashSet;

public class HiddenRoomsData {

    public HashSet<Integer> hidden = new HashSet<Integer>();

    public void normalize() {
        hidden = hidden != null ? hidden : new HashSet<Integer>();
    }
}
