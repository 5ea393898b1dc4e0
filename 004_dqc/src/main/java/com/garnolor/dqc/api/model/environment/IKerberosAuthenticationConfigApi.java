/*
 * Hadoop authentication configured by a Kerberos principal and a keytab, both held as strings.
 */
package com.garnolor.dqc.api.model.environment;

public interface IKerberosAuthenticationConfigApi
    extends IHadoopAuthenticationConfigApi {

    long apiId = 334L;

    String getPrincipal();

    String getKeytab();
}
