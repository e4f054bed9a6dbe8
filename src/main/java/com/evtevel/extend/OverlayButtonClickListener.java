/*
 * Handles a click on a dialog button made by AddOverlayButtonTask by passing that task's slot to
 * DYMapViewManager.postPlugin, the same route as ButtonClickListener.
 */
package com.evtevel.extend;

import android.util.Log;
import android.view.View;

class OverlayButtonClickListener implements android.view.View.OnClickListener
{
    final AddOverlayButtonTask owner;

    OverlayButtonClickListener(AddOverlayButtonTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Log.d("DYMapViewManager", "onButtonClick:slot:" + this.owner.slot);
        DYMapViewManager.postPlugin(this.owner.slot);
    }
}
