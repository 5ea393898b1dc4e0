/*
 * Configuration object for the GUI link of a processor run. The runtime calls setInfo with the
 * config file name and selfRegister to install a GuiHook bound to this object. It calls
 * registerAdditionalServices with the server naming container, which is stored here. The hook
 * later reads the file name and the GUI server info from this object.
 */
package com.garnolor.dqc.processor.components.gui;

import com.garnolor.dqc.communication.rpc.common.INamingContainer;
import com.garnolor.dqc.processor.internal.runner.IProcessor;
import com.garnolor.dqc.processor.internal.runner.components.AbstractRuntimeComponentAdapter;

public class GuiComponent extends AbstractRuntimeComponentAdapter {

  private GuiServerInfo serverInfo;

  private String configFileName;

  private INamingContainer serverNamingContainer;

  public INamingContainer getServerNamingContainer() {
    return serverNamingContainer;
  }

  public String getConfigFileName() {
    return configFileName;
  }

  public GuiServerInfo getGuiServerInfo() {
    return serverInfo;
  }

  public void setGuiServerInfo(GuiServerInfo serverInfo) {
    this.serverInfo = serverInfo;
  }

  @Override
  public void selfRegister(IProcessor processor) {
    // The hook keeps a reference to this component, so values set after registration are still
    // seen when the hook runs.
    processor.addHook(new GuiHook(this));
  }

  @Override
  public void setInfo(String fileName) {
    this.configFileName = fileName;
  }

  @Override
  public void registerAdditionalServices(INamingContainer serverNamingContainer) {
    this.serverNamingContainer = serverNamingContainer;
  }
}
