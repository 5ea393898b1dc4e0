package com.garnolor.dqc.communication.rpc.protocol;

/**
 * RPC call extracted from a request message: interface, method, method signature and arguments.
 */
public class Request {

    /** Fully qualified name of the called interface. */
    private String className;

    /** Simple name of the called method. */
    private String method;

    /** Signature of the method's parameters. */
    private String signature;

    /** Arguments of the call. */
    private Object[] args;

    /**
     * Name of the called interface as the server's naming container knows it.
     */
    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * Kept next to the method name to describe the called method's parameters.
     */
    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Object[] getArgs() {
        return args;
    }

    /**
     * Stored as given; nothing here checks the count or types against the signature.
     */
    public void setArgs(Object[] args) {
        this.args = args;
    }
}
