/*
 * Value produced by HttpProbe.probe holding host, request path and port; with private fields and
 * no getters, toString is the only way to read them back.
 */
package my.hotspot.http;

public class HttpDestination {
    private String host;
    private String requestUri;
    private int port;

    public HttpDestination(String host, String requestUri, int port) {
        this.host = host;
        this.requestUri = requestUri;
        this.port = port;
    }

    @Override
    public String toString() {
        return "MyHttpDestinationParams{" +
                "host='" + host + '\'' +
                ", requestUri='" + requestUri + '\'' +
                ", port=" + port +
                '}';
    }
}
