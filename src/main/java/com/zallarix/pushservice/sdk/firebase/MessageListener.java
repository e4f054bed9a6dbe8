/*
 * Callback for custom push payloads, invoked on the main thread with a non-empty string.
 */
package com.zallarix.pushservice.sdk.firebase;

public interface MessageListener
{
    void onMessage(String message);
}
