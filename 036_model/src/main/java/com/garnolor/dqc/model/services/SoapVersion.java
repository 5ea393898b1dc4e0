/*
 * Enumerates two SOAP protocol versions, each printing as its bare version number.
 */
package com.garnolor.dqc.model.services;

/**
 * Soap versions.
 */
public enum SoapVersion {
    SOAP11("1.1"),
    SOAP12("1.2");

    private String version;

    SoapVersion(String version) {
        this.version = version;
    }

    /**
     * Gives the number rather than the constant name, so SOAP12 prints as "1.2".
     */
    @Override
    public String toString() {
        return version;
    }
}
