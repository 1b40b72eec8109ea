/*
 * Checks whether a URL answers with success. It normalizes the URL, opens an HTTP connection with
 * short timeouts and browser-like headers, and wraps the connection's host, path and port in an
 * HttpDestination. normalizeUrl is a public static step that probe applies first. Empty input, any
 * exception and any non-success status all end in null, and the connection is disconnected in
 * every case.
 */
package my.hotspot.http;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpProbe {

    public static String normalizeUrl(String url) {
        if (url == null || url.isEmpty()) {
            return url;
        }
        url = url.trim();
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        // One exact address is rewritten to a fixed page on the same host.
        if ("http://www.kapron-ap.com".equals(url)) {
            url = "http://www.kapron-ap.com/top.html";
        }
        return url;
    }


    public HttpDestination probe(String urlStr) {
        if (urlStr == null || urlStr.isEmpty()) {
            return null;
        }

       urlStr = normalizeUrl(urlStr);

        HttpURLConnection connection = null;
         try {
            URL url = new URL(urlStr);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "WebBrowser");
            connection.setRequestProperty("Connection", "close");
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setInstanceFollowRedirects(true);

            StringBuilder builder = new StringBuilder();

            builder.append(connection.getRequestMethod());

            connection.connect();

            builder.append("URL:" + connection.getURL().toString());
            builder.append("RF:" + connection.getURL().getRef());
            builder.append("HF: " + connection.getHeaderFields().toString());

            // An empty file part is replaced by "/" so the destination always carries a path.
            String filePart = connection.getURL().getFile();
            if (filePart == null || filePart.isEmpty()) {
                filePart = "/";
            }

            String host = connection.getURL().getHost();
            int port = connection.getURL().getDefaultPort();

            // Only 200 and 204 count as success; with redirects followed, these are the codes of
            // the final response.
            boolean ok = connection.getResponseCode() == 200
                        || connection.getResponseCode() == 204;

            if (ok) {
                return  new HttpDestination(host, filePart,  port);
            }
        } catch (Exception e){
            // ignore
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;

    }
}
