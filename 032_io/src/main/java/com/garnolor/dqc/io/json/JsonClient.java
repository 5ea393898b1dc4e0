package com.garnolor.dqc.io.json;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.MimeType;
import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.HttpClientRequest;
import com.garnolor.dqc.io.http.HttpClientResponse;
import com.garnolor.dqc.io.http.RequestTimeoutException;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Enables JSON data exchange with web server, via HTTP.
 */
public class JsonClient {
	private CommonHttpClient client = new CommonHttpClient();
	private String acceptLanguage;
	private boolean lenient;


	/**
	 * Creates JSON client for unauthenticated connection. Following requests will not carry authentication credentials.
	 */
	public JsonClient() {
		// Null username means no credentials are configured on the HTTP client.
		this(null, null);
	}

	/**
	 * Creates JSON client for authenticated connection. If username is not null, following requests will carry the given authentication
	 * credentials.
	 *
	 * @param username
	 *            username
	 * @param password
	 *            password
	 */
	public JsonClient(String username, String password) {
		if (username != null) {
			client.setAuthentication(username, password, true);
		}
		// Defaults to the JVM locale, for example "en-US", or just "en" when the locale has no
		// country.
		acceptLanguage = defaultLanguageCode();
	}

	public void setAcceptLanguage(String acceptLanguage) {
		this.acceptLanguage = acceptLanguage;
	}

	/**
	 * Sets whether responses are parsed leniently.
	 */
	@SuppressWarnings("hiding")
	public void setLenient(boolean lenient) {
		this.lenient = lenient;
	}

	/**
	 * Does GET request and expects JSON response that can be converted into {@link Map}. Should be used whenever you expect the response to be in JSON
	 * object format (enclosed by parentheses {, })
	 *
	 * @param url
	 *            full URL of web service.
	 *
	 * @return JSON object converted to map
	 * @throws JsonClientException
	 *             when the request fails or the response is not JSON
	 *
	 */
	public Map<String, Object> doGetAsMap(String url) throws JsonClientException {
		@SuppressWarnings("unchecked")
		Map<String, Object> jsonResponse = (Map<String, Object>) doGet(url);
		return jsonResponse;
	}

	/**
	 * Does GET request and expects JSON response that can be converted into {@link Map} or {@link java.util.List}. Should be used whenever you expect
	 * the response to be either in JSON object format (enclosed by parentheses {} ) or JSON array format (enclosed by brackets [] )
	 *
	 * @param url
	 *            full URL of web service
	 *
	 * @return parsed JSON response
	 * @throws JsonClientException
	 *             when the request fails or the response is not JSON
	 *
	 */
	public Object doGet(String url) throws JsonClientException {
		try {
			HttpClientRequest request = client.createGetRequest(url);
			// JSON is preferred, with text/json accepted at the lower weight 0.9.
			request.setHeader("Accept", "application/json, text/json; q=0.9");
			if (acceptLanguage != null) {
				request.setHeader("Accept-Language", acceptLanguage);
			}

			HttpClientResponse response = client.makeRequest(request);
			return readResponse(response, url);
		} catch (IOException e) {
			throw new JsonClientException("Failed to retrieve data from server", url, e);
		} catch (HttpClientException e) {
			throw new JsonClientException("Failed to retrieve data from server: " + e.getMessage(), url, e);
		} catch (RequestTimeoutException e) {
			throw new JsonClientException("Failed to retrieve data from server: " + e.getMessage(), url, e);
		}
	}

	/**
	 * Does POST request and expects JSON response. Data are serialized and sent as JSON content type.
	 *
	 * @param url
	 *            full URL of web service
	 * @param data
	 *            data to be serialized
	 * @return parsed JSON response
	 * @throws JsonClientException
	 */
	public Object doPost(String url, Object data) throws JsonClientException {
		return doPost(url, data, null, null);
	}

	/**
	 * Does POST request and expects JSON response. Data are serialized and sent as JSON content type. Allows to alter the request before sending and
	 * intercept the response before parsing it.
	 *
	 * @param url
	 *            full URL of web service
	 * @param data
	 *            data to be serialized
	 * @param before
	 *            consumer that allows for example set headers or authentication. If it's null nothing happen
	 * @param after
	 *            consumer that allows for example check cookies or headers. If it's null nothing happen
	 * @return parsed JSON response
	 * @throws JsonClientException
	 */
	public Object doPost(String url, Object data, Consumer<HttpClientRequest> before, Consumer<HttpClientResponse> after) throws JsonClientException {
		try {
			HttpClientRequest request = client.createPostRequest(url);
			request.setHeader("Content-Type", "application/json; charset=UTF-8");
			request.setHeader("Accept", "application/json, text/json; q=0.9");
			if (acceptLanguage != null) {
				request.setHeader("Accept-Language", acceptLanguage);
			}

			StringWriter writer = new StringWriter();
			// The payload is serialized to a string first and then encoded as UTF-8 to match the
			// declared charset.
			JsonBridge.write(data, writer, false);
			request.setPayload(writer.toString().getBytes("UTF-8"));

			// The hook runs after the default headers and payload are set, so it can override
			// either.
			if (before != null) {
				before.accept(request);
			}
			HttpClientResponse response = client.makeRequest(request);
			// Called before the status check in readResponse, so it also sees error responses.
			if (after != null) {
				after.accept(response);
			}
			return readResponse(response, url);
		} catch (IOException e) {
			throw new JsonClientException("Failed to retrieve data from server", url, e);
		} catch (HttpClientException e) {
			throw new JsonClientException("Failed to retrieve data from server: " + e.getMessage(), url, e);
		} catch (RequestTimeoutException e) {
			throw new JsonClientException("Failed to retrieve data from server: " + e.getMessage(), url, e);
		}
	}

	/**
	 * Does PUT HTTP request and expects JSON response. Data are serialized and sent as JSON content type.
	 *
	 * @param url
	 *            full URL of web service
	 * @param data
	 *            data to be serialized
	 * @return parsed JSON response
	 * @throws JsonClientException
	 */
	public Object doPut(String url, Object data) throws JsonClientException {
		try {
			// Unlike GET and POST, the request is built directly and no hooks are offered.
			HttpClientRequest request = new HttpClientRequest("PUT", url);
			request.setHeader("Content-Type", "application/json; charset=UTF-8");
			request.setHeader("Accept", "application/json, text/json; q=0.9");
			if (acceptLanguage != null) {
				request.setHeader("Accept-Language", acceptLanguage);
			}

			StringWriter writer = new StringWriter();
			JsonBridge.write(data, writer, false);
			request.setPayload(writer.toString().getBytes("UTF-8"));

			HttpClientResponse response = client.makeRequest(request);
			return readResponse(response, url);
		} catch (IOException e) {
			throw new JsonClientException("Failed to retrieve data from server", url, e);
		} catch (HttpClientException e) {
			throw new JsonClientException("Failed to retrieve data from server: " + e.getMessage(), url, e);
		} catch (RequestTimeoutException e) {
			throw new JsonClientException("Failed to retrieve data from server: " + e.getMessage(), url, e);
		}
	}

	public void setIgnoreCertificateErrors(boolean ignoreCertificateErrors) {
		client.setIgnoreCertificateErrors(ignoreCertificateErrors);
	}

	public boolean isIgnoreCertificateErrors() {
		return client.isIgnoreCertificateErrors();
	}

	public void setCookies(URL url, Map<String, String> cookies) {
		client.setCookies(url, cookies);
	}

	/**
	 * Order matters: status is checked before content type, so an HTML error page reports its
	 * status rather than a content-type mismatch.
	 */
	private Object readResponse(HttpClientResponse response, String url) throws JsonClientException, IOException {
		int statusCode = response.getResponseCode();

		InputStream is = response.getContentAsStream();
		if (is == null) {
			throw new JsonClientException("Failed to retrieve data from server", url, statusCode, null);
		}
		try {
			MimeType mime = response.getContentType();
			// UTF-8 is used unless the response declares its own charset.
			String encoding = "UTF-8";
			String charset = response.getContentCharset();
			if (charset != null) {
				encoding = charset;
			}

			// Any status outside 200 to 299 is an error; up to 10240 bytes of the body are kept
			// for the message.
			if (statusCode < 200 || statusCode >= 300) {
				// read beginning of the response (may be text or html)
				String responseContent = readResponse(is, encoding, 10240);

				if (statusCode == 401) {
					throw new JsonClientException("Failed to log in to server", url, statusCode, responseContent);
				} else {
					throw new JsonClientException("Failed to retrieve data from server", url, statusCode, responseContent);
				}
			}

			// A missing content type is accepted; only a declared non-JSON type is rejected.
			if (mime != null && !mime.isOfType("application", "json") && !mime.isOfType("text", "json")) {
				String responseContent = readResponse(is, encoding, 10240);
				throw new JsonClientException("Unexpected response content-type '" + mime + "'. Expecting 'application/json'.", url, statusCode,
						responseContent);
			}

			// A declared empty body yields null rather than a parse error.
			if (response.getContentLength() == 0) {
				return null;
			}

			return JsonBridge.parse(is, lenient, encoding);
		} finally {
			// The stream is closed on every path, including the thrown ones.
			is.close();
		}
	}
	
	/**
	 * Disposes the underlying HTTP client.
	 */
	public void dispose() {
		if (client != null) {
			client.dispose();
		}
	}

	/**
	 * Makes a single read call, so it may return fewer than maxLength bytes even when more are
	 * available; null on end of stream or read error.
	 */
	private String readResponse(InputStream is, String encoding, int maxLength) {
		try {
			byte[] buffer = new byte[maxLength];
			int length = is.read(buffer);
			if (length == -1) {
				return null;
			}
			return new String(buffer, 0, length, encoding);
		} catch (IOException e) {
			return null;
		}
	}

	private String defaultLanguageCode() {
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		if (StringUtil.trimToNull(locale.getCountry()) != null) {
			lang += "-" + locale.getCountry();
		}
		return lang;
	}
}
