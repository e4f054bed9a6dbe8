package com.evtevel.extend;

/**
 * The decoding FileUtils.decodeFile runs a file through. It hides the code's own names, and its
 * algorithm is not part of this project, so it is not provided: decoding always refuses.
 */
final class Decoder {

    static final class a_2 {
        String a(byte[] data) {
            throw new UnsupportedOperationException("decoder not available");
        }
    }
}
