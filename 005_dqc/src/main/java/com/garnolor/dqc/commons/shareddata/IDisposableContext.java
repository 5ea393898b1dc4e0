package com.garnolor.dqc.commons.shareddata;

/**
 * Registration point for cleanup callbacks; the owner of the context calls each registered handler
 * when it disposes the context.
 */
public interface IDisposableContext {

    /**
     * Add a handler for disposition. When owner of this {@link IDisposableContext} disposes it, the handler is notified
     * to allows him do a cleanup
     * 
     * @param handler
     */
    public void addDisposableHandler(IDisposableHandler handler);

}
