/*
 * Exposes the WebHDFS FileSystem through Hadoop's AbstractFileSystem API by delegation, taking its
 * scheme from the wrapped instance. A URI authority is required.
 */
package com.garnolor.dqc.hadoop;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.DelegateToFileSystem;
import org.apache.hadoop.hdfs.web.WebHdfsFileSystem;

public class WebHdfsAdapter extends DelegateToFileSystem {

  public WebHdfsAdapter(URI uri, Configuration conf) throws URISyntaxException, IOException {
    // One instance is created here so that the private constructor can pass it to super both as
    // the delegate and as the source of the scheme.
    this(uri,conf,new WebHdfsFileSystem());
  }
  private WebHdfsAdapter(URI uri, Configuration conf, WebHdfsFileSystem fileSystem) throws URISyntaxException, IOException {
    super(uri,fileSystem,conf,fileSystem.getScheme(),true);
  }
  
}
