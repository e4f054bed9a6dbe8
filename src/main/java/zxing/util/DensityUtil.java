/*
 * Converts dp to whole pixels from the display density, which is read once and cached; adding 0.5
 * before truncating rounds positive values half up.
 */
package zxing.util;

import android.content.Context;

public class DensityUtil {

    private static float density = 0;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(float dp, Context context) {
        if (density == 0) {
            init(context);
        }
        return (int) (dp * density + 0.5f);
    }
}
