/*
 * Entry point for callers. launch opens RecorderActivity for a result, and attachToLayout embeds a
 * HalfRecorderController's view in a caller's RelativeLayout. Both call stop first, so at most one
 * inline session is held in controller, controllerView and container.
 */
package com.zallarix.recoderlib.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zallarix.recoderlib.activity.HalfRecorderController;
import com.zallarix.recoderlib.activity.RecorderActivity;
import com.zallarix.recoderlib.util.RecordParameters;

public class RecorderLauncher {

    private  HalfRecorderController controller = null;

    private View controllerView = null;
    private RelativeLayout container = null;

    /**
     * 以Activity的方式启动录音机，结果将以OnActivityResult()回调处理
     */
    public void launch(Activity activity, RecordParameters parameters) {
        // Ends any inline session first, so its engine is released before the activity creates its
        // own.
        stop();
        Intent intent = new Intent();
        intent.setClass(activity, RecorderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("recorder_paras", parameters);
        intent.putExtras(bundle);
        // Request code 23; the activity itself sets result code 23 with 0 or -1 under
        // "small_recorder_result", read in the caller's onActivityResult.
        activity.startActivityForResult(intent, 23);
    }

    /**
     * 以内嵌的方式启动录音机
     */
    public void attachToLayout(Activity activity, RelativeLayout container, ResultCallback callback, RecordParameters parameters) {
        // Ends any inline session first, so its camera and engine are released and its view
        // removed.
        stop();
        controller = new HalfRecorderController();
        this.container = container;
        this.container.bringToFront();
        this.container.setVisibility(View.VISIBLE);
        controllerView =  controller.createView(activity, callback, parameters);
        // The view is added to fill the container in both directions.
        if(controllerView != null) {
            this.container.addView(controllerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * With no inline session this only clears the field. Otherwise it releases the controller,
     * hides the container and removes the view. container keeps its last value but is read only
     * while controller is non-null.
     */
    public void stop() {
        if (controller != null) {
            controller.release();
            container.setVisibility(View.GONE);
            container.removeView(controllerView);
        }
        controller = null;
    }
}
