/*
 * Sends an SMS through the system using the receivers and body entries of the MsgShare's params.
 */
package com.zallarix.plugin;

class SmsShareTask implements Runnable {
    final MsgShare msgShare;

    SmsShareTask(MsgShare msgShare) {
        this.msgShare = msgShare;
    }

    /**
     * Missing entries reach sendSMSBySystem as null.
     */
    public void run() {
        // parse and set recipient("receivers")
        String receiver = (String)this.msgShare.shareParams.get("receivers");
        // get message
        String message = (String)this.msgShare.shareParams.get("body");
        // send!
        this.msgShare.sendSMSBySystem(MsgShare.activity, receiver, message);
    }
}
