/*
 * Converts dp to whole pixels using the display density read at creation; for example, 10 dp at
 * density 1.5 rounds to 15 px.
 */
package my.hotspot.ui.util;

import android.content.Context;

public class DimensHelper {

    private final float density;

    private DimensHelper(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static DimensHelper getInstance(Context context) {
        return new DimensHelper(context);
    }

    public int toPx(float dp) {
        return Math.round(dp * density);
    }
}
