/*
 * Configures Hadoop for Kerberos and logs in either from a keytab or from an existing security
 * context. setup takes the principal and keytab from HadoopProperties. login takes them from
 * "kerberos.*" properties and can first point the JVM at a krb5 configuration file.
 */
package com.garnolor.dqc.hadoop.auth;

import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.hadoop.launcher.HadoopProperties;

import java.io.File;
import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.SecurityUtil;
import org.apache.hadoop.security.UserGroupInformation;

public class AuthKerberos implements Authentication {

  @Override
  public void setup(HadoopProperties hp, Configuration conf) throws IOException {
    SecurityUtil.setAuthenticationMethod(UserGroupInformation.AuthenticationMethod.KERBEROS,conf);
    hp.ensureKerberos();
    UserGroupInformation.setConfiguration(conf);
    File kerberosKeytab=hp.getKerberosKeytab();
    if(kerberosKeytab==null){
      UserGroupInformation.loginUserFromSubject(null);
    } else UserGroupInformation.loginUserFromKeytab(hp.getKerberosPrincipal(true),kerberosKeytab.getAbsolutePath());
  }

  @Override
  public UserGroupInformation login(PropertiesFile props, Configuration conf, boolean useProxy, String userName) throws IOException {
    SecurityUtil.setAuthenticationMethod(UserGroupInformation.AuthenticationMethod.KERBEROS,conf);
    File krb5conf=props.getFileProperty("kerberos.conf");
    // This is set before UGI is configured and before any login, so Kerberos reads this file
    // rather than its default.
    if(krb5conf!=null) System.setProperty("java.security.krb5.conf",krb5conf.getAbsolutePath());
    UserGroupInformation.setConfiguration(conf);
    String krbPrinc=props.getProperty("kerberos.principal");
    File krbKeytab=props.getFileProperty("kerberos.keytab");
    // A keytab login needs both values. If either is missing, loginUserFromSubject(null) uses
    // credentials already present in the current context, such as a ticket cache.
    if(krbKeytab==null || krbPrinc==null){
      UserGroupInformation.loginUserFromSubject(null);
    } else UserGroupInformation.loginUserFromKeytab(krbPrinc,krbKeytab.getAbsolutePath());
    if(useProxy && userName!=null) return UserGroupInformation.createProxyUser(userName,UserGroupInformation.getLoginUser());
      else return UserGroupInformation.getLoginUser();
  }
  
}
