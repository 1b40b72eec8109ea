/*
 * Outcomes of CaptivePortalChecker.check; WifiConnectTask treats only INTERNET_CONNECTION as
 * success.
 */
package my.hotspot.logic;

public enum CheckResult {
    REQUIRES_LOGIN, ERROR, INTERNET_CONNECTION, CAPTIVE_PORTAL_TRY
}
