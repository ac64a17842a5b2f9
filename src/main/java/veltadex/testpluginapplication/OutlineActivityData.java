/*
 * Lazily created shared holder for outline items and a position. set() replaces it, and after
 * set(null) the next get() creates a fresh one.
 */
package veltadex.testpluginapplication;

public class OutlineActivityData {
	private static OutlineActivityData singleton;
	public static OutlineActivityData get() {
		if (singleton == null)
			singleton = new OutlineActivityData();
		return singleton;
	}
	public static void set(OutlineActivityData data) {
		singleton = data;
	}

	public OutlineItem items[];
	public int position;
	
}
