/*
 * Kerberos configuration exposing a principal and a keytab marked with FileName.
 */
package com.garnolor.dqc.commons.auth;

import com.garnolor.dqc.commons.annotations.FileName;

public interface IKerberosAuthConfig extends IAuthConfig {
    String getPrincipal();

    @FileName
    String getKeytab();
}
