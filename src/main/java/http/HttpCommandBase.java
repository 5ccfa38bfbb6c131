package http;

/**
 * The connection to one device: the HttpClient that sends its requests. Device types without a
 * command set of their own use this class as it is.
 */
public class HttpCommandBase
{
  protected HttpClient httpClient = new HttpClient();

  /**
   * @return 0 when the request names a host and a port to send to, else 12 (the device setting
   *         is not correct)
   */
  public final int checkRequest(HttpRequest request)
  {
    if (request.getHost() == null || request.getHost().trim().equals("")
        || request.getPort() < 1 || request.getPort() > 65535)
    {
      return 12;
    }
    return 0;
  }

  /**
   * Sends the request and hands back the response with its body stream still open.
   */
  public final HttpResponse sendRequest(HttpRequest request)
  {
    return httpClient.send(request);
  }

  /**
   * Releases the stream of the last request sent by sendRequest.
   */
  public final void close()
  {
    httpClient.close();
  }
}
