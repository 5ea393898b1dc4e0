/*
 * Visitor callback invoked with an HttpClientRequest.
 */
package com.garnolor.dqc.io.http;

public interface IRequestVisitor {

    void visit(HttpClientRequest request);

}
