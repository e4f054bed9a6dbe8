/*
 * The server's answer to a join-group request: a success flag, the group id, its key and any error
 * text.
 */
package com.zallarix.pushservice.sdk.global.apidata;

public class APIJoinGroupResponse {
    public boolean success;
    public String id;
    public String encryptionKey;
    public String error;
}
