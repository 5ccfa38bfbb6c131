package http;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device's answer: status, headers, and either the whole body or the open body stream; a
 * transport failure leaves an error code instead (0 = none).
 */
public final class HttpResponse
{
  private String host = null;
  /**
   * port and statusCode stay -1 until set, a value no real port or status takes.
   */
  private int port = -1;
  private int statusCode = -1;
  private int errorCode = 0;
  private String body = null;
  private InputStream stream = null;
  /**
   * addHeader stores keys lower-cased; arrival order is kept, and a repeated header keeps only its
   * last value.
   */
  private final Map<String, String> headers = new LinkedHashMap<String, String>();

  public final String getHost() { return host; }
  public final void setHost(String host) { this.host = host; }

  public final int getPort() { return port; }
  public final void setPort(int port) { this.port = port; }

  public final int getStatusCode() { return statusCode; }
  public final void setStatusCode(int statusCode) { this.statusCode = statusCode; }

  public final int getErrorCode() { return errorCode; }
  public final void setError(int errorCode) { this.errorCode = errorCode; }

  public final boolean hasError() { return errorCode != 0; }

  public final String getBody() { return body; }
  public final void setBody(String body) { this.body = body; }

  public final InputStream getStream() { return stream; }
  public final void setInputStream(InputStream stream) { this.stream = stream; }

  public final void addHeader(String key, String value)
  {
    headers.put(key.toLowerCase(), value);
  }

  /**
   * @return the header's value, the name matched without regard to case; null when absent
   */
  public final String getHeader(String key)
  {
    // Lowering the key here matches the stored form; a null key throws.
    return headers.get(key.toLowerCase());
  }
}
