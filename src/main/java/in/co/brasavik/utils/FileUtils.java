/*
 * Deletes a file by path, returning true only when the file existed and the delete call succeeded.
 */
package in.co.brasavik.utils;

import android.app.Activity;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * Deletes the file at path. A null path or a file that is not there is nothing to delete, and
     * returns false.
     */
    public static boolean deleteFile(Activity activity, String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A missing file returns false without delete being called.
        return file.exists() && file.delete();
    }
}
