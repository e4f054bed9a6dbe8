package com.evtevel.extend;

import android.util.Log;
import android.view.View;

/**
 * Reports the clicked button's slot to the engine through DYMapViewManager.postPlugin.
 */
class ButtonClickListener implements android.view.View.OnClickListener
{
    final AddButtonTask owner;

    ButtonClickListener(AddButtonTask paramAddButtonTask)
    {
        this.owner = paramAddButtonTask;
    }

    @Override
    public void onClick(View paramView) {
        Log.d("DYMapViewManager", "onButtonClick:slot:" + this.owner.slot);
        DYMapViewManager.postPlugin(this.owner.slot);
    }
}
