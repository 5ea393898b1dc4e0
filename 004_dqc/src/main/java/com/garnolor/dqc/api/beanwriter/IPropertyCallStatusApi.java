package com.garnolor.dqc.api.beanwriter;

/**
 * Property accessor call status.
 */
public interface IPropertyCallStatusApi {

    /**
     * Every API interface in this package carries its own numeric apiId constant.
     */
    long apiId = 406;

    /**
     * Returns the exception recorded for a call, if there was one.
     */
    Exception getException();
}
