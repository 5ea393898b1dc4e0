/*
 * Holds the settings for internal JWT authentication: a JSON Web Key, a user id and username, a
 * list of roles, and two expirations, one for normal tokens and one for streaming tokens. Setters
 * fill the fields. Then validate checks them and reports every problem it finds, not only the
 * first. Both the key getter and the Role type are marked @Password(encrypt = true).
 */
package com.garnolor.dqc.processor.bin.config.auth;

import com.garnolor.dqc.commons.annotations.Password;
import com.garnolor.dqc.commons.config.PrimitiveConfigElement;
import com.garnolor.dqc.commons.error.IRuntimeErrorsReporter;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

public class InternalJwtAuthConfig implements IAuthConfig {
  private String jsonWebKey;

  private String userId;

  private String username;

  private long tokenExpiration;

  private long streamingTokenExpiration;

  /**
   * Shared empty array, so roles starts as an empty array rather than null; setRoles falls back to
   * it.
   */
  private static final Role[] NO_ROLES = new Role[0];

  private Role[] roles = NO_ROLES;

  @Password(encrypt = true)
  public String getJsonWebKey() {
    return jsonWebKey;
  }

  public void setJsonWebKey(String jsonWebKey) {
    this.jsonWebKey = jsonWebKey;
  }
  
  public long getTokenExpiration() {
    return tokenExpiration;
  }

  public void setTokenExpiration(long tokenExpiration) {
    this.tokenExpiration = tokenExpiration;
  }

  public long getStreamingTokenExpiration() {
    return streamingTokenExpiration;
  }

  public void setStreamingTokenExpiration(long streamingTokenExpiration) {
    this.streamingTokenExpiration = streamingTokenExpiration;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public Role[] getRoles() {
    return roles;
  }

  public void setRoles(Role[] roles) {
    // ObjectUtils.nvl substitutes NO_ROLES when null is passed, so clearing roles leaves an empty
    // array.
    this.roles = ObjectUtils.nvl(roles, NO_ROLES);
  }

  @Override
  public boolean validate(IRuntimeErrorsReporter errorReporter) {
    // Each check runs on its own and only clears ok, so all five problems can be reported in one
    // call. A text field counts as missing when StringUtil.trimToNull yields null for it.
    boolean ok = true;

    if (StringUtil.trimToNull(this.jsonWebKey) == null) {
      errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
          "runtime.error.urls.internaljwt.noKey", new Object[0], (String) null);
      ok = false;
    }

    if (StringUtil.trimToNull(this.userId) == null) {
      errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
          "runtime.error.urls.internaljwt.noUserId", new Object[0], (String) null);
      ok = false;
    }

    if (StringUtil.trimToNull(this.username) == null) {
      errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
          "runtime.error.urls.internaljwt.noUsername", new Object[0], (String) null);
      ok = false;
    }
    
    // Both expirations must be strictly positive, and an unset long stays 0. For example,
    // tokenExpiration 0 reports invalidTokenExperiation and makes validate return false.
    if (tokenExpiration <= 0) {
      errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
          "runtime.error.urls.internaljwt.invalidTokenExperiation", new Object[0], (String) null);
      ok = false;
    }
    
    if (streamingTokenExpiration <= 0) {
      errorReporter.reportError(RuntimeErrorSeverity.ERROR, null, null,
          "runtime.error.urls.internaljwt.invalidStreamingTokenExperiation", new Object[0], (String) null);
      ok = false;
    }

    return ok;

  }

  /**
   * Each role is a single configured value held by PrimitiveConfigElement.
   */
  @Password(encrypt = true)
  public static class Role extends PrimitiveConfigElement {

    public Role(String value) {
      super(value);
    }

  }

}
