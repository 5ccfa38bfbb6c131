/*
 * Carries the parts of one request as mutable fields, with one plain getter and setter for each
 * and no checks on set.
 */
package http;

/**
 * One request to the device: host, port, path with its query, method, body and the authorization
 * to send.
 */
public final class HttpRequest
{
  private String host = null;
  /**
   * A request whose setters are never called goes to port 80 with GET on the root path, with no
   * body and no authorization. The host stays null until it is set.
   */
  private int port = 80;
  private String path = "/";
  private String method = "GET";
  private String body = null;
  private DigestAuth authorization = null;

  public final String getHost() { return host; }
  public final void setHost(String host) { this.host = host; }

  public final int getPort() { return port; }
  public final void setPort(int port) { this.port = port; }

  public final String getPath() { return path; }
  public final void setPath(String path) { this.path = path; }

  public final String getMethod() { return method; }
  public final void setMethod(String method) { this.method = method; }

  public final String getBody() { return body; }
  public final void setBody(String body) { this.body = body; }

  public final DigestAuth getAuthorization() { return authorization; }
  public final void setAuthorization(DigestAuth authorization) { this.authorization = authorization; }
}
