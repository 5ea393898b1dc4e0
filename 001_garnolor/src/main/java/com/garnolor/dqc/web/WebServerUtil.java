package com.garnolor.dqc.web;

import com.garnolor.dqc.commons.branding.BrandingConstants;
import com.garnolor.dqc.commons.util.ExceptionUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 *
 * Utility functions for web server.
 * 
 *
 */
public class WebServerUtil {

    /**
     * Gets the name of this host.
     * 
     * @return the name of this host.
     */
    public static String getLocalHostname() {
        // "localhost" is returned when the local host name cannot be resolved.
        String hostname = "localhost";

        try {
            hostname = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException ex) {
            // no solution
        }

        return hostname;
    }

    /**
     * Send 401 Unauthorized http Status
     * 
     * @param request the server request
     * @param sendAuthHeader flag to send the WWW-Authenticate header
     * @param realm the www auth realm header.
     * @throws IOException if stream is not writable anymore
     */
    public static void sendUnauthorized(IWebRequest request, boolean sendAuthHeader, String realm) throws IOException {

        // The status must be set before getOutputStream. It throws once the header has gone out.
        request.setResponseStatus(401, "Unauthorized");
        if (sendAuthHeader) {
            if (realm == null) {
                realm = request.getPath();
            }
            // Content-Type is set only together with the authentication header.
            request.setResponseHeader("WWW-Authenticate", "Basic realm=\"" + realm + "\"");
            request.setResponseHeader("Content-Type", "text/html; charset=UTF-8");
        }

        PrintStream ps = new PrintStream(request.getOutputStream(), true, "UTF-8");
        ps.println("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/1999/REC-html401-19991224/loose.dtd\">\n");
        ps.println("<HTML>\n");
        ps.println("<HEAD>\n");
        ps.println("<TITLE>Error</TITLE>\n");
        ps.println("<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n");
        ps.println("</HEAD>\n");
        ps.println("<BODY><H1>401 Unauthorized.</H1></BODY>\n");
        ps.println("</HTML>\n");
        // Closing the PrintStream also closes the request's output stream.
        ps.close();
    }

    /**
     * Sends simple HTTP error.
     * 
     * @param sock open socket
     * @param t exception to be sent
     * @param message error message
     */
    public static void reportError(Socket sock, Throwable t, String message) {
        reportError(sock, 500, message, t);
    }

    /**
     * Sends simple HTTP error.
     * 
     * @param sock open socket
     * @param errorCode HTTP error code (see {@link HttpStatusCode})
     * @param message error message
     * @param t exception to be sent
     */
    public static void reportError(Socket sock, int errorCode, String message, Throwable t) {
        // Nothing is written to a closed socket or one whose output is shut down.
        if (sock.isOutputShutdown() || (sock.isClosed())) {
            return;
        }

        try {
            // This 2000 ms read timeout stays set on the socket after this method returns.
            sock.setSoTimeout(2000);
            PrintStream ps = new PrintStream(sock.getOutputStream(), true, "UTF-8");
            HttpStatusCode sc = HttpStatusCode.getCodeInfo(errorCode);
            // This is a raw HTTP/1.0 response without Content-Length, so the body ends only when
            // the socket closes. This method leaves the socket open.
            ps.print("HTTP/1.0" + " " + errorCode + " " + sc.getStatus() + "\r\n");
            ps.print("Connection: Close" + "\r\n");
            ps.print("\r\n");
            ps.print(sc.getMessage("") + "\r\n");

            if (message != null) {
                ps.print(message + "\r\n");
            }

            if (t != null) {
                t.printStackTrace(ps);
            }

            ps.flush();
        } catch (IOException e) {
            // no solution
        }
    }

    /**
     * Simple WebRequest based error report.
     * 
     * @param request web request
     * @param t exception
     */
    public static void reportError(IWebRequest request, Throwable t) {
        // setResponseStatus throws once the header is sent. The trace is then still appended to
        // the body already under way.
        try {
            request.setResponseStatus(IWebRequest.HTTP_STATUS_INTERNAL_SERVER_ERROR, t.getMessage());
        } catch (Exception ex) {
            // no solution
        }

        try {
            PrintStream ps = new PrintStream(request.getOutputStream(), true, "UTF-8");

            ps.print("The following error has occurred:\r\n");
            ps.print(ExceptionUtil.getExceptionMessage(t) + "\r\n\r\n");
            ps.print("Detailed trace:\r\n");

            t.printStackTrace(ps);

            // The stream is flushed but not closed, so the request's owner still closes it.
            ps.flush();
        } catch (Exception ex) {
            // no solution
        }
    }

    /**
     * 404 not found report.
     * 
     * @param request web request
     * @param message http reason
     */
    public static void pageNotFound(IWebRequest request, String message) {
        // This is outside the try, so a request whose header is already sent throws here.
        request.setResponseStatus(IWebRequest.HTTP_STATUS_NOT_FOUND, message);

        try {
            PrintStream ps = new PrintStream(request.getOutputStream(), true, "UTF-8");
            String qs = request.getQueryString();
            if (qs == null) {
                qs = "";
            } else {
                qs = "?" + qs;
            }
            ps.print("The page " + request.getPath() + qs + " could not be found.");
            ps.flush();
            ps.close();
        } catch (Exception ex) {
            // no solution
        }
    }

    /**
     * Quietly close socket.
     * 
     * @param sock open socket
     */
    public static void safeClose(Socket sock) {
        if (!sock.isClosed()) {
            try {
                sock.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Send page default server info page.
     * 
     * @param request web request
     * @param message message from server
     * @param details detailed info
     * @throws IOException if there is I/O error during writing
     */
    public static void sendServerInfo(IWebRequest request, String message, String... details) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        sb.append("<title>" + BrandingConstants.VENDOR_NAME_PREFIX + " Server</title>");
        sb.append("</head><body>");
        sb.append("<h1>" + BrandingConstants.VENDOR_NAME_PREFIX + " Server</h1>");
        if (message != null) {
            // Message and details go through XmlWriter.normalize. The branding prefix is inserted
            // as is.
            sb.append("<h2>" + XmlWriter.normalize(message) + "</h2>");
        }
        for (String text : details) {
            sb.append("<p>" + XmlWriter.normalize(text) + "</p>");
        }
        sb.append("</body></html>");
        OutputStream os = request.getOutputStream();
        try {
            os.write(StringUtil.getUtf8Bytes(sb.toString()));
        } finally {
            // The stream is closed even if writing fails.
            FsUtil.safeClose(os);
        }
    }

}
