/*
 * Lazily creates the single ReaderHost by loading its class by name; synchronized so that
 * concurrent first calls build only one instance.
 */
package veltadex.testpluginapplication.pluginterface;

/**
 * 宿主的产生器利用反射，通过载入ReaderHost这个类来获得宿主
 *
 */
public class HostGenerator {
	private static ReaderHost mHost = null;

	public static synchronized ReaderHost getReaderHost() {
		if (mHost == null) {
			try {
				Class cls = HostGenerator.class.getClassLoader().loadClass(
						"veltadex.testpluginapplication.pluginterface.ReaderHost");
				mHost = (ReaderHost) cls.newInstance();
			} catch (Exception e) {
				// On failure the field stays null and null is returned, so the next call tries
				// loading again.
				e.printStackTrace();
			}
		}
		return mHost;
	}

}
