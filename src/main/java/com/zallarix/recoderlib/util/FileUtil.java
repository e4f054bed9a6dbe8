/*
 * Deletes a file by path and counts a file that is already absent as success; returns false only
 * when deletion fails.
 */
package com.zallarix.recoderlib.util;

import java.io.File;

public class FileUtil {

    public static boolean deleteFile(String path) {
        File file = new File(path);
        boolean ret = true;
        if (file.exists()) {
            ret = file.delete();
        }
        return ret;
    }

}
