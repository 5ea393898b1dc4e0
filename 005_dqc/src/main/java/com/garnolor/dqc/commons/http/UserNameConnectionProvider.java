/*
 * Passes the URL through PseudoAuthenticator.appendUser with the user name. Only when both user
 * name and password are non-null does it also send HTTP Basic credentials, the Base64 of the UTF-8
 * bytes of user:password.
 */
package com.garnolor.dqc.commons.http;

import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class UserNameConnectionProvider implements IHttpConnectionProvider
{

    private final String userName;
    private final String password;

	public UserNameConnectionProvider(String userName, String password)
	{
		this.userName = userName;
		this.password = password;
	}

	@Override
	public HttpURLConnection openConnection(URL url) throws IOException
	{
		url = PseudoAuthenticator.appendUser(url, userName);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// With a null password only the URL change applies, and no Authorization header is sent.
		if (userName != null && password != null)
		{
            String userAndPasswod = this.userName + ":" + this.password;
  			conn.addRequestProperty("Authorization", "Basic " + Base64Coder.encode(StringUtil.getUtf8Bytes(userAndPasswod)));
		}
        return conn;
	}

}
