/*
 * Configures Hadoop for simple (non-Kerberos) authentication and logs in as the process user. The
 * "basic.user" property can override that user, and the result can be wrapped in a proxy user.
 */
package com.garnolor.dqc.hadoop.auth;

import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.hadoop.launcher.HadoopProperties;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.SecurityUtil;
import org.apache.hadoop.security.UserGroupInformation;

public class AuthBasic implements Authentication {

  @Override
  public void setup(HadoopProperties hp, Configuration conf) {
    SecurityUtil.setAuthenticationMethod(UserGroupInformation.AuthenticationMethod.SIMPLE,conf);
    hp.ensureBasic();
  }

  @Override
  public UserGroupInformation login(PropertiesFile props, Configuration conf, boolean useProxy, String userName) throws IOException {
    SecurityUtil.setAuthenticationMethod(UserGroupInformation.AuthenticationMethod.SIMPLE,conf);
    UserGroupInformation.setConfiguration(conf);
    String user=props.getProperty("basic.user");
    // UGI's simple login reads HADOOP_USER_NAME from the environment or system properties, so it
    // must be set before getLoginUser is called below.
    if(user!=null) System.setProperty("HADOOP_USER_NAME",user);
    if(useProxy && userName!=null) return UserGroupInformation.createProxyUser(userName,UserGroupInformation.getLoginUser());
      else return UserGroupInformation.getLoginUser();
  }
  
}
