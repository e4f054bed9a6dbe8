package com.zallarix.pushservice.sdk.shared;

import com.google.gson.Gson;
import com.zallarix.pushservice.sdk.util.PushLog;

import java.nio.charset.Charset;

/**
 * Reads a push payload: UTF-8 JSON whose keys are the field names of the type.
 */
public class PayloadParser {

    /**
     * @return the object, or null when the payload is not such JSON
     */
    public static <T> T parse(byte[] data, Class<T> type) {
        try {
            return new Gson().fromJson(new String(data, Charset.forName("UTF-8")), type);
        } catch (Exception e) {
            PushLog.error("Cannot parse push payload: " + e.getMessage());
            return null;
        }
    }
}
