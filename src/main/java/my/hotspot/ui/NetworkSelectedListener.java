/*
 * Callback delivering an updated network entry with its login test result.
 */
package my.hotspot.ui;

import my.hotspot.logic.LoginResult;
import my.hotspot.logic.NetworkEntry;

public interface NetworkSelectedListener {
    public void onNetworkUpdated(NetworkEntry entry, LoginResult testResult);
}
