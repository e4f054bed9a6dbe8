/*
 * Holds the notification settings a handler returns for a common message: an enabled flag
 * defaulting to false, an ID defaulting to -1, a title and a large icon.
 */
package com.zallarix.pushservice.sdk;

import android.graphics.Bitmap;

public class PushNotification {
    public boolean enabled = false;

    public int notificationId = -1;

    public Bitmap largeIcon;

    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setLargeIcon(Bitmap bitmap) {
        this.largeIcon = bitmap;
    }

    public Bitmap getLargeIcon() {
        return this.largeIcon;
    }
}
