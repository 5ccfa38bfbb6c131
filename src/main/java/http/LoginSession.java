package http;

/**
 * The login session under the name CameraCommands uses; see parser.Session.
 */
public final class LoginSession extends parser.Session
{
}
