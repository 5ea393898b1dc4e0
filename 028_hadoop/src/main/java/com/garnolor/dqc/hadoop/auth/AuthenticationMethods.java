/*
 * Maps each AuthenticationMethod to one shared Authentication built at class load. Both enum
 * constants have an entry, so only a null argument yields null.
 */
package com.garnolor.dqc.hadoop.auth;

import java.util.EnumMap;

public class AuthenticationMethods {
  private static final EnumMap<AuthenticationMethod,Authentication> authentications = new EnumMap<AuthenticationMethod,Authentication>(AuthenticationMethod.class);
  static {
    authentications.put(AuthenticationMethod.BASIC,new AuthBasic());
    authentications.put(AuthenticationMethod.KERBEROS,new AuthKerberos());
  }
  
  private AuthenticationMethods(){};
  
  public static Authentication getAuthentication(AuthenticationMethod authenticationMethod){
    return authentications.get(authenticationMethod);
  }
}
