/*
 * Set up the request with the setters, then call startSync; the getters read the fields that
 * startSync fills. It applies the timeouts and request headers and records the status code along
 * with the first value of each named response header. It streams a 2xx body to the download file
 * when one is set and always disconnects at the end. An IOException leaves succeeded false, and
 * responseCode keeps whatever value had been read by then.
 */
package lib.core.utils.connection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One HTTP GET on HttpURLConnection, run on the calling thread by startSync. A 2xx body is written
 * to the download file; a 304 counts as a success and writes nothing.
 */
public class HttpConnection {

    private final String url;
    /**
     * Empty by default, so no extra headers are sent unless some were set.
     */
    private Map<String, String> requestHeaders = Collections.emptyMap();
    /**
     * A timeout of 0 means HttpURLConnection waits with no limit.
     */
    private int connectTimeout;
    private int readTimeout;
    private File downloadFile;
    private boolean succeeded;
    /**
     * Stays -1 if the connection fails before a status code is read.
     */
    private int responseCode = -1;
    // Header names are case-insensitive.
    private final Map<String, String> responseHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public HttpConnection(String url) {
        this.url = url;
    }

    public void setRequestHeaders(Map<String, String> headers) {
        requestHeaders = headers;
    }

    public HttpConnection setConnectTimeout(int millis) {
        connectTimeout = millis;
        return this;
    }

    public HttpConnection setReadTimeout(int millis) {
        readTimeout = millis;
        return this;
    }

    public void setDownloadFile(File file) {
        downloadFile = file;
    }

    public void startSync() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            // Caches are off, so each call reaches the server.
            connection.setUseCaches(false);
            for (Map.Entry<String, String> header : requestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            responseCode = connection.getResponseCode();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped here.
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            // Integer division tests for the whole 2xx range; 204 / 100 is 2, just as 200 / 100
            // is.
            if (responseCode / 100 == 2 && downloadFile != null) {
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(downloadFile)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
            }
            // For example, 200 or 204 succeed, 304 succeeds with nothing written, and 404 fails.
            succeeded = responseCode / 100 == 2 || responseCode == HttpURLConnection.HTTP_NOT_MODIFIED;
        } catch (IOException e) {
            // Any IOException, including one raised while writing the file, marks failure even
            // when a 2xx code was already read.
            succeeded = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }
}
