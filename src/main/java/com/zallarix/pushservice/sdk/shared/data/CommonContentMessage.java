package com.zallarix.pushservice.sdk.shared.data;

import java.io.Serializable;

public class CommonContentMessage implements Serializable {
    public String notificationTitle;
    public String notificationText;
    public boolean silent;
    /** The class name of the Activity a tap opens. */
    public String intent;
    /** The address a tap opens when no intent is given. */
    public String url;
    /** A JSON object whose entries become the extras of the tap. */
    public String intentExtras;
}
