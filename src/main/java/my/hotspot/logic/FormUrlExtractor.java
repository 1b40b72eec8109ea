package my.hotspot.logic;

public class FormUrlExtractor {

    public String extractFormUrl(String inzero) {
        int formIndex = inzero.indexOf("<form");
        if (formIndex > -1) {
            String innen = inzero.substring(formIndex);
            int endFormIdx = innen.indexOf("</form>");
            if (endFormIdx> -1) {
                innen  = innen.substring(0, endFormIdx);

                // Takes the first "http" inside the form and cuts it at the next double quote;
                // without one the other markups are tried.
                int httpStartIdx = innen.indexOf("http");
                if (httpStartIdx> -1) {
                    String url = innen.substring(httpStartIdx);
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

        return extractLoginUrl(inzero);
    }

    public String extractLocationHref(String inzero) {
        // Matches only this exact spacing and a single-quoted value ending at the next single
        // quote.
        int formIndex = inzero.indexOf("location.href = '");
        if (formIndex > -1) {
            String innen = inzero.substring(formIndex);
            int httpStartIdx = innen.indexOf("http");
            if (httpStartIdx> -1) {
                String url = innen.substring(httpStartIdx);
                int endUrlIndex = url.indexOf("'");
                if ( endUrlIndex > -1) {
                    url = url.substring(0, endUrlIndex);
                    return url;
                }
            }
        }

        return null;
    }

    public String extractLoginUrl(String inzero) {
        int openTagIndex = inzero.indexOf("<LoginURL>");
        if (openTagIndex> -1) {
            String urlPart = inzero.substring(openTagIndex);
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

        return extractLocationHref(inzero);
    }
}
