/*
 * Holds a color, black from the start, and a float size that stays 0 until set, each with a getter
 * and setter; applyToPath and applyToRegion leave their arguments unchanged.
 */
package my.hotspot.ui.components;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;

public class GaugeStyle {

    private int color;
    private float size;

    public GaugeStyle() {
        color = Color.BLACK;
    }

    public void applyToPath(Path path) {
        // no-op
    }

    public void applyToRegion(Region region) {
        // no-op
    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return size;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(float size) {
        this.size = size;
    }

}
