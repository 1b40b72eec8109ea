/*
 * Finds a login URL in HTML by plain case-sensitive substring search, trying in turn a form body,
 * a LoginURL element and a location.href assignment. Each method falls through to the next on
 * failure, so extractFormUrl runs the whole chain and null means all three missed. Input must be
 * non-null.
 */
package my.hotspot.logic;

public class FormUrlExtractor {

    /**
     * With a form whose action holds a double-quoted absolute URL, that URL is returned; a form
     * with no closing tag goes straight to the LoginURL search.
     */
    public String extractFormUrl(String html) {
        int formIndex = html.indexOf("<form");
        if (formIndex > -1) {
            String form = html.substring(formIndex);
            int endFormIdx = form.indexOf("</form>");
            if (endFormIdx> -1) {
                form  = form.substring(0, endFormIdx);

                // Takes the first "http" inside the form and cuts it at the next double quote;
                // without one the other markups are tried.
                int httpStartIdx = form.indexOf("http");
                if (httpStartIdx> -1) {
                    String url = form.substring(httpStartIdx);
                    int endUrlIdx = url.indexOf("\"");
                    if (endUrlIdx > -1) {
                        url = url.substring(0, endUrlIdx);
                        if (!url.isEmpty()) {
                            return url;
                        }
                    }
                }
            }
        }

        return extractLoginUrl(html);
    }

    /**
     * Needs the exact text location.href = ' with single spaces; the URL runs from the first
     * "http" after it to the next single quote.
     */
    public String extractLocationHref(String html) {
        int hrefIndex = html.indexOf("location.href = '");
        if (hrefIndex > -1) {
            String href = html.substring(hrefIndex);
            int httpStartIdx = href.indexOf("http");
            if (httpStartIdx> -1) {
                String url = href.substring(httpStartIdx);
                int endUrlIndex = url.indexOf("'");
                if ( endUrlIndex > -1) {
                    url = url.substring(0, endUrlIndex);
                    return url;
                }
            }
        }

        return null;
    }

    /**
     * Text up to the first ']' is returned, which strips a CDATA wrapper around the URL; without
     * ']' the rest of the element is returned as is.
     */
    public String extractLoginUrl(String html) {
        int openTagIndex = html.indexOf("<LoginURL>");
        if (openTagIndex> -1) {
            String urlPart = html.substring(openTagIndex);
            int closeTagIndex = urlPart.indexOf("</LoginURL>");
            if (closeTagIndex> -1) {
                urlPart = urlPart.substring(0, closeTagIndex);
                int httpStartIdx = urlPart.indexOf("http");
                if (httpStartIdx> -1) {
                    urlPart = urlPart.substring(httpStartIdx);
                    if (urlPart.indexOf("]") > -1) {
                        return urlPart.substring(0, urlPart.indexOf("]"));
                    } else if (!urlPart.isEmpty()) {
                        return urlPart;
                    }
                }
            }
        }

        return extractLocationHref(html);
    }
}
