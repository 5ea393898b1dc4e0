/*
 * Strategy for one Hadoop authentication mode: setup prepares launcher properties and the
 * Configuration, and login configures UGI and returns the user, optionally as a proxy for
 * userName.
 */
package com.garnolor.dqc.hadoop.auth;

import com.garnolor.dqc.commons.util.collections.PropertiesFile;
import com.garnolor.dqc.hadoop.launcher.HadoopProperties;

import java.io.IOException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;

public interface Authentication {
  void setup(HadoopProperties hp, Configuration conf) throws IOException;
  UserGroupInformation login(PropertiesFile props, Configuration conf, boolean useProxy, String userName) throws IOException;
}
