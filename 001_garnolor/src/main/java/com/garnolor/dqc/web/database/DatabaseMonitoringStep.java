/*
 * Renders SQL monitoring pages for one database connection: a summary with a sortable list of
 * executed commands, and a detail page for a single command. getObject turns the parent connection
 * name into its DataSourceStatistics, and getCollectionObject turns a path id into one of its
 * CommandStatistics. GET requests go to the POST handlers with a null action, so counters are
 * cleared only when a POST carries the reset action. On the list page, the orderBy request
 * parameter picks the sort and decides which ordering label is shown as plain text instead of a
 * link.
 */
package com.garnolor.dqc.web.database;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.sql.monitoring.CommandStatistics;
import com.garnolor.dqc.commons.sql.monitoring.DataSourceStatistics;
import com.garnolor.dqc.commons.sql.monitoring.IDatabaseMonitoring;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.HierarchicalCollectionPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.FormTextArea;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;
import com.garnolor.dqc.web.page.elements.Table.TableCell;
import com.garnolor.dqc.web.page.elements.Table.TableHeader;
import com.garnolor.dqc.web.page.elements.Table.TableRow;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatabaseMonitoringStep extends HierarchicalCollectionPageStepBase {
	public final static String PAGE_ID = "monitoring";

	private final static String ACTION_RESET = "reset";

	/**
	 * Limit for shortened SQL before the trailing " ..." is appended, so shortenSql can return up
	 * to 104 characters.
	 */
	private final static int SHORT_SQL_LENGTH = 100;
	/**
	 * Matched against lower-cased SQL; the word boundaries keep identifiers such as "fromdate"
	 * from matching.
	 */
	private final static Pattern FROM_PATTERN = Pattern.compile("\\bfrom\\b");

	private final IDatabaseMonitoring dbMonitoring;

	public DatabaseMonitoringStep(final IDatabaseMonitoring dbMonitoring) {
		this.dbMonitoring = dbMonitoring;
	}

	@Override
	public String getLabel(final Object element, final IMessageResources res) {
		if (element instanceof DataSourceStatistics) {
			return "SQL Monitoring";
		} else if (element instanceof CommandStatistics) {
			// Labels a command detail page by its numeric id.
			return "Id " + ((CommandStatistics) element).getCommandId();
		}
		// Only the two statistics types are expected here; anything else is a programming error.
		throw new IllegalStateException("Cannot handle " + element);
	}

	@Override
	public Object getObject(final Object parentObject) {
		// The parent object must be the connection name; any other type fails with
		// ClassCastException.
		final String connectionName = (String) parentObject;
		return dbMonitoring.getStatistics(connectionName);
	}

	@Override
	public Object getCollectionObject(final Object parentObject, final String id) {
		final DataSourceStatistics dsStat = (DataSourceStatistics) parentObject;
		// A path segment such as "abc" yields null instead of propagating the parse error.
		try {
			final long commandId = Long.parseLong(id);
			return dsStat.getCommandStatistics(commandId);
		} catch (final NumberFormatException e) {
			return null;
		}
	}

	@Override
	public void doGet(final Object element, final IWebRequest request, final Container container,
			final IMessageResources res) {
		// A null action never equals "reset", so a plain GET only displays the statistics.
		doPost(element, request, null, container, res);
	}

	@Override
	public void doGetItem(final Object element, final IWebRequest request, final Container container,
			final IMessageResources res) throws IOException {
		doPostItem(element, request, null, container, res);
	}

	@Override
	public void doPost(final Object element, final IWebRequest request, final String actionId,
			final Container container, final IMessageResources res) {
		final DataSourceStatistics statistics = (DataSourceStatistics) element;
		// Resetting before rendering makes the page show the cleared counters in the same
		// response.
		if (ACTION_RESET.equals(actionId)) {
			statistics.reset();
		}
		final String orderBy = request.getParameter("orderBy");

		final Section section = container.addSection(res.getMessage("web.page.dbConns.monitoring.title",
				new Object[] { statistics.getName() }), null);
		displayOverview(section.getContainer(), statistics);
		displayCommandList(section.getContainer(), statistics, orderBy);
	}

	@Override
	public void doPostItem(final Object element, final IWebRequest request, final String actionId,
			final Container container, final IMessageResources res) {
		final CommandStatistics cs = (CommandStatistics) element;
		displaySqlCommand(container, cs);
		displayStatistics(container, cs);
	}

	private void displayOverview(final Container container, final DataSourceStatistics statistics) {

		final Table table = container.addTable();
		addRow(table, "$#web.page.dbConns.monitoring.totalCommands#$", statistics.getUniqueCommands());
		addRow(table, "$#web.page.dbConns.monitoring.totalExecutions#$", statistics.getTotalExecutions());
		addRow(table, "$#web.page.dbConns.monitoring.totalTime#$", DateUtil.formatElapsedTime(statistics
				.getTotalTime()));
		addRow(table, "$#web.page.dbConns.monitoring.executionTime#$", DateUtil.formatElapsedTime(statistics
				.getExecTime()));
		addRow(table, "$#web.page.dbConns.monitoring.fetchTime#$", DateUtil.formatElapsedTime(statistics.getFetchTime()));

		final Paragraph p = container.addParagraph();
		// Submits the "reset" action, which doPost handles before redrawing.
		p.getContainer().add(new FormSubmitButton(ACTION_RESET, "$#web.page.dbConns.monitoring.reset#$"));
	}

	/**
	 * Long values are formatted with the default locale's number format, including grouping
	 * separators.
	 */
	private void addRow(final Table t, final String title, final long value) {
		final TableRow tr = t.addTableRow();
		tr.addHeaderCell(title);
		tr.addCell(DecimalFormat.getInstance().format(value));
	}

	private void addRow(final Table t, final String title, final String value) {
		final TableRow tr = t.addTableRow();
		tr.addHeaderCell(title);
		tr.addCell(value);
	}

	private void displayCommandList(final Container container, final DataSourceStatistics statistics,
			final String orderBy) {
		final String orderByTime = "$#web.page.dbConns.monitoring.commandList.orderByTime#$";
		final String orderByText = "$#web.page.dbConns.monitoring.commandList.orderByText#$";
		final String orderByLastExec = "$#web.page.dbConns.monitoring.commandList.orderByLastExec#$";

		final Section section = container.addSection("$#web.page.dbConns.monitoring.commandList.title#$", null);
		final Paragraph p = section.getContainer().addParagraph();
		p.getContainer().addText("$#web.page.dbConns.monitoring.commandList.orderBy#$");
		p.getContainer().addText(" ");
		// The active ordering is shown as plain text and the other two as links that reload the
		// page with that orderBy value.
		if ("time".equals(orderBy)) {
			p.getContainer().addText(orderByTime);
		} else {
			p.getContainer().addLink("?orderBy=time", orderByTime);
		}
		p.getContainer().addText(" | ");
		if ("text".equals(orderBy)) {
			p.getContainer().addText(orderByText);
		} else {
			p.getContainer().addLink("?orderBy=text", orderByText);
		}
		p.getContainer().addText(" | ");
		if ("lastExec".equals(orderBy)) {
			p.getContainer().addText(orderByLastExec);
		} else {
			p.getContainer().addLink("?orderBy=lastExec", orderByLastExec);
		}

		final List<CommandStatistics> commands = new ArrayList<CommandStatistics>();
		// Commands with zero executions are left out, so a list holding only such commands shows
		// the "no commands" paragraph.
		for (final CommandStatistics stat : statistics.getAllCommands()) {
			if (stat.getExecutions() > 0) {
				commands.add(stat);
			}
		}

		if (commands.size() > 0) {
			if ("time".equals(orderBy)) {
				// Sorts by total time, largest first; the explicit three-way comparison avoids
				// subtracting longs and risking overflow.
				Collections.sort(commands, new Comparator<CommandStatistics>() {
					@Override
					public int compare(final CommandStatistics o1, final CommandStatistics o2) {
						return -(o1.getTotalTime() < o2.getTotalTime() ? -1
								: o1.getTotalTime() == o2.getTotalTime() ? 0 : 1);
					}
				});
			} else if ("text".equals(orderBy)) {
				// Case-insensitive ascending order of the SQL text.
				Collections.sort(commands, new Comparator<CommandStatistics>() {
					@Override
					public int compare(final CommandStatistics o1, final CommandStatistics o2) {
						return o1.getSql().compareToIgnoreCase(o2.getSql());
					}
				});
			} else if ("lastExec".equals(orderBy)) {
				// Most recent execution first. A missing or unknown orderBy leaves the order
				// returned by getAllCommands.
				Collections.sort(commands, new Comparator<CommandStatistics>() {
					@Override
					public int compare(final CommandStatistics o1, final CommandStatistics o2) {
						return -(o1.getLastExec() < o2.getLastExec() ? -1 : o1.getLastExec() == o2.getLastExec() ? 0
								: 1);
					}
				});
			}

			final Table table = section.getContainer().addTable();
			final TableHeader th = table.addTableHeader();
			th.addCell("$#web.page.dbConns.monitoring.commandList.name#$");
			th.addCell("$#web.page.dbConns.monitoring.commandList.time#$");
			th.addCell("$#web.page.dbConns.monitoring.commandList.executions#$");
			th.addCell("$#web.page.dbConns.monitoring.commandList.rows#$");
			// Empty header over the detail-link column.
			th.addCell();

			for (final CommandStatistics cs : commands) {
				final TableRow tr = table.addTableRow();
				final String fullSql = cs.getSql();
				final String shortSql = shortenSql(fullSql);
				// The full statement goes into the cell's title attribute so it appears as a
				// tooltip over the shortened text.
				tr.addCell(shortSql).setAttribute("title", fullSql);
				tr.addCell(DateUtil.formatElapsedTime(cs.getTotalTime()));
				tr.addCell(DecimalFormat.getInstance().format(cs.getExecutions()));
				// The rows column adds affected and fetched records into a single figure.
				tr.addCell(DecimalFormat.getInstance().format(cs.getAffectedRecords() + cs.getFetchedRecords()));
				// A relative link such as "42/" leads to the item page, whose id
				// getCollectionObject parses back into a long.
				tr.addCell().getContainer().addLink(cs.getCommandId() + "/",
						"$#web.page.dbConns.monitoring.commandList.detail#$");
			}
		} else {
			section.getContainer().addParagraph("$#web.page.dbConns.monitoring.commandList.noCommands#$");
		}
	}

	/**
	 * Shortens SQL for the list. Statements of up to SHORT_SQL_LENGTH characters after trimming
	 * come back unchanged. For longer SELECTs with a "from", part of the column list just before
	 * "from" is replaced by " ... ". Every other case is only cut to length.
	 */
	static String shortenSql(String fullSql) {
		fullSql = fullSql.trim();
		if (fullSql.length() <= SHORT_SQL_LENGTH) {
			return fullSql;
		}

		final StringBuilder sb = new StringBuilder();
		// The lower-cased copy is used only for matching, and substrings are cut from fullSql so
		// the displayed case is kept.
		final String lowerCase = fullSql.toLowerCase();
		if (lowerCase.startsWith("select ")) {
			final Matcher m = FROM_PATTERN.matcher(lowerCase);
			if (m.find()) {
				final int from = m.start();

				// Characters to remove before "from": at least 3, ideally the overflow beyond the
				// limit, but never more than from - 6, so "select" itself is kept. Example: 120
				// characters with "from" at 80 gives min(74, max(3, 20)) = 20, keeping 60
				// characters, then " ... ", then the last 40.
				final int shortBy = Math.min(from - 6, Math.max(3, fullSql.length() - SHORT_SQL_LENGTH));
				sb.append(fullSql.substring(0, from - shortBy));

				// replace columns by placeholder
				sb.append(" ... ");

				// use the rest of statement
				sb.append(fullSql.substring(from));
			} else {
				sb.append(fullSql);
			}
		} else {
			// only cut substatement
			sb.append(fullSql);
		}

		// The column cut adds five characters for " ... ", so the result can still exceed the
		// limit.
		if (sb.length() <= SHORT_SQL_LENGTH) {
			return sb.toString();
		}

		// Hard cut. In the example above, 60 + 5 + 40 = 105 characters are cut to the first 100
		// plus " ...".
		return sb.substring(0, SHORT_SQL_LENGTH) + " ...";
	}

	private void displaySqlCommand(final Container container, final CommandStatistics cs) {
		final Section section = container.addSection("$#web.page.dbConns.monitoring.item.command#$", null);
		// Shows the complete statement in a read-only text area, full width and 5 rows high.
		final FormTextArea textArea = section.getContainer().add(new FormTextArea("sql", cs.getSql()));
		textArea.setAttribute("style", "width:100%");
		textArea.setSize(70, 5);
		textArea.setReadOnly(true);
	}

	/**
	 * Builds the per-command table with total and per-execution columns. A per-batch column is
	 * added only when the batch count differs from the execution count, and every row method makes
	 * the same check so cells line up with the header.
	 */
	private void displayStatistics(final Container container, final CommandStatistics cs) {
		final int execCount = cs.getExecutions();
		final int batchCount = cs.getBatchCount();

		final Section section = container.addSection("$#web.page.dbConns.monitoring.item.statistics#$", null);
		final Table table = section.getContainer().addTable();

		final TableHeader th = table.addTableHeader();
		th.addCell();
		th.addCell("$#web.page.dbConns.monitoring.item.total#$");
		th.addCell("$#web.page.dbConns.monitoring.item.perExec#$");
		if (execCount != batchCount) {
			th.addCell("$#web.page.dbConns.monitoring.item.perBatch#$");
		}

		addStatisticTimeRow(table, "$#web.page.dbConns.monitoring.item.execTime#$", cs.getExecTime(), execCount,
				batchCount);
		addStatisticRow(table, "$#web.page.dbConns.monitoring.item.execCount#$", execCount, execCount, batchCount);
		if (execCount != batchCount) {
			addStatisticRow(table, "$#web.page.dbConns.monitoring.item.batchCount#$", batchCount, execCount, batchCount);
		}
		// Record rows appear only when nonzero. The fetch time row is tied to fetched records
		// being present.
		if (cs.getAffectedRecords() > 0) {
			addStatisticRow(table, "$#web.page.dbConns.monitoring.item.affectedRecords#$", cs.getAffectedRecords(),
					execCount, batchCount);
		}
		if (cs.getFetchedRecords() > 0) {
			addStatisticRow(table, "$#web.page.dbConns.monitoring.item.fetchedRecords#$", cs.getFetchedRecords(),
					execCount, batchCount);
			addStatisticTimeRow(table, "$#web.page.dbConns.monitoring.item.fetchTime#$", cs.getFetchTime(), execCount,
					batchCount);
		}
		// First and last execution are epoch milliseconds wrapped in a Date, so the date overload
		// of addStatisticRow is chosen.
		addStatisticRow(table, "$#web.page.dbConns.monitoring.item.firstExec#$", new Date(cs.getFirstExec()),
				execCount, batchCount);
		addStatisticRow(table, "$#web.page.dbConns.monitoring.item.lastExec#$", new Date(cs.getLastExec()), execCount,
				batchCount);
	}

	private void addStatisticRow(final Table table, final String label, final long value, final int execCount,
			final int batchCount) {
		final TableRow tr = table.addTableRow();
		tr.addHeaderCell(label);
		tr.addCell(DecimalFormat.getInstance().format(value));
		// Uses a double average, shown as 0 when there were no executions. Example: 7 records over
		// 2 executions shows 3.5.
		tr.addCell(DecimalFormat.getInstance().format(execCount != 0 ? (double) value / execCount : 0d));
		if (execCount != batchCount) {
			tr.addCell(DecimalFormat.getInstance().format((double) value / batchCount));
		}
	}

	private void addStatisticTimeRow(final Table table, final String label, final long value, final int execCount,
			final int batchCount) {
		final TableRow tr = table.addTableRow();
		tr.addHeaderCell(label);
		tr.addCell(DateUtil.formatElapsedTime(value));
		// Integer division truncates, so 10 ms over 3 executions shows as 3 ms.
		tr.addCell(DateUtil.formatElapsedTime((execCount != 0 ? value / execCount : 0)));
		if (execCount != batchCount) {
			tr.addCell(DateUtil.formatElapsedTime(value / batchCount));
		}
	}

	/**
	 * Dates have no average, so one cell spans the remaining columns: 2 for total and
	 * per-execution, 3 when the per-batch column exists.
	 */
	private void addStatisticRow(final Table table, final String label, final Date value, final int execCount,
			final int batchCount) {
		final TableRow tr = table.addTableRow();
		tr.addHeaderCell(label);
		final TableCell cell1 = tr.addCell(DateUtil.formatUsDate(value));
		if (execCount == batchCount) {
			cell1.setAttribute("colSpan", "2");
		} else {
			cell1.setAttribute("colSpan", "3");
		}
	}
}
