/*
 * Handles a click on a button made by AddButtonTask by passing that task's slot to
 * DYMapViewManager.postPlugin. Holding the task keeps it and its image bytes reachable.
 */
package com.evtevel.extend;

import android.util.Log;
import android.view.View;

class ButtonClickListener implements android.view.View.OnClickListener
{
    final AddButtonTask owner;

    ButtonClickListener(AddButtonTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Log.d("DYMapViewManager", "onButtonClick:slot:" + this.owner.slot);
        DYMapViewManager.postPlugin(this.owner.slot);
    }
}
