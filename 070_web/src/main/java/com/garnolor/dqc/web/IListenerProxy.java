/*
 * Per-listener handle for adding, finding and removing path handlers and for resolving the
 * listener's URL for a request.
 */
package com.garnolor.dqc.web;

public interface IListenerProxy {

    public void addHandler(String path, boolean exactPath, IWebRequestHandler requestHandler);

    public IWebRequestHandler findFirstHandlerForLocation(String path);

    public void removeHandler(String path);

    public String findListenerUrl(IWebRequest request);
}
