// Plain stand-in for the chart library's multi-series renderer, because achartengine is not served.
// It keeps the series renderers and the visible range; the other settings' effect is not shown by
// the callers, so they keep nothing.
package org.achartengine.h;

import java.util.ArrayList;
import java.util.List;

public class d_2 {

    /**
     * Renderer i draws series i of the dataset. Read by the chart view.
     */
    public final List<e> renderers = new ArrayList<e>();
    /**
     * Visible range {xMin, xMax, yMin, yMax}, null until set. Read by the chart view.
     */
    public double[] range;

    public void a(e renderer) {
        renderers.add(renderer);
    }

    public void a(double[] range) {
        this.range = range;
    }

    public void c(int value) {
    }

    public void w(int value) {
    }

    public void b(int value) {
    }

    public void b(boolean value) {
    }

    public void x(int value) {
    }

    public void f(boolean value) {
    }

    public void k(boolean value) {
    }

    public void b(float value) {
    }

    public void a(float value) {
    }

    public void j(boolean value) {
    }

    public void d(float value) {
    }

    public void a(int[] values) {
    }

    public void d(boolean value) {
    }

    public void g(boolean value) {
    }

    public void l(boolean value) {
    }

    public void c(boolean value) {
    }

    public void a(boolean value) {
    }

    public void e(boolean value) {
    }

    public void y(int value) {
    }
}
