/*
 * Holds integer resource ids in one nested class per resource kind, so the recorder activity and
 * the inline controller can name layouts, views and strings. The values go straight into Android
 * calls such as setContentView, View.inflate, findViewById and getString. findViewById answers
 * null when no view in the layout carries the id asked for. Each int constant is a compile-time
 * constant, so classes that read it carry its value inlined and must be recompiled when it
 * changes.
 */
package com.zallarix.recoderlib;

public final class ResourceIds {

    public static final class DimenRes {

        public static final int camera_focus_area_size = 0x7f090043;
    }

    public static final class ColorRes {

        public static final int black = 0x7f0c000b;
        public static final int blue = 0x7f0c000c;
        public static final int board = 0x7f0c000d;

        public static final int colorAccent = 0x7f0c0017;
        public static final int colorPrimary = 0x7f0c0018;
        public static final int colorPrimaryDark = 0x7f0c0019;
        public static final int green = 0x7f0c002b;

        public static final int red = 0x7f0c0049;

        public static final int transparent = 0x7f0c007b;
    }

    public static final class AnimRes {


        public static final int focus_animation = 0x7f05000a;
        public static final int indicator_animation = 0x7f05000b;
    }

    /**
     * RecorderActivity sets activity_record as its content view, while HalfRecorderController
     * inflates activity_record_half with no parent. Each layout must hold every view id its owner
     * looks up, or the first call on the missing view throws NullPointerException.
     */
    public static final class LayoutRes {

        public static final int activity_record = 0x7f04001c;

        public static final int activity_record_half = 0x7f04001d;
    }

    /**
     * These ids are read through getResourceString on the activity or the controller. hold_shot
     * restores the start button text, and upper_slide_cancel and let_go_off are the two hints
     * shown while the finger moves. less_than_1s is the toast for a recording under one second.
     */
    public static final class StringRes {


        public static final int app_name = 0x7f070043;
        public static final int cancel = 0x7f07002a;
        public static final int hold_shot = 0x7f0700cd;

        public static final int less_than_1s = 0x7f0700ce;
        public static final int let_go_off = 0x7f0700cf;

        public static final int upper_slide_cancel = 0x7f0700d2;
    }

    public static final class DrawableRes {

        public static final int circle = 0x7f02004c;

        public static final int exit = 0x7f020064;

        public static final int ms_smallvideo_icon = 0x7f020073;
        public static final int ms_video_focus_icon = 0x7f020074;

        public static final int switch_camera = 0x7f0200c0;
        public static final int video_play = 0x7f0200c3;
    }

    /**
     * View ids for findViewById. RecorderActivity.onClick also compares cancel and tv_switch with
     * View.getId() to tell which button was pressed. IdRes.cancel and StringRes.cancel are
     * separate constants in separate groups.
     */
    public static final class IdRes {


        public static final int camera_preview = 0x7f0d0091;
        public static final int cancel = 0x7f0d008e;

        public static final int center = 0x7f0d001a;
        public static final int centerBottom = 0x7f0d0035;
        public static final int centerBottomCrop = 0x7f0d0036;
        public static final int centerCrop = 0x7f0d0037;
        public static final int centerInside = 0x7f0d0038;
        public static final int centerTop = 0x7f0d0039;

        public static final int centerTopCrop = 0x7f0d003a;

        public static final int endInside = 0x7f0d003b;
        public static final int exit = 0x7f0d0095;
        public static final int fitCenter = 0x7f0d003c;
        public static final int fitEnd = 0x7f0d003d;

        public static final int fitStart = 0x7f0d003e;

        public static final int fitXY = 0x7f0d003f;

        public static final int fl_camera = 0x7f0d0090;
        public static final int info = 0x7f0d0093;

        public static final int leftBottom = 0x7f0d0040;
        public static final int leftBottomCrop = 0x7f0d0041;

        public static final int leftCenter = 0x7f0d0042;
        public static final int leftCenterCrop = 0x7f0d0043;
        public static final int leftTop = 0x7f0d0044;
        public static final int leftTopCrop = 0x7f0d0045;

        public static final int none = 0x7f0d000e;

        public static final int progressBar = 0x7f0d0092;

        public static final int recorder_top = 0x7f0d008d;

        public static final int rightBottom = 0x7f0d0046;

        public static final int rightBottomCrop = 0x7f0d0047;

        public static final int rightCenter = 0x7f0d0048;
        public static final int rightCenterCrop = 0x7f0d0049;

        public static final int rightTop = 0x7f0d004a;

        public static final int rightTopCrop = 0x7f0d004b;

        public static final int startBtn = 0x7f0d0094;
        public static final int startInside = 0x7f0d004c;

        public static final int tv_switch = 0x7f0d008f;
    }

    /**
     * Each int[] lists the attribute ids of one styleable, and each index constant with the same
     * prefix is a position in that array. For RecordProgressBar, backgroundColor is 0,
     * runningColor 1, cancelColor 2 and timeLength 3, so timeLength reads the fourth of the four
     * entries.
     */
    public static final class StyleableRes {

        public static final int CameraPreviewView_cpv_focusDrawable = 0;
        public static final int CameraPreviewView_cpv_indicatorDrawable = 1;
        public static final int RecordProgressBar_rpb_backgroundColor = 0;

        public static final int RecordProgressBar_rpb_cancelColor = 2;
        public static final int RecordProgressBar_rpb_runningColor = 1;
        public static final int RecordProgressBar_rpb_timeLength = 3;

        public static final int scaleStyle_scalableType = 0;

        /**
         * The array lengths bound the index constants above: 2 for CameraPreviewView, 4 for
         * RecordProgressBar and 1 for scaleStyle, and every index is below its array's length.
         */
        public static final int[] CameraPreviewView = new int[]{0x7f010095, 0x7f010096};
        public static final int[] RecordProgressBar = new int[]{0x7f0100dc, 0x7f0100dd, 0x7f0100de, 0x7f0100df};
        public static final int[] scaleStyle = new int[]{0x7f01010b};
    }
}
