package com.garnolor.dqc.processor.components.gui;

import com.garnolor.dqc.commons.annotations.Password;

/**
 * Where the GUI that launched the run listens on this machine, and the shared secret both sides
 * use.
 */
public class GuiServerInfo {

  /**
   * No default; zero until set.
   */
  private int port;

  private String password;

  public int getPort() {
    return port;
  }

  public void setPort(int port) {
    this.port = port;
  }

  /**
   * The shared secret is stored encrypted in the configuration.
   */
  @Password(encrypt = true)
  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
