package my.hotspot;

import com.internet.wififree.R;

public class AppResources {
    /**
     * Index 0 is the text size, index 1 the bar height.
     */
    public static final int[] ProgressView = R.styleable.ProgressView;
}
