/*
 * Holds the external storage root path, read once when the class is first loaded.
 */
package app.reader.contents;

import android.os.Environment;

public class StoragePaths {
    public static final String externalPath = Environment.getExternalStorageDirectory().getPath();

}
