package com.zallarix.pushservice.sdk.global.apidata;

import com.zallarix.pushservice.sdk.shared.data.GroupInfo;

/** The register answer: the device id, its personal key and the groups it is in. */
public class APIRegisterResponse {
    public String deviceId;
    public String encryptionKey;
    public GroupInfo[] groups;
}
