package mivinor.pvt.api.events;

public class RefreshPing {
	/**
	 * Intended as an invalidation event that does not cause any updates on its own.
	 */
	
	public Class from;
	/**
	 * Only the source's class is kept, never the object; a null source throws
	 * NullPointerException.
	 */
	public RefreshPing(Object source) {
		this.from = source.getClass();
	}
	
}
