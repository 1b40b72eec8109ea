package my.hotspot.ui;

public class Connectivity {

    public static class ConnectionAvailability {
        private final boolean mobile;
        private final boolean wlan;
        private final boolean selected;

        public ConnectionAvailability(boolean mobile, boolean wlan, boolean selected) {
            this.mobile = mobile;
            this.wlan = wlan;
            this.selected = selected;
        }

        /**
         * Mobile data is usable; Wi-Fi only while no network is selected for a test.
         */
        public boolean evaluate() {
            return mobile || (wlan && !selected);
        }
    }
}
