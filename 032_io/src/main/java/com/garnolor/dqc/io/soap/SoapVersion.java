/*
 * Chooses how SoapDownloader sends the action and content type.
 */
package com.garnolor.dqc.io.soap;

public enum SoapVersion {
    SOAP_1_1,
    SOAP_1_2
}
