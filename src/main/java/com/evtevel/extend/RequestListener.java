package com.evtevel.extend;

/** Answer of an AsyncRequestThread, on its thread. */
interface RequestListener {
    void onSuccess(String result);

    void onFailure(Exception e);
}
