package com.zallarix.pushservice.sdk.shared.data;

import java.io.Serializable;

public class PushMessage implements Serializable {
    /** 1 a message, 2 a control message. */
    public int type;
    /** For a control message: 3 sync. */
    public int action;
    /** 1 common (a notification), 2 custom (for the app). */
    public int style;
    public boolean isGroup;
    /** The group id of a group message. */
    public String targetId;
    public String packageName;
    /** Base64 AES IV of the encrypted payload. */
    public String iv;
    public byte[] payload;
    public CommonContentMessage commonContentMessage;
}
