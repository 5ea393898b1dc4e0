package com.garnolor.dqc.commons.http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Base64;
import java.util.function.Consumer;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * SPNEGO (HTTP Negotiate) authentication with a Kerberos login made from a
 * {@link KerberosConfiguration}. The server is first asked without credentials; when it answers
 * with <code>WWW-Authenticate: Negotiate</code>, the Kerberos login is made and the GSS tokens are
 * exchanged until the security context is established. The cookies of the accepted response
 * become the token.
 */
public class KerberosAuthenticator implements Authenticator
{

	public static final String WWW_AUTHENTICATE = "WWW-Authenticate";
	public static final String AUTHORIZATION = "Authorization";
	public static final String NEGOTIATE = "Negotiate";

	/**
	 * Every request of the sequence uses this method, set after the connection configurator has
	 * run.
	 */
	private static final String AUTH_HTTP_METHOD = "OPTIONS";
	private static final String SPNEGO_OID = "1.3.6.1.5.5.2";

	private final KerberosConfiguration configuration;
	private final Consumer<String> logger;
	private ConnectionConfigurator connConfigurator;

	/**
	 * @param configuration Kerberos login to use
	 * @param logger receives debug messages of the sequence, may be null
	 */
	public KerberosAuthenticator(KerberosConfiguration configuration, Consumer<String> logger)
	{
		this.configuration = configuration;
		this.logger = logger;
	}

	@Override
	public void setConnectionConfigurator(ConnectionConfigurator connConfigurator)
	{
		this.connConfigurator = connConfigurator;
	}

	@Override
	public void authenticate(URL url, AuthenticatedURL.Token token) throws IOException, AuthenticationException
	{
		// A set token is still valid (callers clear expired ones), so no new sequence is needed.
		if (token.isSet())
			return;
		// The first request carries no Authorization header.
		HttpURLConnection conn = openConnection(url);
		conn.connect();
		// Only a 401 with a Negotiate challenge starts SPNEGO. Any other answer goes to
		// extractToken, which throws unless the status is 200, 201 or 202.
		if (isNegotiate(conn))
		{
			debug("Performing SPNEGO sequence for " + url);
			doSpnegoSequence(url, token);
		}
		else
		{
			// The server does not ask for Kerberos; its answer is taken as it is.
			debug("Server did not ask for SPNEGO, URL: " + url + ", status: " + conn.getResponseCode());
			AuthenticatedURL.extractToken(conn, token);
		}
	}

	private HttpURLConnection openConnection(URL url) throws IOException
	{
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		if (connConfigurator != null)
			conn = connConfigurator.configure(conn);
		conn.setRequestMethod(AUTH_HTTP_METHOD);
		return conn;
	}

	private boolean isNegotiate(HttpURLConnection conn) throws IOException
	{
		if (conn.getResponseCode() != HttpURLConnection.HTTP_UNAUTHORIZED)
			return false;
		String authHeader = conn.getHeaderField(WWW_AUTHENTICATE);
		return authHeader != null && authHeader.trim().startsWith(NEGOTIATE);
	}

	private void doSpnegoSequence(final URL url, final AuthenticatedURL.Token token) throws IOException, AuthenticationException
	{
		LoginContext loginContext;
		try
		{
			loginContext = configuration.getLoginContext();
			// A fresh login is made for each sequence, and the finally block below always logs
			// out.
			loginContext.login();
		}
		catch (LoginException e)
		{
			throw new AuthenticationException("Kerberos login failed", e);
		}
		try
		{
			Subject.doAs(loginContext.getSubject(), (PrivilegedExceptionAction<Void>) () -> {
				// The service principal is HTTP/<canonical host name> in the client's realm.
				String host = InetAddress.getByName(url.getHost()).getCanonicalHostName();
				GSSManager gssManager = GSSManager.getInstance();
				// Host-based service names take the form "service@host".
				GSSName serviceName = gssManager.createName("HTTP@" + host, GSSName.NT_HOSTBASED_SERVICE);
				GSSContext gssContext = gssManager.createContext(serviceName, new Oid(SPNEGO_OID), null, GSSContext.DEFAULT_LIFETIME);
				try
				{
					// Both requests must be made before the first initSecContext call.
					gssContext.requestCredDeleg(true);
					gssContext.requestMutualAuth(true);
					// An empty input token starts the context.
					byte[] inToken = new byte[0];
					HttpURLConnection conn = null;
					while (!gssContext.isEstablished())
					{
						byte[] outToken = gssContext.initSecContext(inToken, 0, inToken.length);
						// A null output token means there is nothing more to send.
						if (outToken == null)
							break;
						// Each round opens a new connection; conn keeps the last one, whose
						// response supplies the cookies.
						conn = openConnection(url);
						conn.setRequestProperty(AUTHORIZATION, NEGOTIATE + " " + Base64.getEncoder().encodeToString(outToken));
						conn.connect();
						inToken = readToken(conn);
						if (inToken == null)
							// Accepted without a final server token.
							break;
					}
					// This happens when the first initSecContext call returned null.
					if (conn == null)
						throw new AuthenticationException("Invalid SPNEGO sequence, no token was sent");
					AuthenticatedURL.extractToken(conn, token);
					debug("SPNEGO sequence completed for " + url);
				}
				finally
				{
					// The context is disposed even when the exchange fails.
					gssContext.dispose();
				}
				return null;
			});
		}
		catch (PrivilegedActionException e)
		{
			// IOException and AuthenticationException thrown inside the action reach callers
			// unwrapped; any other exception, such as GSSException, is wrapped.
			Exception cause = e.getException();
			if (cause instanceof IOException)
				throw (IOException) cause;
			if (cause instanceof AuthenticationException)
				throw (AuthenticationException) cause;
			throw new AuthenticationException(cause);
		}
		finally
		{
			try
			{
				// A failed logout is only logged, so it cannot replace the sequence's own result
				// or exception.
				loginContext.logout();
			}
			catch (LoginException e)
			{
				debug("Kerberos logout failed: " + e.getMessage());
			}
		}
	}

	/**
	 * Reads the server's GSS token; null when the server accepted the request without one.
	 */
	private byte[] readToken(HttpURLConnection conn) throws IOException, AuthenticationException
	{
		int status = conn.getResponseCode();
		// During the exchange only 200 and 401 are valid.
		if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_UNAUTHORIZED)
			throw new AuthenticationException("Invalid SPNEGO sequence, URL: " + conn.getURL() + ", status code: " + status);
		String authHeader = conn.getHeaderField(WWW_AUTHENTICATE);
		if (authHeader == null || !authHeader.trim().startsWith(NEGOTIATE))
		{
			// A 200 without a challenge means acceptance without a final token; a 401 without one
			// is an error.
			if (status == HttpURLConnection.HTTP_OK)
				return null;
			throw new AuthenticationException("Invalid SPNEGO sequence, '" + WWW_AUTHENTICATE + "' header incorrect: " + authHeader);
		}
		// For example, "Negotiate YWJj" yields the Base64 text "YWJj", which is decoded into
		// bytes.
		String negotiation = authHeader.trim().substring(NEGOTIATE.length()).trim();
		return Base64.getDecoder().decode(negotiation);
	}

	private void debug(String msg)
	{
		if (logger != null)
			logger.accept(msg);
	}

}
