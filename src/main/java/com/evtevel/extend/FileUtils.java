/*
 * Deletes a file or a whole directory tree, and returns a file's decoded text with .mdya appended.
 */
package com.evtevel.extend;

import java.io.File;

public class FileUtils {

    public static void delete(String dirPath){
        File dir = new File(dirPath);
        deleteRecursive(dir);
    }

    private static void deleteRecursive(File dir) {
        if (dir.exists()) {
            if (dir.isFile()) {
                dir.delete();
            } else if (dir.isDirectory()) {
                // Children are deleted first so the directory is empty when it is removed below; a
                // path that does not exist does nothing.
                File[] files = dir.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteRecursive(files[i]);
                }
            }
            dir.delete();
        }
    }

    public static String decodeFile(String path){
        File file = new File(path);
        // Returns null for a missing file rather than throwing.
        if(!file.exists()){
            return null;
        }
        String srcStr = FileContentReader.read(file);

        Logger.log(srcStr + " tmplength:" + srcStr.length());
        String outStr = new Decoder.a_2().a(srcStr.getBytes());

        return outStr + ".mdya";
    }
}
