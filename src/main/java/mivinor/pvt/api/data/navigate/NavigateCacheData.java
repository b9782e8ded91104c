/*
 * Keeps the last navigate message; normalize re-derives its feature and discards the message when
 * it is not valid afterwards.
 */
package mivinor.pvt.api.data.navigate;

public class NavigateCacheData {

    public NavigateMessage last;

    public void normalize() {
        if (last != null) {
            last.normalize();
            if (!last.isValid()) {
                last = null;
            }
        }
    }
}
