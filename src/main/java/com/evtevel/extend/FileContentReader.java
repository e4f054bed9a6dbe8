package com.evtevel.extend;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Whole files and streams as UTF-8 text. */
final class FileContentReader {

    /** "" when the file cannot be read. */
    static String read(File file) {
        try {
            return readAll(new FileInputStream(file));
        } catch (IOException e) {
            return "";
        }
    }

    /** The rest of the stream as UTF-8 text; closes it. */
    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
