package com.daldato.firebasechat.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DimensionUtils {

    /**
     * This method convert dp unit to equivalent pixels, depending on device density.
     *
     * @param mContext Context to get resources and device specific display metrics
     * @param dp       A value in dp (density independent pixels) unit.
     *                 Which we need to convert into pixels
     * @return pixel.
     */
    public static int convertDpToPixels(Context mContext, int dp) {
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adds 0.5 before truncating, which rounds to the nearest pixel. 10 dp at density 1.5
        // gives 15, and 3 dp gives 4.5, which becomes 5.
        float px = dp * (metrics.density);
        return (int) (px + 0.5f);
    }

}
