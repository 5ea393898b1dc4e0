/*
 * Shared constants for the SOAP call step: the numeric result codes passed to the scorer, score
 * explanations that pair each code with a key, request defaults, and the SOAP 1.1 and 1.2 envelope
 * namespace URIs.
 */
package com.garnolor.dqc.tasks.io.soap;

import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;

/**
 * Soap call constants access class
 */
class SoapCallConstants {

    /**
     * The codes are distinct powers of two, and SoapCallStep passes them to its scorer instance
     * for each row.
     */
    static final int TIMEOUT = 1;
    static final int UNKNOWN_RESPONSE = 2;
    static final int SOAP_FAULT = 4;
    static final int NO_VALID_RESPONSE_XML = 32;
    static final int NO_ROOT_EL_FOUND = 64;
    static final ScoreExplanation SE_TIMEOUT = new ScoreExplanation("WLA_TIMEOUT", TIMEOUT);
    static final ScoreExplanation SE_UNKNOWN_RESPONSE = new ScoreExplanation("WLA_UNKNOWN_RESPONSE", UNKNOWN_RESPONSE);
    static final ScoreExplanation SE_SOAP_FAULT = new ScoreExplanation("WLA_SOAP_FAULT", SOAP_FAULT);
    static final ScoreExplanation SE_NO_ROOT_EL_FOUND = new ScoreExplanation("WLA_NO_ROOT_EL_FOUND", NO_ROOT_EL_FOUND);
    static final long DEFAULT_TIMEOUT_MS = 1000;

    static final String DEFAULT_ENCODING = "utf-8";

    static String SOAP_ENV_NAMESPACE_1_1 = "http://schemas.xmlsoap.org/soap/envelope/";
    static String SOAP_ENV_NAMESPACE_1_2 = "http://www.w3.org/2003/05/soap-envelope";
    static String DEFAULT_SOAP_NAMESPACE_PREFIX = "soap";
}
