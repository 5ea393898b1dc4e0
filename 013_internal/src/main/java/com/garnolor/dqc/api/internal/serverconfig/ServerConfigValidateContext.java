/*
 * Validates a server configuration bean against a model context built from API-side supports. The
 * constructor wraps the path-variable, database and contributed-support APIs in core adapters. It
 * builds a single model context with a default adapter support and a fixed local launch support.
 * validate can be called repeatedly: each call makes a fresh validate context and message list and
 * walks the bean recursively.
 */
package com.garnolor.dqc.api.internal.serverconfig;

import com.garnolor.dqc.api.internal.model.ModelMessagesApi;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedContributedSupportRegistry;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedDatabaseSupport;
import com.garnolor.dqc.api.internal.proxy.ApiProvidedFileSystem;
import com.garnolor.dqc.api.messages.IModelMessagesApi;
import com.garnolor.dqc.api.model.environment.IContributedSupportRegistryApi;
import com.garnolor.dqc.api.model.environment.IDatabaseSupportApi;
import com.garnolor.dqc.api.model.environment.IPathVariableSupportApi;
import com.garnolor.dqc.api.servers.IServerConfigValidateContext;
import com.garnolor.dqc.commons.launch.DefaultLaunchSupport;
import com.garnolor.dqc.commons.launch.ILaunchSupport;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.environment.adapter.IAdapterSupport;
import com.garnolor.dqc.model.environment.contribution.IContributedSupportRegistry;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelValidateContext;
import com.garnolor.dqc.model.internal.modelimpl.adapter.DefaultAdapterSupport;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.server.config.ServerConfigBean;
import com.garnolor.dqc.server.config.ServerValidationContext;

public class ServerConfigValidateContext implements IServerConfigValidateContext {
  private ServerConfigBean serverConfig;
  private IModelContext modelContext;

  public ServerConfigValidateContext(ServerConfigBean serverConfig, IPathVariableSupportApi pathVariableSupport,
                                     IDatabaseSupportApi databaseSupport, IContributedSupportRegistryApi contributedSupport) {
    this.serverConfig = serverConfig;

    // The file system roots at the API's working directory and resolves path variables and named
    // resources through the API objects.
    IFileSystem fs = new ApiProvidedFileSystem(pathVariableSupport, contributedSupport);
    IDatabaseSupport ds = new ApiProvidedDatabaseSupport(databaseSupport);
    IContributedSupportRegistry csr = new ApiProvidedContributedSupportRegistry(contributedSupport);
    IAdapterSupport as = new DefaultAdapterSupport();
    // The launch type is fixed to LOCAL here instead of being taken from an API launch support.
    ILaunchSupport ls = new DefaultLaunchSupport(LaunchType.LOCAL, true);

    modelContext = new DefaultModelContext(fs, ds, as, csr, ls);
  }

  @Override
  public IModelMessagesApi validate() {
    // A new validate context and a new ModelMessages on each call mean messages from an earlier
    // run are not carried over.
    IModelValidateContext validateContext = new DefaultModelValidateContext(modelContext);

    ServerValidationContext vma = new ServerValidationContext(new ModelMessages(), validateContext);
    // Validation starts at the bean root and descends through its nested objects, collecting
    // messages in vma.
    ValidationUtils.validateRecursive(serverConfig, null, vma);

    // The collected core messages are wrapped in the API message type for the caller.
    return new ModelMessagesApi(vma.getMessages(), null);
  }

}
