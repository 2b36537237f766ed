/*
 * True only when external storage is mounted for reading and writing.
 */
package e.g;

import android.os.Environment;

public class StorageUtils {
    public static boolean isExternalStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
