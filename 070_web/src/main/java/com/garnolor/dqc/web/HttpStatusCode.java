/*
 * Maps numeric HTTP status codes to a reason phrase and a MessageFormat pattern that renders a
 * message about a request path. A static table is filled once at class load through addError.
 * getCodeInfo reads that table and falls back to a fresh "Unknown" entry for codes it lacks.
 * getMessage formats the stored pattern with the path as argument {0}, and the table's instances
 * are shared by every caller.
 */
package com.garnolor.dqc.web;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Class represents simple encapsulation of HTTP status code.
 */
public class HttpStatusCode {
    
    public static final int SC_OK = 200;
    public static final int SC_BAD_REQUEST = 400;
    public static final int SC_NOT_AUTHORIZED = 401;
    public static final int SC_FORBIDDEN = 403;
    public static final int SC_NOT_FOUND = 404;
    public static final int SC_PRECONDITION_FAILED = 412;
    public static final int SC_INTERNAL_ERROR = 500;

    private final String status;
    private final MessageFormat mf;
    /**
     * Keyed by Integer status code; written only in the static block and afterwards only read.
     */
    private static final Map errors = new HashMap();

    static {
        addError(100,"Continue",null);
        addError(101,"Switching Protocols",null);

        addError(200,"OK",null);
        addError(201,"Created",null);
        addError(202,"Accepted",null);
        addError(203,"Non-Authoritative Information",null);
        addError(204,"No Content",null);
        addError(205,"Reset Content",null);
        addError(206,"Partial Content",null);

        addError(300,"Multiple Choices",null);
        // In a MessageFormat pattern a doubled quote yields one literal quote, so path /a renders
        // as '/a'.
        addError(301,"Moved Permanently","The requested resource ''{0}'' was mooved permanently.");
        addError(302,"Found",null);
        addError(303,"See Other",null);
        addError(304,"Not Modified",null);
        addError(305,"Use Proxy",null);
        addError(306,"(Unused)",null);
        addError(307,"Temporary Redirect",null);

        addError(400,"Bad Request",null);
        addError(401,"Unauthorized",null);
        addError(402,"Payment Required",null);
        addError(403,"Forbidden",null);
        addError(404,"Not Found","The requested resource ''{0}'' was not found.");
        addError(405,"Method Not Allowed",null);
        addError(406,"Not Acceptable",null);
        addError(407,"Proxy Authentication Required",null);
        addError(408,"Request Timeout",null);
        addError(409,"Conflict",null);
        addError(410,"Gone",null);
        addError(411,"Length Required",null);
        addError(412,"Precondition Failed",null);
        addError(413,"Request Entity Too Large",null);
        addError(414,"Request-URI Too Long",null);
        addError(415,"Unsupported Media Type",null);
        addError(416,"Requested Range Not Satisfiable",null);
        addError(417,"Expectation Failed",null);

        addError(500,"Internal Server Error","Internal Server Error");
        addError(501,"Not Implemented",null);
        addError(502,"Bad Gateway",null);
        addError(503,"Service Unavailable",null);
        addError(504,"Gateway Timeout",null);
        addError(505,"HTTP Version Not Supported",null);
    }

    /**
     * With no message the status text itself becomes the pattern, so "OK" formats to "OK" whatever
     * path is given.
     */
    public HttpStatusCode(final String status, final String msg) {
        this.status = status;
        this.mf = new MessageFormat(msg != null ? msg : status );
    }

    public static HttpStatusCode getCodeInfo(int code) {
        HttpStatusCode err = (HttpStatusCode)errors.get(new Integer(code));
        if(err != null)
            return err;
        // Codes outside the table get a new, unshared instance on each call; for 999 and path /x
        // the message is: Encountered error 999 while processing the resource '/x'.
        return new HttpStatusCode("Unknown","Encountered error " + code + " while processing the resource ''{0}''");
    }

    private static void addError(int code,String status,String expl) {
        errors.put(new Integer(code),new HttpStatusCode(status, expl));
    }

    /**
     * MessageFormat is not synchronized and table entries are shared, so calls on one instance are
     * serialized.
     */
    public synchronized String getMessage(String path) {
        return mf.format(new Object[] { path},new StringBuffer(),null).toString();
    }

    public String getStatus() {
        return status;
    }
}
