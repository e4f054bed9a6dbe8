/*
 * The server's answer to a quit-group request: a success flag, the group id and any error text.
 */
package com.zallarix.pushservice.sdk.global.apidata;

public class APIQuitGroupResponse {
    public boolean success;
    public String id;
    public String error;
}
