/*
 * HTTP method names; HttpConnection uses only POST for its request line.
 */
package com.garnolor.dqc.io.http;

public enum RequestMethod {
    GET,
    POST,
    PUT,
    DELETE,
    REPORT
}
