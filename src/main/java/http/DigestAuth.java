package http;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP Digest authentication (RFC 2617, MD5): builds the Authorization value from the device's
 * WWW-Authenticate challenge.
 */
public final class DigestAuth
{
  private String value = null;

  /**
   * @throws Exception "Wrong authentication challenge" when the challenge is not a Digest one with
   *         a realm and a nonce
   */
  public final void init(String challenge, String username, String password, String uri,
      String method) throws Exception
  {
    if (challenge == null || !challenge.trim().regionMatches(true, 0, "Digest ", 0, 7))
    {
      throw new Exception("Wrong authentication challenge");
    }
    Map<String, String> params = parseParams(challenge.trim().substring(7));
    String realm = params.get("realm");
    String nonce = params.get("nonce");
    if (realm == null || nonce == null)
    {
      throw new Exception("Wrong authentication challenge");
    }
    String qop = params.get("qop");
    boolean auth = false;
    if (qop != null)
    {
      for (String q : qop.split(","))
      {
        auth |= q.trim().equals("auth");
      }
      if (!auth)
      {
        throw new Exception("Wrong authentication challenge");
      }
    }

    String ha1 = md5(username + ":" + realm + ":" + password);
    String ha2 = md5(method + ":" + uri);
    String nc = "00000001";
    String cnonce = md5(Long.toString(new SecureRandom().nextLong())).substring(0, 16);
    String response = auth ? md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2)
        : md5(ha1 + ":" + nonce + ":" + ha2);

    value = "Digest username=\"" + username + "\", realm=\"" + realm + "\", nonce=\"" + nonce
        + "\", uri=\"" + uri + "\", response=\"" + response + "\"";
    if (auth)
    {
      value += ", qop=auth, nc=" + nc + ", cnonce=\"" + cnonce + "\"";
    }
    if (params.get("opaque") != null)
    {
      value += ", opaque=\"" + params.get("opaque") + "\"";
    }
  }

  /**
   * @return 1: the value goes in the Authorization header
   */
  public final int getType()
  {
    return 1;
  }

  public final String getValue()
  {
    return value;
  }

  /**
   * name=value and name="value" pairs separated by commas
   */
  static Map<String, String> parseParams(String text)
  {
    Map<String, String> params = new HashMap<String, String>();
    int i = 0;
    while (i < text.length())
    {
      int eq = text.indexOf('=', i);
      if (eq == -1)
      {
        break;
      }
      String name = text.substring(i, eq).trim().toLowerCase();
      int end;
      String val;
      if (eq + 1 < text.length() && text.charAt(eq + 1) == '"')
      {
        end = text.indexOf('"', eq + 2);
        if (end == -1)
        {
          end = text.length();
        }
        val = text.substring(eq + 2, end);
        end = text.indexOf(',', end);
      }
      else
      {
        end = text.indexOf(',', eq);
        val = text.substring(eq + 1, end == -1 ? text.length() : end).trim();
      }
      params.put(name, val);
      i = end == -1 ? text.length() : end + 1;
    }
    return params;
  }

  static String md5(String text) throws Exception
  {
    byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("ISO-8859-1"));
    StringBuilder hex = new StringBuilder();
    for (byte b : digest)
    {
      hex.append(String.format("%02x", b & 0xff));
    }
    return hex.toString();
  }
}
