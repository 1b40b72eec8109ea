// Plain stand-in for the chart library's chart factory, because achartengine is not served.
package org.achartengine;

import android.content.Context;

public class a_2 {

    /**
     * The time chart view. The label format is not used: the stand-in view draws no labels.
     */
    public static b_2 a(Context context, org.achartengine.g.d_2 dataset, org.achartengine.h.d_2 renderer,
                        String format) {
        return new b_2(context, dataset, renderer);
    }
}
