/*
 * Callback that receives each non-empty token value, invoked on the main thread.
 */
package com.zallarix.pushservice.sdk.firebase;

public interface TokenListener
{
    void onToken(String token);
}
