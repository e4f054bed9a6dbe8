/*
 * Runnable posted by FirebasePush.updateToken; on the main thread it passes one token to the
 * static tokenListener.
 */
package com.zallarix.pushservice.sdk.firebase;

final class TokenUpdateTask implements Runnable {

    final String token;

    TokenUpdateTask(String token) {
        this.token = token;
    }

    @Override
    public void run() {
        FirebasePush.tokenListener.onToken(token);
    }

}
