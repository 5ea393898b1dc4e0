/*
 * Selectable authentication modes, with BASIC as the default.
 */
package com.garnolor.dqc.hadoop.auth;

public enum AuthenticationMethod {
  BASIC,KERBEROS;
  
  public static AuthenticationMethod defaultMethod(){
    return BASIC;
  }
}
