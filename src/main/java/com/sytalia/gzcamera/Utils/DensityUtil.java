/*
 * Converts dp to pixels using the screen density.
 */
package com.sytalia.gzcamera.Utils;

import android.content.Context;

public class DensityUtil {

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5 =
        // 5.0, so 5 instead of 4.
        return (int) (dp * scale + 0.5f);
    }
}
