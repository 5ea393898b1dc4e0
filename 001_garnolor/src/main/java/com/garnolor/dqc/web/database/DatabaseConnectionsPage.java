package com.garnolor.dqc.web.database;

import com.garnolor.dqc.commons.sql.monitoring.IDatabaseMonitoring;
import com.garnolor.dqc.model.internal.modelimpl.config.IDatabasePoolInfo;
import com.garnolor.dqc.web.page.AbstractHierarchicalPage;
import com.garnolor.dqc.web.page.HierarchicalPageRegistry;

/**
 * The page which displays the current database connections and monitoring status.
 */
public class DatabaseConnectionsPage extends AbstractHierarchicalPage {
	/** The root path to the page. */
	public static final String PATH_ROOT = "databaseConnections";

	/**
	 * Creates new instance.
	 * 
	 * @param dbMon
	 *            the database monitoring info
	 * @param dbPoolInfo
	 *            the database pool info
	 */
	public DatabaseConnectionsPage(final IDatabaseMonitoring dbMon, final IDatabasePoolInfo dbPoolInfo) {
		// The first step shows the pool overview and, for each connection name, the per-connection
		// detail.
		setFirstStep(new DatabaseConnectionsStep(dbMon, dbPoolInfo));

		// The child paths "monitoring" and "export" must match the relative links built in
		// DatabaseConnectionsStep, or those links will not resolve to these steps.
		HierarchicalPageRegistry.getInstance().addStep(DatabaseConnectionsStep.class, "monitoring", new DatabaseMonitoringStep(dbMon));
		HierarchicalPageRegistry.getInstance().addStep(DatabaseConnectionsStep.class, "export", new DatabaseMonitoringCsvExportStep(dbMon));
	}

	/**
	 * This page needs no initial input, because the first step gets its object from the pool info
	 * it was given.
	 */
	@Override
	protected Object getInitialInput() {
		return null;
	}

}
