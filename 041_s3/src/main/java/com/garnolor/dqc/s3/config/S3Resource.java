/*
 * Holds one named S3 connection configuration (credentials, location, encryption settings and the
 * kind of S3-compatible service) and checks it for required values. For AWS the location comes
 * from the URL, while other services need a bucket and an endpoint, matching how
 * S3Address.Builder.withResource reads the resource. The credential getters carry the Password
 * annotation with encryption enabled.
 */
package com.garnolor.dqc.s3.config;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.s3.hadoop.S3Compatible;
import com.garnolor.dqc.s3.hadoop.S3SseType;

public class S3Resource {
    private String name;
    private String accessKey;
    private String secretKey;
    private String sessionToken;
    private String url;
    private String endpoint;
    private String bucket;
    private S3SseType sseType;
    private String sseKey;
    private String clientEncryptKey;
    /**
     * Defaults to AWS for the no-argument constructor and setters; the full constructor replaces
     * it with whatever S3Compatible.fromString returns.
     */
    private S3Compatible s3Compatible = S3Compatible.AWS;

    public S3Resource() {
    }

    /**
     * Encryption type and compatibility arrive as strings and are converted through the fromString
     * methods of their enums; the other values are stored as given.
     */
    public S3Resource(String name, String url, String bucket, String endpoint,
                      String accessKey, String secretKey, String sessionToken, String sseType, String sseKey,
                      String clientEncryptKey, String s3Compatible) {
        this.name = name;
        this.url = url;
        this.bucket = bucket;
        this.endpoint = endpoint;
        this.accessKey = accessKey;
        this.secretKey = secretKey;
        this.sessionToken = sessionToken;
        this.sseType = S3SseType.fromString(sseType);
        this.sseKey = sseKey;
        this.clientEncryptKey = clientEncryptKey;
        this.s3Compatible = S3Compatible.fromString(s3Compatible);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    @Password(encrypt = true)
    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    @Password(encrypt = true)
    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken){
        this.sessionToken = sessionToken;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public S3SseType getSseType() {
        return sseType;
    }

    public void setSseType(S3SseType sseType) {
        this.sseType = sseType;
    }

    public String getSseKey() {
        return sseKey;
    }

    public void setSseKey(String sseKey) {
        this.sseKey = sseKey;
    }

    @Password(encrypt = true)
    public String getClientEncryptKey() {
        return clientEncryptKey;
    }

    public void setClientEncryptKey(String clientEncryptKey) {
        this.clientEncryptKey = clientEncryptKey;
    }

    public S3Compatible getS3Compatible() {
        return s3Compatible;
    }

    public void setS3Compatible(S3Compatible s3Compatible) {
        this.s3Compatible = s3Compatible;
    }

    /**
     * Each missing value is reported separately rather than stopping at the first, and the result
     * is false if any check failed. A value that trimToNull maps to null counts as missing.
     */
    public boolean validate(IRuntimeErrorsReporter errorReporter) {
        boolean ok = true;

        // Name, access key and secret key are needed for every kind of service.
        if (StringUtil.trimToNull(name) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
                    "runtime.error.s3.noName", null, (String) null);
            ok = false;
        }
        if (StringUtil.trimToNull(accessKey) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
                    "runtime.error.s3.noAccessKey", new Object[] {}, (String) null);
            ok = false;
        }
        if (StringUtil.trimToNull(secretKey) == null) {
            errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
                    "runtime.error.s3.noSecretKey", new Object[] {}, (String) null);
            ok = false;
        }
        // A null s3Compatible fails this equality and so is checked as a non-AWS service, needing
        // bucket and endpoint.
        if (S3Compatible.AWS.equals(s3Compatible)) {
            if (StringUtil.trimToNull(url) == null) {
                errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
                        "runtime.error.s3.noUrl", new Object[] {}, (String) null);
                ok = false;
            }
        } else {
            // For example a non-AWS resource with a URL but no bucket or endpoint gets two errors
            // and returns false.
            if (StringUtil.trimToNull(bucket) == null) {
                errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
                        "runtime.error.s3.noBucket", new Object[] {}, (String) null);
                ok = false;
            }
            if (StringUtil.trimToNull(endpoint) == null) {
                errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
                        "runtime.error.s3.noEndpoint", new Object[] {}, (String) null);
                ok = false;
            }
        }

        return ok;
    }
}
