/*
 * Adapts a servlet request and response pair to the IWebRequest interface, so dispatch code can
 * read request data and shape the response through one object. Nearly every accessor first checks
 * a volatile finished flag and throws IllegalStateException once markAsFinished has run. The
 * Spring security context captured at construction is put back on the current thread before
 * identity lookups. close writes a plain-text error body for statuses of 300 and above, then
 * closes both streams. The redirect methods build an absolute, normalized URL, set the status and
 * Location header, and write a short HTML body.
 */
package com.garnolor.dqc.web.jetty;

import com.garnolor.dqc.commons.io.WriteDetectingOutputStream;
import com.garnolor.dqc.commons.security.IIdentity;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.commons.MimeType;
import com.garnolor.dqc.io.commons.Sequence;
import com.garnolor.dqc.web.HttpDispatcher;
import com.garnolor.dqc.web.HttpStatusCode;
import com.garnolor.dqc.web.IWebRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;

public class ServletWebRequest implements IWebRequest {

	private static final Logger logger = LoggerFactory.getLogger(ServletWebRequest.class);

	/**
	 * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. The L suffixes keep the
	 * product in long arithmetic, and FORCED caching adds it to the current time for the Expires
	 * header.
	 */
	private static final long CACHE_EXPIRES = 7L * 24L * 60L * 60L * 1000L;

	/**
	 * HTTP date pattern; the English locale yields English day and month abbreviations whatever
	 * the JVM default locale is.
	 */
	private static final ThreadSafeSimpleDateFormat httpDateFormat = new ThreadSafeSimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z",
			Locale.ENGLISH);

	static {
		// HTTP dates are stated in GMT, so the zone is fixed once here rather than taken from the
		// JVM default; the z letter then prints GMT.
		httpDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * Message of the IllegalStateException that guarded methods throw after markAsFinished.
	 */
	public static final String ALREADY_PROCESSED_REQUEST = "Cannot access already processed request";

	private static final Sequence requestSequence = new Sequence();

	// === instance properties ==

	private final HttpServletRequest req;

	private final HttpServletResponse res;

	/**
	 * Wall-clock milliseconds taken when this wrapper is constructed.
	 */
	private final long requestTime;

	private final long correlationId;

	/**
	 * Filled lazily by getHostAndPort and reused for the rest of the request.
	 */
	private String cachedHostString;

	/**
	 * Explanation from setResponseStatus; writeError prints it in place of the default message for
	 * the status code.
	 */
	private String statusExpl;

	private WriteDetectingOutputStream outputStream;

	/**
	 * Context of the constructing thread; ensureSecurityContext reinstalls it on whichever thread
	 * later asks about the user.
	 */
	private final SecurityContext securityContext;

	/**
	 * Volatile so that markAsFinished on one thread is seen by the checks on another.
	 */
	private volatile boolean finished = false;

	public ServletWebRequest(HttpServletRequest req, HttpServletResponse res) {
		this.req = req;
		this.res = res;
		this.requestTime = System.currentTimeMillis();
		// The cast and unboxing throw NullPointerException if the attribute is absent and
		// ClassCastException if it is not a Long.
		this.correlationId = (Long) req.getAttribute(HttpDispatcher.CORRELATION_ID);
		this.securityContext = SecurityContextHolder.getContext();
	}

	// === public methods ================================================================================

	@Override
	public InputStream getInputStream() throws IOException {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return req.getInputStream();
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return res.getOutputStream();
	}

	@Override
	public void close() throws IOException {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		// Any status of 300 or more, redirects included, gets error text. After sendRedirect the
		// body has already been flushed, so writeError finds the response committed and only logs.
		if (getResponseStatus() >= 300) {
			writeError(getOutputStream());
		}
		// These getters repeat the finished check, so close throws IllegalStateException if called
		// after markAsFinished.
		getInputStream().close();
		getOutputStream().close();
	}

	/**
	 * After this, every guarded method throws, close included, so close must run before it.
	 */
	public void markAsFinished() {
		finished = true;
	}

	/**
	 * Always logs the status line at error level, but writes a body only while headers are unsent.
	 * For 404 with no explanation it writes "Error: 404 - " plus the status text, then the code's
	 * message for the request path.
	 */
	private void writeError(OutputStream out) throws IOException {
		int status = getResponseStatus();
		String message = "Error: " + status + " - " + HttpStatusCode.getCodeInfo(status).getStatus();
		logger.error(message);
		if (res.isCommitted()) {
			return;
		}
		println(out, message);
		if (statusExpl != null) {
			println(out, statusExpl);
		} else {
			println(out, HttpStatusCode.getCodeInfo(status).getMessage(getPath()));
		}
	}

	private void println(OutputStream out, String message) throws IOException {
		// Each line is UTF-8 encoded and ends with CRLF.
		out.write(StringUtil.getUtf8Bytes(message + "\r\n"));
	}

	@Override
	public MimeType getContentType() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		String contentType = req.getContentType();
		// A request without a Content-Type header yields null rather than a MimeType.
		return contentType != null ? new MimeType(contentType) : null;
	}

	@Override
	public long getContentLength() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		// The servlet API reports -1 when the length is unknown, widened here to long.
		return req.getContentLength();
	}

	@Override
	public Set<String> getRequestHeaders() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		// Copies the container's enumeration into a new set that the caller may keep or modify.
		Set<String> headerSet = new HashSet<>();
		Enumeration<String> headerNames = req.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			headerSet.add(headerNames.nextElement());
		}
		return headerSet;
	}

	@Override
	public String getRequestHeader(String name) {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return req.getHeader(name);
	}

	@Override
	public Object getAttribute(String name) {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return req.getAttribute(name);
	}

	@Override
	public void setAttribute(String name, Object value) {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		req.setAttribute(name, value);
	}

	private void ensureSecurityContext() {
		// Container user and role lookups may consult the thread's security context, so the
		// captured one is set first.
		SecurityContextHolder.setContext(securityContext);
	}

	@Override
	public IIdentity getUserIdentity() {
		// Name and role answers come from the servlet request, each after the captured security
		// context is restored on the calling thread.
		return new IIdentity() {

			public String getName() {
				ensureSecurityContext();
				return req.getRemoteUser();
			}

			@Override
			public boolean hasRole(String roleName) {
				ensureSecurityContext();
				return req.isUserInRole(roleName);
			}

			public String getAttribute(String name) {
				return null;
			}

			public void setAttribute(String name, String value) {
			}

			public void removeAttribute(String name) {
			}
		};
	}

	@Override
	public long getRequestTime() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return requestTime;
	}

	@Override
	public long getCorrelationId() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return correlationId;
	}

	@Override
	public String getMethod() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return req.getMethod();
	}

	@Override
	public String getPath() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return req.getRequestURI();
	}

	@Override
	public String getPathInfo() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return req.getPathInfo();
	}

	@Override
	public String getPathPrefix(boolean withSlash) {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		// Context path "/app" and servlet path "/api" give "/app/api", or "/app/api/" when
		// withSlash is true.
		String prefix = req.getContextPath() + req.getServletPath();
		return withSlash ? prefix + "/" : prefix;
	}

	@Override
	@Deprecated
	public void setLocation(String location) {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
	}

	@Override
	public String getProtocol() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return req.getProtocol();
	}

	@Override
	public String getQueryString() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return req.getQueryString();
	}

	@Override
	public String getParameter(String name) {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return req.getParameter(name);
	}

	@Override
	public MultiHashMap<String, String> getParameters() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		MultiHashMap<String, String> params = new MultiHashMap<>();
		for (Map.Entry<String, String[]> entry : req.getParameterMap().entrySet()) {
			// Every value of a parameter is kept, in the order of the container's array.
			params.putAll(entry.getKey(), Arrays.asList(entry.getValue()));
		}
		return params;
	}

	@Override
	public String[] getParameterValues(String name) {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return req.getParameterValues(name);
	}

	@Override
	public String[] searchParams(String prefix) {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return new String[0];
	}

	@Override
	public int getResponseStatus() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return res.getStatus();
	}

	@Override
	public void setResponseStatus(int status, String expl) {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		// The status goes to the servlet response at once; the explanation is stored only for
		// writeError.
		res.setStatus(status);
		statusExpl = expl;
	}

	@Override
	public InetAddress getRemoteAddress() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		try {
			// The remote address is an IP literal, so getByName parses it without a name lookup;
			// the checked exception is rethrown unchecked.
			return InetAddress.getByName(req.getRemoteAddr());
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public int getRemotePort() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return req.getRemotePort();
	}

	@Override
	public boolean isSsl() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return req.isSecure();
	}

	@Override
	public int getPort() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		// Local port on which the connection arrived, not the port named in the Host header.
		return req.getLocalPort();
	}

	@Override
	public String getHostAndPort() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}

		if (cachedHostString != null) {
			return cachedHostString;
		}

		// The Host header wins when present, with spaces removed: "example.org: 8080" becomes
		// "example.org:8080".
		String hostHdr = getRequestHeader("Host");
		if (hostHdr != null) {
			cachedHostString = StringUtil.strReplace(hostHdr, " ", "");
			return cachedHostString;
		}

		// Fallback is the local interface address; only port 80 is left out, so local port 8443
		// gives "<address>:8443", and 443 is kept even over TLS.
		String host = req.getLocalAddr();
		int port = getPort();
		if (port == 80) {
			cachedHostString = host;
		} else {
			cachedHostString = host + ":" + port;
		}
		return cachedHostString;
	}

	@Override
	public void setCaching(Caching caching) {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		switch (caching) {
		case DISABLED:
			res.setHeader("Pragma", "no-cache");
			res.setHeader("Cache-Control", "no-cache");

			break;
		case FORCED:
			// One timestamp feeds both headers, so Expires is exactly CACHE_EXPIRES after
			// Last-Modified, both printed in GMT.
			long now = System.currentTimeMillis();
			res.setHeader("Last-Modified", httpDateFormat.format(new Date(now)));
			res.setHeader("Expires", httpDateFormat.format(new Date(now + CACHE_EXPIRES)));
			break;
		}
	}

	@Override
	public boolean isCommited() {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		return res.isCommitted();
	}

	@Override
	public void addResponseHeader(String name, Object value) {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		// Appends a further value for the name, whereas setResponseHeader replaces existing ones;
		// String.valueOf turns a null value into "null".
		res.addHeader(name, String.valueOf(value));
	}

	@Override
	public void setResponseHeader(String name, Object value) {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
		res.setHeader(name, String.valueOf(value));
	}

	@Override
	public void commitHeader() throws IOException {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}
	}

	@Override
	public void sendError(int sc, String msg) throws IOException {
		res.sendError(sc, msg);
	}

	@Override
	public void sendRedirect(String redirectUrl) throws IOException {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}

		try {
			sendRedirect(redirectUrl, false);
		} catch (URISyntaxException e) {
			// The URI parse error is wrapped unchecked because the interface method declares only
			// IOException.
			throw new WrappingRuntimeException(e);
		}
	}

	@Override
	public void sendPermanentRedirect(String redirectUrl) throws IOException {
		if (finished) {
			throw new IllegalStateException(ALREADY_PROCESSED_REQUEST);
		}

		try {
			sendRedirect(redirectUrl, true);
		} catch (URISyntaxException e) {
			throw new WrappingRuntimeException(e);
		}
	}

	/**
	 * A relative URL without a leading slash is appended to the full request path as if it were a
	 * directory: path "/app/list" and "edit?id=3" give "/app/list/edit?id=3", then scheme and host
	 * are prefixed. Absolute URLs are only normalized.
	 */
	private void sendRedirect(String redirectUrl, boolean permanent) throws IOException, URISyntaxException {
		URI uri = new URI(redirectUrl);
		boolean absUri = uri.isAbsolute();

		if (!absUri) {
			if (!redirectUrl.startsWith("/")) {
				String p = getPath();
				if (!p.endsWith("/")) {
					p += "/";
				}
				redirectUrl = p + redirectUrl;
			}
			String proto = isSsl() ? "https://" : "http://";
			redirectUrl = proto + getHostAndPort() + redirectUrl;
		}

		// Normalizing removes "." and ".." segments, so "/app/list/../x" becomes "/app/x".
		redirectUrl = new URI(redirectUrl).normalize().toString();

		// Permanent redirects use 301, the others 302; the explanation feeds writeError if it
		// still runs.
		if (permanent) {
			setResponseStatus(HttpServletResponse.SC_MOVED_PERMANENTLY, "Moved Permanently");
		} else {
			setResponseStatus(HttpServletResponse.SC_MOVED_TEMPORARILY, "Redirected");
		}
		setResponseHeader("Location", redirectUrl);
		setResponseHeader("Content-type", "text/html; charset=UTF-8");

		// The same escaped string serves as attribute and text, so a quote in the URL cannot close
		// the href attribute.
		String htmlUrl = escapeHtml(redirectUrl);
		String message = "<html><head><title>Moved</title></head><body>\n<h1>Moved</h1><p>Redirected to <a href=\""
				+ htmlUrl + "\">" + htmlUrl + "</a>.</p></body></html>\n";

		// Writing, flushing and closing commits the response, which is why a later close writes no
		// error body.
		OutputStream os = getOutputStream();
		os.write(StringUtil.getUtf8Bytes(message));
		os.flush();
		os.close();
	}

	/**
	 * Replaces the five HTML-significant characters with entities and copies the rest: "a&b<c"
	 * becomes "a&amp;b&lt;c". The builder starts at the input length and grows as entities
	 * lengthen it.
	 */
	private static String escapeHtml(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
