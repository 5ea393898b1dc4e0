/*
 * Builds the database-connections admin page as a collection step: its root object is the pool
 * info, and its items are connection names taken from the URL. doGet renders two sections: a pool
 * table with one row per pool, each row linking to the escaped pool name, and a monitoring section
 * with form buttons. doPost applies the pressed button's action to the shared monitoring object
 * and then re-renders through doGet. doGetItem renders a single connection from its pool
 * statistics and its monitoring statistics, and skips either part when that lookup returns null.
 * Its relative links lead to the "monitoring" and "export" child steps registered alongside it in
 * DatabaseConnectionsPage.
 */
package com.garnolor.dqc.web.database;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.sql.DatabasePoolStatistics;
import com.garnolor.dqc.commons.sql.monitoring.ActiveCommand;
import com.garnolor.dqc.commons.sql.monitoring.CommandStatistics;
import com.garnolor.dqc.commons.sql.monitoring.DataSourceStatistics;
import com.garnolor.dqc.commons.sql.monitoring.IDatabaseMonitoring;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.model.internal.modelimpl.config.IDatabasePoolInfo;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.console.PathElementEscaper;
import com.garnolor.dqc.web.page.HierarchicalCollectionPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.Link;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The main page which displays database connections and monitoring.
 */
public class DatabaseConnectionsStep extends HierarchicalCollectionPageStepBase {
	/** The action to turn monitoring on. */
	private static final String ACTION_SWITCH_ON = "switchOn";

	/** The action to turn monitoring off. */
	private static final String ACTION_SWITCH_OFF = "switchOff";

	/** The action to reset monitoring. */
	private static final String ACTION_RESET = "reset";

	/** The database monitoring. */
	private final IDatabaseMonitoring dbMonitoring;

	/** The database pool information. */
	private final IDatabasePoolInfo dbPoolInfo;

	/**
	 * Creates a new instance.
	 * 
	 * @param dbMonitoring
	 *            the database information
	 * @param dbPoolInfo
	 *            the connection pool information
	 */
	public DatabaseConnectionsStep(final IDatabaseMonitoring dbMonitoring, final IDatabasePoolInfo dbPoolInfo) {
		this.dbMonitoring = dbMonitoring;
		this.dbPoolInfo = dbPoolInfo;
	}

	/**
	 * The root object (the pool info) gets a fixed navigation label marker. An item, which
	 * getCollectionObject turns into a plain String, gets a message resolved right away with the
	 * connection name as its argument. Any other type is rejected with an exception.
	 */
	@Override
	public String getLabel(final Object element, final IMessageResources res) {
		if (element instanceof IDatabasePoolInfo) {
			return "$#web.page.dbConns.navLabel#$";
		} else if (element instanceof String) {
			return res.getMessage("web.page.dbConns.item.navLabel", new Object[] { element });
		} else {
			throw new IllegalStateException("Cannot handle " + element);
		}
	}

	/**
	 * The parent is ignored and the same pool info instance is returned every time, so every
	 * request to this step works on that one shared object.
	 */
	@Override
	public Object getObject(final Object parentObject) {
		return dbPoolInfo;
	}

	/**
	 * Item ids in the URL are escaped connection names. Unescaping reverses
	 * PathElementEscaper.escapeElement, which builds the row links in displayConnections, so the
	 * result is the name used for the lookups in doGetItem.
	 */
	@Override
	public Object getCollectionObject(final Object parentObject, String id) {
		id = PathElementEscaper.unescapeElement(id);
		return id;
	}

	@Override
	public void doPost(final Object element, final IWebRequest request, final String actionId, final Container container, final IMessageResources res) {
		// An unknown or null actionId changes nothing, but the page is still redrawn.
		if (ACTION_RESET.equals(actionId)) {
			dbMonitoring.resetStatistics();
		} else if (ACTION_SWITCH_ON.equals(actionId)) {
			dbMonitoring.startMonitoring();
		} else if (ACTION_SWITCH_OFF.equals(actionId)) {
			dbMonitoring.stopMonitoring();
		}

		// Rendering runs after the action so that the status text and the on/off button reflect
		// the new monitoring state.
		doGet(element, request, container, res);
	}

	@Override
	public void doGet(final Object element, final IWebRequest request, final Container container, final IMessageResources res) {
		displayConnections(container);
		displayMonitoring(container);
	}

	@Override
	public void doGetItem(final Object element, final IWebRequest request, final Container container, final IMessageResources res) {
		// For item requests the element is the String produced by getCollectionObject, which is
		// what makes this cast hold.
		String connectionName = (String) element;
		Section section = container.addSection(res.getMessage("web.page.dbConns.item.title", new Object[] { connectionName }), null);
		Paragraph p = section.getContainer().addParagraph();

		// A name known to only one of the two sources shows only that source's part, because each
		// null lookup just skips its section.
		DatabasePoolStatistics dbPoolStat = dbPoolInfo.getDbPoolStatistic(connectionName);
		if (dbPoolStat != null) {
			displayDbPoolStatistics(p.getContainer(), dbPoolStat);
		}

		DataSourceStatistics dsStat = dbMonitoring.getStatistics(connectionName);
		if (dsStat != null) {
			displayActiveSql(p.getContainer(), dsStat);
			displayRecentSql(p.getContainer(), dsStat);

			// Links to the report and the CSV export appear only when statistics exist for this
			// connection and monitoring is currently on.
			if (dbMonitoring.isMonitoring()) {
				displayMonitoringLinks(p.getContainer(), connectionName);
			}
		}
	}

	/**
	 * Displays a table with database connections.
	 * 
	 * @param container
	 *            container to use
	 */
	private void displayConnections(final Container container) {
		Section section = container.addSection("$#web.page.dbConns.title#$", null);

		Table table = section.getContainer().addParagraph().getContainer().addTable();
		Table.TableHeader th = table.addTableHeader();
		th.addCell("$#web.page.dbConns.item.name#$");
		th.addCell("$#web.page.dbConns.item.currentUsed#$");
		th.addCell("$#web.page.dbConns.item.currentIdle#$");
		th.addCell("$#web.page.dbConns.item.currentSize#$");
		th.addCell("$#web.page.dbConns.item.currentWaiting#$");

		for (DatabasePoolStatistics stat : dbPoolInfo.getDbPoolStatistics()) {
			Table.TableRow tr = table.addTableRow();
			// The link is relative and ends with a slash, so the item page's own relative links
			// ("monitoring", "./export/") resolve beneath this connection's path.
			Link link = new Link(PathElementEscaper.escapeElement(stat.getName()) + "/");
			link.setText(stat.getName());
			tr.addCell().getContainer().add(link);
			// DecimalFormat.getInstance() uses the default locale, so digit grouping follows the
			// server's locale settings.
			tr.addCell(DecimalFormat.getInstance().format(stat.getCurrentRunning()));
			// Idle is derived rather than read: size minus running, so a pool of size 10 with 3 in
			// use shows 7 idle.
			tr.addCell(DecimalFormat.getInstance().format(stat.getCurrentSize() - stat.getCurrentRunning()));
			tr.addCell(DecimalFormat.getInstance().format(stat.getCurrentSize()));
			tr.addCell(DecimalFormat.getInstance().format(stat.getCurrentWaiting()));
		}
	}

	/**
	 * Displays monitoring status and provides actions to control monitoring.
	 * 
	 * @param container
	 *            container to use
	 */
	private void displayMonitoring(final Container container) {
		Section section = container.addSection("$#web.page.dbConns.sqlMonitoring.title#$", null);

		if (dbMonitoring.isMonitoring()) {
			section.getContainer().addParagraph("$#web.page.dbConns.sqlMonitoring.started#$");
		} else {
			section.getContainer().addParagraph("$#web.page.dbConns.sqlMonitoring.stopped#$");
		}

		Paragraph p = section.getContainer().addParagraph();
		// Only one of the on/off buttons is shown, chosen by the current state, while the reset
		// button is always shown. The button ids are the same action ids that doPost compares.
		if (dbMonitoring.isMonitoring()) {
			p.getContainer().add(new FormSubmitButton(ACTION_SWITCH_OFF, "$#web.page.dbConns.sqlMonitoring.switchOff#$"));
		} else {
			p.getContainer().add(new FormSubmitButton(ACTION_SWITCH_ON, "$#web.page.dbConns.sqlMonitoring.switchOn#$"));
		}
		p.getContainer().add(new FormSubmitButton(ACTION_RESET, "$#web.page.dbConns.sqlMonitoring.reset#$"));
	}

	/**
	 * Displays database pool statistics.
	 * 
	 * @param container
	 *            the container to use
	 * @param statistics
	 *            the statistics to display
	 */
	private void displayDbPoolStatistics(final Container container, final DatabasePoolStatistics statistics) {
		Section section = container.addSection("$#web.page.dbConns.item.dbPool.title#$", null);

		// Unlike the overview table, each statistic here gets its own labelled row, and idle is
		// again computed as size minus running.
		Table table = section.getContainer().addTable();
		addRow(table, "$#web.page.dbConns.item.currentUsed#$", statistics.getCurrentRunning());
		addRow(table, "$#web.page.dbConns.item.currentIdle#$", statistics.getCurrentSize() - statistics.getCurrentRunning());
		addRow(table, "$#web.page.dbConns.item.currentSize#$", statistics.getCurrentSize());
		addRow(table, "$#web.page.dbConns.item.currentWaiting#$", statistics.getCurrentWaiting());
		addRow(table, "$#web.page.dbConns.item.totalCreated#$", statistics.getCreated());
		addRow(table, "$#web.page.dbConns.item.totalDisposed#$", statistics.getDisposed());
		addRow(table, "$#web.page.dbConns.item.totalProvided#$", statistics.getProvided());
		addRow(table, "$#web.page.dbConns.item.totalReturned#$", statistics.getReturned());
		addRow(table, "$#web.page.dbConns.item.totalWaiting#$", statistics.getWaiting());
		addRow(table, "$#web.page.dbConns.item.totalTimeCreated#$", statistics.getTotalTimeCreated());
		addRow(table, "$#web.page.dbConns.item.totalTimeUsed#$", statistics.getTotalTimeUsed());
		addRow(table, "$#web.page.dbConns.item.totalTimeWaiting#$", statistics.getTotalTimeWaiting());
	}

	/**
	 * Adds one header cell holding the label and one value cell formatted with the default-locale
	 * number format.
	 */
	private void addRow(final Table t, final String title, final long value) {
		Table.TableRow tr = t.addTableRow();
		tr.addHeaderCell(title);
		tr.addCell(DecimalFormat.getInstance().format(value));
	}

	/**
	 * Displays active SQL commands on the connection.
	 * 
	 * @param container
	 *            the container to use
	 * @param statistics
	 *            the statistics to display
	 */
	private void displayActiveSql(final Container container, final DataSourceStatistics statistics) {
		Section section = container.addSection("$#web.page.dbConns.item.activeSql.title#$", null);

		// Only commands that report isExecuting are listed. An empty array, or one in which no
		// command is executing, leads to the no-commands paragraph instead of an empty table.
		ActiveCommand[] activeCommands = statistics.getActiveCommands();
		List<ActiveCommand> runningCommands = new ArrayList<ActiveCommand>();
		for (ActiveCommand cmd : activeCommands) {
			if (cmd.getCommand().isExecuting()) {
				runningCommands.add(cmd);
			}
		}

		if (runningCommands.size() > 0) {
			Table table = section.getContainer().addTable();
			Table.TableHeader th = table.addTableHeader();
			th.addCell("$#web.page.dbConns.item.activeSql.sqlText#$");
			// The elapsed-time column exists only while monitoring is on, and each row repeats the
			// same check before adding its cell.
			if (dbMonitoring.isMonitoring()) {
				th.addCell("$#web.page.dbConns.item.activeSql.elapsedTime#$");
			}

			for (ActiveCommand ac : runningCommands) {
				Table.TableRow tr = table.addTableRow();

				String fullSql = ac.getCommand().getSql();
				// The cell shows the SQL shortened by DatabaseMonitoringStep.shortenSql, and the
				// full text goes into the title attribute.
				String shortSql = DatabaseMonitoringStep.shortenSql(fullSql);
				tr.addCell(shortSql).setAttribute("title", fullSql);
				if (dbMonitoring.isMonitoring()) {
					// This relative link leads to the monitoring child step, identified by the
					// command's id.
					String url = "monitoring/" + ac.getStatistics().getCommandId() + "/";
					long execStart = ac.getCommand().getExecStart();
					// A start time of 0 or less counts as not started and shows zero. Otherwise
					// the elapsed time is now minus start, so a start 1500 ms ago gives 1500,
					// which DateUtil then formats.
					long elapsedTime = execStart > 0 ? System.currentTimeMillis() - execStart : 0;
					tr.addCell().getContainer().addLink(url, DateUtil.formatElapsedTime(elapsedTime));
				}
			}
		} else {
			section.getContainer().addParagraph("$#web.page.dbConns.item.activeSql.noCommands#$");
		}
	}

	/**
	 * Displays recently executed SQL commands on the connection.
	 * 
	 * @param container
	 *            the container to use
	 * @param statistics
	 *            the statistics to display
	 */
	private void displayRecentSql(final Container container, final DataSourceStatistics statistics) {
		Section section = container.addSection("$#web.page.dbConns.item.recentSql.title#$", null);

		// Recent commands show only their SQL, one row each, and an empty array shows a notice
		// instead.
		CommandStatistics[] recentCommands = statistics.getRecentCommands();
		if (recentCommands.length > 0) {
			Table table = section.getContainer().addTable();

			for (CommandStatistics cs : recentCommands) {
				Table.TableRow tr = table.addTableRow();

				String fullSql = cs.getSql();
				String shortSql = DatabaseMonitoringStep.shortenSql(fullSql);
				tr.addCell(shortSql).setAttribute("title", fullSql);
			}
		} else {
			section.getContainer().addParagraph("$#web.page.dbConns.item.recentSql.noCommands#$");
		}
	}

	/**
	 * Displays monitoring links for a single connection.
	 * 
	 * @param container
	 *            container to use
	 * @param connectionName
	 *            the connection name
	 */
	private void displayMonitoringLinks(final Container container, final String connectionName) {
		// "monitoring" and "./export/" reach the steps registered under those names in
		// DatabaseConnectionsPage. The separator parameter selects comma or semicolon in the CSV
		// export.
		Section section = container.addSection("$#web.page.dbConns.item.sqlMonitoring.title#$", null);

		section.getContainer().addLink("monitoring", "$#web.page.dbConns.item.sqlMonitoring.htmlReport#$");
		section.getContainer().addText(" | ");
		section.getContainer().addLink("./export/?separator=comma", "$#web.page.dbConns.item.sqlMonitoring.commaCsvExport#$");
		section.getContainer().addText(" | ");
		section.getContainer().addLink("./export/?separator=semicolon", "$#web.page.dbConns.item.sqlMonitoring.semicolonCsvExport#$");
	}
}
