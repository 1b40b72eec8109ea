// Plain stand-in for the chart library's series renderer, because achartengine is not served.
// Only the colour is kept; the other settings' effect is not shown by the callers.
package org.achartengine.h;

import android.graphics.Color;

public class e {

    /**
     * Line colour of the series. Read by the chart view.
     */
    public int color = Color.BLUE;

    public void a(int color) {
        this.color = color;
    }

    public void b(boolean value) {
    }

    public void b(int value) {
    }

    public void a(float value) {
    }

    public void a(org.achartengine.f.d_2 style) {
    }

    public void c(boolean value) {
    }

    public void b(float value) {
    }

    public void a(boolean value) {
    }
}
