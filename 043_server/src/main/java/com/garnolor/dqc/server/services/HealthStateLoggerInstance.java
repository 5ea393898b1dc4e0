/*
 * Logs the root sensor group's health state when started, and again whenever a sensor change moves
 * it to a different state. The constructor fails unless the service registry has an
 * IHealthStatusService. start records the current state, registers a listener and logs the
 * starting state; stop removes that listener.
 */
package com.garnolor.dqc.server.services;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.health.HealthState;
import com.garnolor.dqc.server.health.IHealthStatusService;
import com.garnolor.dqc.server.health.ISensorChangeListener;
import com.garnolor.dqc.server.health.ISensorDelta;

public class HealthStateLoggerInstance extends BaseServerComponentInstance {

  private IHealthStatusService hss;
  private HealthState lastSeenState;
  private ISensorChangeListener listener;

  public HealthStateLoggerInstance(IServerConfig serverConfig, ILogger logger, HealthStateLogger configBean) throws ConfigException {
    super(configBean, logger);
    ServiceRegistry registry = serverConfig.getServiceRegistry();
    hss = registry.findService(IHealthStatusService.class);
    AssertUtil.assertNotNull(hss, "Could not connect to health status service");
  }

  @Override
  public void start() throws Exception {
    lastSeenState = hss.getRootSensorGroup().getState();

    listener = new ISensorChangeListener() {

      @Override
      public void sensorsChanged(ISensorDelta delta) {
        final HealthState current = hss.getRootSensorGroup().getState();
        // States are compared by identity, so notifications that leave the state unchanged log
        // nothing; lastSeenState is written only here and in start.
        if (current != lastSeenState) {
          lastSeenState = current;
          report(lastSeenState, "Health state changed to " + lastSeenState + " (" + lastSeenState.getCode() + ")");
        }
      }
    };
    hss.addListener(listener);

    report(lastSeenState, "Server started with health state " + lastSeenState + " (" + lastSeenState.getCode() + ")");
  }

  /**
   * The level follows the state's code: at or below OK's code it logs info, at or above
   * MAJOR_FAILURE's code fatal, and strictly between the two warn.
   */
  private void report(HealthState state, String message) {
    if (state.getCode() <= HealthState.OK.getCode()) {
      getLogger().info(message);
    } else if (state.getCode() >= HealthState.MAJOR_FAILURE.getCode()) {
      getLogger().fatal(message);
    } else {
      getLogger().warn(message);
    }
  }


  @Override
  public void stop() throws Exception {
    hss.removeListener(listener);
    // Cleared after removal, so the instance keeps no reference to the listener once stopped.
    listener = null;
  }
}
