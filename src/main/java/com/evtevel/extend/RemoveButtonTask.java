/*
 * Removes the button under a slot from the screen overlay and from the dialog, drops its map
 * entries, then requests a new layout. A slot present in both maps is removed from both; an
 * unknown slot changes nothing but the layout request.
 */
package com.evtevel.extend;

import android.widget.ImageButton;

final class RemoveButtonTask implements Runnable
{
    final int slot;

    RemoveButtonTask(int slot)
    {
        this.slot = slot;
    }

    @Override
    public void run() {
        // Needs gameLayout and overlayLayout; after ClearMapViewsTask the task does nothing.
        if ((DYMapViewManager.instance.gameLayout == null) || (DYMapViewManager.instance.overlayLayout == null))
            return;
        // buttons and dialogButtons may be null (after teardown, or before any dialog) and are
        // checked. dialogLayout is non-null whenever dialogButtons holds the slot.
        if ((DYMapViewManager.instance.buttons != null) && (DYMapViewManager.instance.buttons.containsKey(Integer.valueOf(this.slot)))) {
            ImageButton button = DYMapViewManager.instance.buttons.get(Integer.valueOf(this.slot));
            // A button whose bitmap failed to decode in AddButtonTask was never put in buttons, so
            // it cannot be removed by slot here.
            DYMapViewManager.instance.overlayLayout.removeView(button);

            DYMapViewManager.instance.buttons.remove(Integer.valueOf(this.slot));
        }

        if ((DYMapViewManager.instance.dialogButtons != null) && DYMapViewManager.instance.dialogButtons.containsKey(Integer.valueOf(this.slot))) {
            ImageButton dialogButton = DYMapViewManager.instance.dialogButtons.get(Integer.valueOf(this.slot));
            DYMapViewManager.instance.dialogLayout.removeView(dialogButton);

            DYMapViewManager.instance.dialogButtons.remove(Integer.valueOf(this.slot));
        }

        DYMapViewManager.instance.gameLayout.requestLayout();
    }
}
