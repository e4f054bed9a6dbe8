package com.evtevel.extend;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer: the first len bytes of each appended chunk, in order.
 */
public class ByteCollector extends ByteArrayOutputStream {

    public void append(byte[] buf, int len) {
        write(buf, 0, len);
    }
}
