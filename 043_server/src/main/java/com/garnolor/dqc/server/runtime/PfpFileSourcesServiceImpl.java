/*
 * Keeps one composite file provider built around a required default provider, and adds
 * sub-providers to it under unique prefixes. getFileProvider always returns that same composite,
 * so sub-providers registered later can be reached through a reference obtained earlier.
 */
package com.garnolor.dqc.server.runtime;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.communication.pfp.server.CompositeFileProvider;
import com.garnolor.dqc.communication.pfp.server.IFileProvider;

public class PfpFileSourcesServiceImpl implements IPfpFileSourcesService {

  private final CompositeFileProvider fileProvider;

  public PfpFileSourcesServiceImpl(IFileProvider defaultFileProvider) {
    AssertUtil.assertNotNull(defaultFileProvider, "no default file provider specified.");
    fileProvider = new CompositeFileProvider(defaultFileProvider);
  }

  @Override
  public IFileProvider getFileProvider() {
    return fileProvider;
  }

  @Override
  public void registerFileProvider(String prefix, IFileProvider fileSubProvider) {
    AssertUtil.assertNotNull(fileSubProvider, "No file provider defined.");
    AssertUtil.assertNotNull(prefix, "No file provider prefix defined.");
    // A prefix that is already registered fails the assertion, so an existing sub-provider is
    // never replaced.
    AssertUtil.assertTrue(!fileProvider.prefixDefined(prefix), "Duplicate file provider prefix '" + prefix + "'");
    fileProvider.registerSubProvider(prefix, fileSubProvider);
  }


}
