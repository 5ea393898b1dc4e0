/*
 * When the component stops, schedules a JVM exit after the configured timeout. stop starts a
 * daemon thread that waits until the deadline and then calls System.exit with the configured exit
 * code; start does nothing.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;

import java.util.Date;

public class ForcedShutdownComponentInstance extends BaseServerComponentInstance {

  private ForcedShutdownComponent configBean;

  public ForcedShutdownComponentInstance(IServerConfig serverConfig, ILogger logger, ForcedShutdownComponent configBean) throws ConfigException {
    super(configBean, logger);
    this.configBean = configBean;
  }

  @Override
  public void start() throws Exception {
    // NOP
  }

  @Override
  public void stop() throws Exception {
    // The deadline is fixed when stop is called: the timeout is added to the current time in
    // milliseconds. Example: a timeout of 30000 exits about 30 seconds after stop.
    Thread t = new Thread(new ShutdownDaemon(System.currentTimeMillis() + configBean.getTimeout()));
    // As a daemon, this thread does not by itself keep the JVM alive if everything else has ended
    // before the deadline.
    t.setDaemon(true);
    t.start();
  }

  private class ShutdownDaemon implements Runnable {

    private long exitTime;

    public ShutdownDaemon(long exitTime) {
      this.exitTime = exitTime;
    }

    @Override
    public void run() {
      getLogger().info("Forced shutdown shedulled to " + new Date(exitTime));
      long waitTime = exitTime - System.currentTimeMillis();
      // The remaining time is recomputed after every sleep, so an interrupt or an early wake-up
      // only logs and never skips the exit.
      while (waitTime > 0) {
        try {
          Thread.sleep(waitTime);
        } catch (InterruptedException e) {
          getLogger().warn("InterruptedException: " + e.getMessage());
        }
        waitTime = exitTime - System.currentTimeMillis();
      }
      getLogger().info("Forcing server shutdown with exitCode " + configBean.getExitCode());
      System.exit(configBean.getExitCode());
    }
  }

}
