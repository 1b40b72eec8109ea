package my.hotspot.logic;

/**
 * Outcome of one connect test. The redirect URL stays null unless a captive portal with a usable
 * login page was found.
 */
public class LoginResult {

    private boolean success;
    private String redirectUrl;

    public LoginResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
