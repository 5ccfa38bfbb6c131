/*
 * Sends one HTTP request described by an HttpRequest through HttpURLConnection and reports the
 * outcome in an HttpResponse as error codes instead of exceptions. It sets the method and headers,
 * writes a POST body, then records the status code and headers; a status counted as unsuccessful
 * returns at that point without a body. Otherwise sendReadingBody reads the whole body,
 * decompressed if needed, into a string and disconnects. send instead hands the open stream to the
 * caller inside the response and keeps the connection and streams in fields for close.
 * networkOperation and networkState record how far the request got, so a failure can be mapped to
 * an error code.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public final class HttpClient
{
  /**
   * Held only for the last send that left its stream open; each such send replaces these
   * references, so close releases only the most recent one.
   */
  private HttpURLConnection connection = null;
  private OutputStream requestOutput = null;

  private InputStream responseInput = null;

  public final void close()
  {
    try
    {
      // The response stream is closed first; the connection reference is dropped without a
      // disconnect, and any exception is swallowed.
      if (this.responseInput != null)
      {
        this.responseInput.close();
        this.responseInput = null;
      }

      if (this.requestOutput != null)
      {
        this.requestOutput.close();
        this.requestOutput = null;
      }

      if (this.connection != null)
      {
        this.connection = null;
      }

    }
    catch (Exception e)
    {
    }
  }

  public final HttpResponse send(HttpRequest request)
  {
    return doRequest(request, false);
  }

  public final HttpResponse sendReadingBody(HttpRequest request)
  {
    return doRequest(request, true);
  }

  private HttpResponse doRequest(HttpRequest request, boolean readBody)
  {
    boolean isPost = false;

    HttpURLConnection con = null;
    OutputStream output = null;
    InputStream input = null;

    HttpResponse resp = new HttpResponse();
    String body = null;
    String url = null;
    String base = null;

    final int NO_OPERATION = 0;

    // networkState marks the phase reached and networkOperation the last stream or connection
    // step; the catch blocks below choose an error code from them.
    int networkState = NO_OPERATION;
    int networkOperation = NO_OPERATION;
    try
    {
      String method = request.getMethod();
      isPost = method.equals("POST");

      if (isPost) {
        body = request.getBody();

      }

      url = request.getPath();

      base = "http://" + request.getHost() + ":" + request.getPort();
      URL u = new URL(base + url);

      
      networkOperation = 1;
      con = (HttpURLConnection)u.openConnection();

      
      networkOperation = 2;
      networkState = 1;
      resp.setHost(u.getHost());
      resp.setPort(u.getPort());

      if (isPost)
      {
        con.setRequestMethod("POST");
      } else {
        con.setRequestMethod("GET");
      }
      con.setRequestProperty("Accept", "*/*");
      if (isPost)
      {
        con.setRequestProperty("Referer", url);
      }

      con.setRequestProperty("Accept-Language", "en-US");

      if (isPost)
      {
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      }

      con.setRequestProperty("Accept-Encoding", "gzip, deflate");

      con.setRequestProperty("Host", resp.getHost() + ":" + resp.getPort());

      con.setRequestProperty("User-Agent", "UNTRUSTED/1.0");

      if (isPost)
      {
        // The length counts chars of the body, while the bytes written come from getBytes with the
        // platform charset.
        con.setRequestProperty("Content-Length", Integer.toString(body == null ? 0 : body.length()));
      }

      if (isPost)
      {
        con.setRequestProperty("Catch-Control", "no-cache");
      }

      if (request.getAuthorization() != null)
      {
        // Types 0 and 1 go in Authorization, 2 goes in X-Authorization, and any other type adds no
        // header.
        switch (request.getAuthorization().getType()) {
        case 0:
        case 1:
          con.setRequestProperty("Authorization", request.getAuthorization().getValue());

          break;
        case 2:
          con.setRequestProperty("X-Authorization", request.getAuthorization().getValue());
        }

      }

      networkState = 2;
      if (isPost)
      {
        networkOperation = 3;
        output = con.getOutputStream();
        
        networkOperation = 4;
        output.write(body.getBytes());

        if (output != null)
        {
          networkOperation = 9;
          output.close();
          output = null;
          networkOperation = 10;
        }
      }

      networkState = 3;
      resp.setStatusCode(con.getResponseCode());
      networkState = 4;
      String key = null;
      String value = null;
      int i = 0;

      // HttpURLConnection gives index 0 as the status line with a null key, so that entry is
      // skipped; the loop ends at the first index where both key and value are null.
      while (true) {
        key = con.getHeaderFieldKey(i);
        value = con.getHeaderField(i);

        if ((key == null) && (value == null))
        {
          break;
        }

        if (key != null)
        {
          resp.addHeader(key, value);
        }

        i++;
      }

      
      networkState = 5;

      // Only 302, 401, 403 and -1 stop here, with status and headers but no error and no body;
      // other codes such as 404 go on to getInputStream, which throws for them and yields error 5.
      if (!isSuccessStatus(resp.getStatusCode()))
      {
        if (con != null)
        {
          networkOperation = 11;
          con.disconnect();
          con = null;
          networkOperation = 12;
        }

        return resp;
      }

      
      networkOperation = 5;
      input = con.getInputStream();
      // The body comes as the server compressed it, when it took up the Accept-Encoding offer.
      String encoding = con.getContentEncoding();
      if ("gzip".equalsIgnoreCase(encoding))
      {
        input = new GZIPInputStream(input);
      }
      else if ("deflate".equalsIgnoreCase(encoding))
      {
        input = new InflaterInputStream(input);
      }

      
      networkOperation = 6;
      networkState = 6;
      if (readBody)
      {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        byte[] buffer = new byte[4096];

        int count = 0;
        // A read of -1 ends the stream; the bytes become a string in the platform charset and are
        // trimmed.
        while ((count = input.read(buffer, 0, buffer.length)) != -1)
        {
          out.write(buffer, 0, count);
        }
        resp.setBody(out.toString().trim());

        if (input != null)
        {
          networkOperation = 7;
          input.close();
          input = null;
          networkOperation = 8;
        }

        if (con != null)
        {
          networkOperation = 11;
          con.disconnect();
          con = null;
          networkOperation = 12;
        }

        return resp;
      }

      // The caller now reads this stream, and close releases it later.
      resp.setInputStream(input);
      this.connection = con;
      this.requestOutput = output;
      this.responseInput = input;

      return resp;
    }
    catch (ConnectException e)
    {
      // ConnectException is also an IOException, so it has to be caught before the IOException
      // case to get its own code 2.
      resp.setError(2);
    }
    catch (SecurityException e)
    {
      resp.setError(4);
    }
    catch (IOException e)
    {
      // A failure while opening the connection or a stream sets error 5. A failure while closing
      // or disconnecting (steps 7, 9 and 11) sets none, and the reference is dropped so the
      // cleanup below does not try it again.
      switch (networkOperation) {
      case 1:
        con = null;
        resp.setError(5);

        break;
      case 3:
        output = null;
        resp.setError(5);

        break;
      case 5:
        input = null;
        resp.setError(5);

        break;
      case 7:
        input = null;

        break;
      case 11:
        con = null;

        break;
      case 9:
        output = null;

        break;
      default:
        resp.setError(5);
      }
    }
    catch (Exception e)
    {
      // Each state this method sets, 0 through 6, maps to error 5 here.
      switch (networkState) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        resp.setError(5);

        break;
      default:
        resp.setError(-1);
      }
    }

    // Cleanup for the failure paths releases whatever stream or connection is still held, and a
    // failure here sets error 1 only if no earlier error was recorded.
    try
    {
      if (output != null)
      {
        output.close();
      }

    }
    catch (IOException e)
    {
      if (!resp.hasError())
      {
        resp.setError(1);
      }
    }

    try
    {
      if (input != null)
      {
        input.close();
      }

    }
    catch (IOException e)
    {
      if (!resp.hasError())
      {
        resp.setError(1);
      }
    }

    try
    {
      if (con != null)
      {
        con.disconnect();
      }
    } catch (Exception e) {
      if (!resp.hasError())
      {
        resp.setError(1);
      }
    }
    return resp;
  }
  private static boolean isSuccessStatus(int statusCode) {
    // Any status not listed, including 404 and 500, counts as success here.
    boolean ret = true;
    switch (statusCode)
    {
    case -1:
    case 401:
    case 403:
    case 302:
      ret = false;
    }

    return ret;
  }
}
