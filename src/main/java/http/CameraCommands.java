/*
 * Sends camera commands over HTTP. A stored login request serves as the template for host, port
 * and authorization, and the session supplies the login state and thread id. forceKick goes
 * through executeCommand in its logout mode, which drops the stored request and logs the session
 * out after any response. startVideo rewrites the stored request's path and sends it through
 * sendRequest.
 */
package http;

import parser.Session;

public final class CameraCommands extends HttpCommandBase
{
  private HttpRequest request = null;
  private Session session = new Session();

  public final void forceKick() {
    if (!this.session.isLoggedIn())
    {
      return;
    }

    executeCommand(32, 1, false, "/Forcekick.set?ITSELF&THREAD_ID=" + this.session.getThreadId(), null);
  }

  private int executeCommand(int failCode, int code, boolean withAuth, String path, String body)
  {
    // 0 means success; every failure returns the caller's failCode.
    int result = 0;
    HttpResponse response = null;

    // Nothing here sets the login request yet; without it there is nothing to send.
    if (!this.session.isLoggedIn() || this.request == null)
    {
      return failCode;
    }

    HttpRequest commandRequest = new HttpRequest();

    // POST is chosen by a non-null body, which is sent as the request body.
    if (body != null)
    {
      commandRequest.setMethod("POST");
    }

    commandRequest.setHost(this.request.getHost());
    commandRequest.setPort(this.request.getPort());
    commandRequest.setPath(path);
    if (withAuth)
    {
      // Only host, port and, when asked, authorization are copied, so a path that startVideo left
      // on the stored request does not carry over.
      commandRequest.setAuthorization(this.request.getAuthorization());
    }

    if (body != null)
    {
      commandRequest.setBody(body);
    }

    try
    {
      response = this.httpClient.sendReadingBody(commandRequest);

      // Code 1 is the logout mode: for forceKick a 200 gives 0 and a 404 gives 32, and in either
      // case the stored request is dropped and the session logged out.
      if (code == 1)
      {
        if (response.hasError())
        {
          result = failCode;
        }
        else
        {
          if (response.getStatusCode() != 200)
          {
            result = failCode;
          }

        }

        this.request = null;
        this.session.logout();

        return result;
      }

      if (response.hasError())
      {
        return failCode;
      }

      switch (response.getStatusCode())
      {
      case 403:
        result = 47;

        break;
      case 200:
        break;
      case 404:
      default:
        result = failCode;
      }

      // Every non-200 status ends as failCode, 403 included, since its 47 is non-zero and is
      // replaced here.
      if (result != 0)
      {
        result = failCode;
      }
    }
    catch (Exception e)
    {
      result = failCode;
    }

    return result;
  }

  public final HttpResponse startVideo()
  {
    // Without a login request there is no stream to open; the caller reports that.
    if (this.request == null)
    {
      return null;
    }
    // Overwrites the path of the stored request itself, which later commands ignore because they
    // copy only host, port and authorization.
    this.request.setPath("/video.mjv?START4" + "&THREAD_ID=" + this.session.getThreadId());

    return sendRequest(this.request);
  }

  public final void release() {
    close();
  }
}
