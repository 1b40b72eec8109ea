// Plain stand-in for the chart library's point style, because achartengine is not served.
package org.achartengine.f;

public enum d_2 {
    CIRCLE
}
