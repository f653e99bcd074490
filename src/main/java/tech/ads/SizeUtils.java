package tech.ads;

import android.content.Context;

public class SizeUtils {

    /**
     * Pixels to sp by the display's scaled density.
     */
    public static float pxToSp(Context context, float px){
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
