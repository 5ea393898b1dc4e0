/*
 * Server component configuration for the database-backed transaction monitor. It holds the data
 * source name, and on init it builds a SqlTransactionMonitorInstance, which resolves that name to
 * a connection and registers itself as the transaction monitor service.
 */
package com.garnolor.dqc.online.transaction;

import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.model.annotations.ServerComponent;
import com.garnolor.dqc.model.annotations.ServerComponentCategory;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerComponentInstance;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.BaseServerComponent;

/**
 * Component for reliable transaction monitoring and recovery. Uses a database table for persistent
 * storage.
 */
@Invisible
@ServerComponent(
    category = @ServerComponentCategory("server.component.category.experimental"),
    order = 100
)
public class SqlTransactionMonitor
    extends BaseServerComponent {
  private String dataSourceName;

  /**
   * The name is resolved only when the instance is built; a name with no matching data source
   * makes init fail with ConfigException.
   */
  public void setDataSource(String dataSourceName) {
    this.dataSourceName = dataSourceName;
  }

  @DataSource
  public String getDataSource() {
    return dataSourceName;
  }

  /**
   * Same capability name as the built instance reports in getProvidedCapabilities.
   */
  public String[] providedCapabilities() {
    return new String[] {"TransactionMonitor"};
  }

  public IServerComponentInstance init(IServerConfig serverConfig, ILogger logger)
      throws ConfigException {
    return new SqlTransactionMonitorInstance(serverConfig, logger, this);
  }
}
