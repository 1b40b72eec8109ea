/*
 * Classifies a connection as working internet, login required, captive portal or error by fetching
 * a randomly chosen probe URL. When the response suggests interception, it scans the returned page
 * for a login address. check runs the GET probe and takes a candidate URL from FormUrlExtractor or
 * from redirect information, then confirms it with a POST in checkLoginForm. A confirmed address
 * is kept for getPortalUrl, which is meaningful only after check returns CAPTIVE_PORTAL_TRY. All
 * connections go through openConnection, which binds them to the given network when the platform
 * allows.
 */
package my.hotspot.logic;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

class CaptivePortalChecker {

    /**
     * Set only when a check confirms a login address; a later check that finds none leaves the
     * previous value in place.
     */
    private String portalUrl;

    /**
     * Any exception, such as an unreachable probe, maps to ERROR, and the connection is
     * disconnected on every path.
     */
    private CheckResult checkNetwork(android.net.Network network, ConnectionState connectionState) {
        HttpURLConnection urlConnection = null;
        try {

            // The host test in isRedirectedOffsite relies on the same three hosts, so the two
            // lists must stay in step.
            String testUrl = pickProbeUrl();

            URL url = new URL(testUrl);
            urlConnection = openConnection(network, url);
            urlConnection.setRequestProperty("User-Agent", "Java WebBrowser");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.setRequestProperty("Cache-Control", "no-cache");
            urlConnection.setConnectTimeout(7000);
            urlConnection.setReadTimeout(9000);
            urlConnection.setUseCaches(false);
            urlConnection.connect();

            String redirect = urlConnection.getHeaderField("Location");

            // The body is inspected when the state already suggests a portal and the probe did not
            // answer 204, when a Location header is present, or when the final host is not one of
            // the probe hosts.
            boolean checkWww = (ConnectionState.PROBABLY_CAPTIVE_PORTAL.equals(connectionState)
                    && urlConnection.getResponseCode() != 204)
                    || redirect != null
                    || isRedirectedOffsite(urlConnection, url);

            // With no sign of interception the status decides: 200 or 204 mean internet, anything
            // else is ERROR.
            if (!checkWww) {
                if (isRedirectedOffsite(urlConnection, url)) {
                    return CheckResult.REQUIRES_LOGIN;
                } else if (urlConnection.getResponseCode() == 200 || urlConnection.getResponseCode() == 204) {
                     return CheckResult.INTERNET_CONNECTION;
                } else {
                     return CheckResult.ERROR;
                }
            }

            // check if the body contains a form action
           StringBuilder buffer = new StringBuilder();

            try {
                // Lines are joined without separators. An error status makes getInputStream throw,
                // and that failure, like any read failure, is only logged; the page search below
                // still runs on whatever was read, possibly an empty buffer.
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                }
                reader.close();
            } catch (Exception e) {
                DebugLog.log("get www " + e.getLocalizedMessage());
            }

            FormUrlExtractor extractor = new FormUrlExtractor();

            String formUrl = extractor.extractFormUrl(buffer.toString());

            // Fallbacks in order: page markup, then an absolute Location header, then the final
            // URL when it lies outside the probe hosts.
            if (formUrl == null) {
                DebugLog.log("trying location url :" + redirect);
                if (redirect != null && redirect.startsWith("http")) {
                    formUrl = redirect;
                }
            }

            if (formUrl == null && isRedirectedOffsite(urlConnection, url) ) {
                // try last redirected url
                formUrl = urlConnection.getURL().toString();
                DebugLog.log("trying redirected url :" + formUrl);
            }

           // A candidate is accepted only if the POST check passes; otherwise the result stays
           // REQUIRES_LOGIN even though a URL was found.
           if (formUrl != null && checkLoginForm(formUrl, "", network)) {
                portalUrl = formUrl;
                return CheckResult.CAPTIVE_PORTAL_TRY;
            }

            return CheckResult.REQUIRES_LOGIN;
        } catch (Exception e) {
             return CheckResult.ERROR;
        } finally {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    //do nothing
                }
            }
        }
    }

    /**
     * A connectionState of PROBABLY_CAPTIVE_PORTAL forces the page to be read unless the probe
     * answered 204.
     */
    CheckResult check(android.net.Network network, ConnectionState connectionState) {
        return checkNetwork(network, connectionState);
    }

    /**
     * On API 23 and above with a non-null network the request goes through that Network even when
     * another is the default; otherwise the process default route is used.
     */
    private HttpURLConnection openConnection(android.net.Network network, URL url) throws IOException {
        if (android.os.Build.VERSION.SDK_INT >= 23 && network != null) {

            return (HttpURLConnection) network.openConnection(url);
        }  else {
            return ((HttpURLConnection) url.openConnection());
        }
    }

    /**
     * Reads the host of the connection's current URL, which differs from the requested one after a
     * followed redirect; a host containing none of the three probe substrings, such as a hotel
     * login host, counts as offsite.
     */
    private boolean isRedirectedOffsite(HttpURLConnection urlConnection, URL url) {
        String host = urlConnection.getURL().getHost();
        return !host.contains("google")
                && !host.contains("gstatic")
                && !host.contains("apple");
    }

    /**
     * Sends a form-encoded POST with the given body, which the caller passes as empty, and reads
     * the reply; a reply that mentions "password" in any case fails the check, so the caller
     * returns REQUIRES_LOGIN.
     */
    private boolean checkLoginForm(String urlStr, String body, android.net.Network network) {
        HttpURLConnection connection = null;

        try {

            URL url = new URL(urlStr);

            connection = openConnection(network, url);

            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "Java WebBrowser");
            connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            connection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(9000);

            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", Integer.toString(body.length()));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
            wr.writeBytes(body);
            wr.flush();
            wr.close();
            int responseCode = connection.getResponseCode();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream()));

            String line = "";
            StringBuilder responseOutput = new StringBuilder();
            while((line = reader.readLine()) != null) {
                responseOutput.append(line);
            }

            reader.close();
            String responseBody = responseOutput.toString();

            return !responseBody.toLowerCase().contains("password");
        } catch(Exception ex) {
            return true;
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    //not important
                }
            }
        }


    }

    public String getPortalUrl() {
         return portalUrl;
    }

    /**
     * nextInt(3) yields 0, 1 or 2, each equally likely; 2 falls to the default branch.
     */
    private String pickProbeUrl() {
        Random r = new Random();
        int i = r.nextInt(3);
        switch (i) {
            case 0 :
                return "http://clients3.google.com/generate_204";
            case 1:
                return "http://www.apple.com/library/test/success.html";
            default:
                return "http://connectivitycheck.gstatic.com/generate_204";
        }
    }
}
