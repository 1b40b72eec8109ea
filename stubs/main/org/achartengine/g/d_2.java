// Plain stand-in for the chart library's dataset, because achartengine is not served.
package org.achartengine.g;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

    /**
     * Series in the order added. Read by the chart view.
     */
    public final List<c_2> series = new ArrayList<c_2>();

    public void a(c_2 item) {
        series.add(item);
    }
}
