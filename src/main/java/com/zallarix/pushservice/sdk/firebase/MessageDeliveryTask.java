/*
 * Runnable posted by FirebasePush.receiveMessage; on the main thread it hands one message string
 * to the static messageListener, read when it runs.
 */
package com.zallarix.pushservice.sdk.firebase;

final class MessageDeliveryTask implements Runnable {

    final String message;

    MessageDeliveryTask(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        FirebasePush.messageListener.onMessage(message);
    }

}
