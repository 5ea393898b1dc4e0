package com.garnolor.dqc.commons.event;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A dynamic container of event listeners of the same type. Allows to dinamically attach and remove listeners and to obtain listeners invocation proxy object.
 * Access to the listener list is synchronized.
 * <p>
 */
public class ListenerCollection<T> {
    /**
     * Listener list access is synchronized on this instance.
     */
    private final Class<T> listenerClass;
    private final Collection<T> listeners;
    private final T proxyListener;

    @SuppressWarnings("unchecked")
    public ListenerCollection(Class<T> clazz) {
        this.listeners = new ArrayList<T>();
        this.listenerClass = clazz;
        // The proxy is created once and shared, implementing only the listener interface.
        this.proxyListener = (T) Proxy.newProxyInstance(listenerClass.getClassLoader(), new Class<?>[] { listenerClass }, new MappingHandler());
    }

    public void addListener(T listener) {
        if (listener == null)
            throw new IllegalStateException("Attempt to insert null listener");
        // Guards against callers that bypass generics with raw types.
        if (!listenerClass.isAssignableFrom(listener.getClass()))
            throw new IllegalStateException("Incompatible listener class");
        synchronized (this) {
            listeners.add(listener);
        }
    }

    public void removeListener(T listener) {
        synchronized (this) {
            listeners.remove(listener);
        }
    }

    @SuppressWarnings("unchecked")
    public T[] getListeners() {
        synchronized (this) {
            // Returns a snapshot copy, so listeners may add or remove listeners during dispatch
            // without affecting the current loop.
            T[] lists = (T[]) Array.newInstance(listenerClass, listeners.size());
            return listeners.toArray(lists);
        }
    }

    /**
     * Returns a proxy object of the listener's interface whose methods will execute all the registered listeners (in FIFO order). Invoking a listener's method
     * whose return type is different from void throws an {@link IllegalArgumentException}.
     */
    public T getProxy() {
        return proxyListener;
    }

    private final class MappingHandler implements InvocationHandler {

        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (args == null)
                args = new Object[0];

            // hashCode and equals are answered by the proxy itself and never forwarded; identity
            // equality keeps distinct proxies unequal.
            if ("hashCode".equals(method.getName())) {
                return new Integer(0);
            } else if ("equals".equals(method.getName()) && args.length == 1) {
                return (proxy == args[0] ? Boolean.TRUE : Boolean.FALSE);
            }

            // Only void methods can be fanned out, since there is no single return value. This
            // also rejects toString.
            if (method.getReturnType() != void.class) {
                throw new IllegalArgumentException("Listener's method must be of return type void");
            }

            T[] listeners = getListeners();
            for (int i = 0; i < listeners.length; i++) {
                T listener = listeners[i];
                try {
                    method.invoke(listener, args);
                } catch (InvocationTargetException ex) {
                    // The listener's own exception is rethrown unwrapped and stops delivery to the
                    // remaining listeners.
                    throw ex.getTargetException();
                }
            }

            return null;
        }
    }
}
