/*
 * A serializable holder for the device id of a bound app.
 */
package com.zallarix.pushservice.sdk.shared.data;

import java.io.Serializable;

public class BoundApplicationInfo implements Serializable {
    public String deviceId;
}
