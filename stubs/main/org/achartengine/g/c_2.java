// Plain stand-in for the chart library's time series, because achartengine is not served.
package org.achartengine.g;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class c_2 {

    /**
     * Points in the order added, each {time in ms, value}. Read by the chart view.
     */
    public final List<double[]> points = new ArrayList<double[]>();

    /**
     * The title is not shown: the stand-in view draws no legend.
     */
    public c_2(String title) {
    }

    public void a(Date x, double y) {
        points.add(new double[] { x.getTime(), y });
    }
}
