/*
 * Streams one connection's monitoring statistics as a CSV download instead of adding elements to
 * the page container. The step reuses its parent's object, so the element is the connection name.
 * It looks up the statistics, picks the separator from the request, then writes a header row and
 * one row for each command executed at least once. Each measured value becomes three columns
 * (total, per execution, per batch), and every field, header included, passes through
 * qualifyString to be quoted and escaped. A connection without statistics yields only an error
 * message in the container.
 */
package com.garnolor.dqc.web.database;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.sql.monitoring.CommandStatistics;
import com.garnolor.dqc.commons.sql.monitoring.DataSourceStatistics;
import com.garnolor.dqc.commons.sql.monitoring.IDatabaseMonitoring;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.HierarchicalPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * Generates and sends CSV file containing the statistics of a single connection.
 */
public class DatabaseMonitoringCsvExportStep extends HierarchicalPageStepBase {
	/**
	 * Each field is wrapped in double quotes, and a backslash escapes any embedded quote or
	 * backslash.
	 */
	private static final String STRING_QUALIFIER = "\"";
	private static final String STRING_QUALIFIER_ESCAPE = "\\";

	/** The database monitoring. */
	private final IDatabaseMonitoring dbMonitoring;

	/**
	 * Creates a new instance.
	 * 
	 * @param dbMonitoring
	 *            the database information
	 */
	public DatabaseMonitoringCsvExportStep(final IDatabaseMonitoring dbMonitoring) {
		this.dbMonitoring = dbMonitoring;
	}

	@Override
	public String getLabel(final Object element, final IMessageResources res) {
		return "$#web.page.dbConns.item.csvExport.navLabel#$";
	}

	/**
	 * Passing the parent object through means the element in doGet is the connection name resolved
	 * by the parent collection step.
	 */
	@Override
	public Object getObject(final Object parentObject) {
		return parentObject;
	}

	@Override
	public void doGet(final Object element, final IWebRequest request, final Container container, final IMessageResources res) {
		String connectionName = (String) element;

		DataSourceStatistics statistics = dbMonitoring.getStatistics(connectionName);
		// Without statistics nothing is written to the output stream; the error goes to the
		// container instead.
		if (statistics == null) {
			container.addErrorMessage(res.getMessage("web.page.dbConns.item.csvExport.notFound", new Object[] { connectionName }), null);
			return;
		}

		// Only the exact value "comma" selects a comma. A missing value or any other value gives a
		// semicolon.
		String separator = request.getParameter("separator");
		// default to semicolon
		separator = "comma".equals(separator) ? "," : ";";

		PrintWriter writer = null;
		try {
			// Headers and caching are set before the output stream is obtained, so they are in
			// place before any CSV bytes are written. The writer's UTF-8 encoding matches the
			// declared charset.
			request.setResponseHeader("Content-Type", "text/csv; charset='UTF-8'");
			request.setCaching(IWebRequest.Caching.DISABLED);

			writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(request.getOutputStream(), "UTF-8")));
			writeCsvHeader(writer, separator, res);

			for (CommandStatistics cs : statistics.getAllCommands()) {
				// Commands never executed are skipped, which keeps execCount above zero for the
				// per-execution averages. The batch count can still be 0, and the helpers guard
				// against that.
				int execCount = cs.getExecutions();
				if (execCount == 0)
					continue;
				int batchCount = cs.getBatchCount();

				// Column order must match writeCsvHeader: command, then exec time, exec count,
				// batch count, affected records, fetched records and fetch time at three columns
				// each, then first and last execution. That makes 21 columns per row.
				writer.print(qualifyString(cs.getSql()));
				writeTime(writer, separator, cs.getExecTime(), execCount, batchCount);
				writeNumber(writer, separator, execCount, execCount, batchCount);
				writeNumber(writer, separator, batchCount, execCount, batchCount);
				writeNumber(writer, separator, cs.getAffectedRecords(), execCount, batchCount);
				writeNumber(writer, separator, cs.getFetchedRecords(), execCount, batchCount);
				writeTime(writer, separator, cs.getFetchTime(), execCount, batchCount);
				// The first and last execution values go to new Date, which reads them as
				// milliseconds since the epoch.
				writeDate(writer, separator, new Date(cs.getFirstExec()));
				writeDate(writer, separator, new Date(cs.getLastExec()));
				writer.println();
			}

			writer.flush();
		} catch (IOException e) {
			e.printStackTrace(writer);
			return;
		} finally {
			FsUtil.safeClose(writer);
		}
	}

	/**
	 * Writes the 21 header labels: the command, then six groups of total, per-execution and
	 * per-batch columns with the suffix in parentheses, then first and last execution.
	 */
	private void writeCsvHeader(final PrintWriter writer, final String separator, final IMessageResources res) {
		String totalLabel = " (" + res.getMessage("web.page.dbConns.monitoring.item.total") + ")";
		String perExecLabel = " (" + res.getMessage("web.page.dbConns.monitoring.item.perExec") + ")";
		String perBatchLabel = " (" + res.getMessage("web.page.dbConns.monitoring.item.perBatch") + ")";

		writer.print(qualifyString(res.getMessage("web.page.dbConns.monitoring.item.command")));

		writer.print(separator);
		String label = res.getMessage("web.page.dbConns.monitoring.item.execTime");
		writer.print(qualifyString(label + totalLabel));
		writer.print(separator);
		writer.print(qualifyString(label + perExecLabel));
		writer.print(separator);
		writer.print(qualifyString(label + perBatchLabel));

		writer.print(separator);
		label = res.getMessage("web.page.dbConns.monitoring.item.execCount");
		writer.print(qualifyString(label + totalLabel));
		writer.print(separator);
		writer.print(qualifyString(label + perExecLabel));
		writer.print(separator);
		writer.print(qualifyString(label + perBatchLabel));

		writer.print(separator);
		label = res.getMessage("web.page.dbConns.monitoring.item.batchCount");
		writer.print(qualifyString(label + totalLabel));
		writer.print(separator);
		writer.print(qualifyString(label + perExecLabel));
		writer.print(separator);
		writer.print(qualifyString(label + perBatchLabel));

		writer.print(separator);
		label = res.getMessage("web.page.dbConns.monitoring.item.affectedRecords");
		writer.print(qualifyString(label + totalLabel));
		writer.print(separator);
		writer.print(qualifyString(label + perExecLabel));
		writer.print(separator);
		writer.print(qualifyString(label + perBatchLabel));

		writer.print(separator);
		label = res.getMessage("web.page.dbConns.monitoring.item.fetchedRecords");
		writer.print(qualifyString(label + totalLabel));
		writer.print(separator);
		writer.print(qualifyString(label + perExecLabel));
		writer.print(separator);
		writer.print(qualifyString(label + perBatchLabel));

		writer.print(separator);
		label = res.getMessage("web.page.dbConns.monitoring.item.fetchTime");
		writer.print(qualifyString(label + totalLabel));
		writer.print(separator);
		writer.print(qualifyString(label + perExecLabel));
		writer.print(separator);
		writer.print(qualifyString(label + perBatchLabel));

		writer.print(separator);
		writer.print(qualifyString(res.getMessage("web.page.dbConns.monitoring.item.firstExec")));
		writer.print(separator);
		writer.print(qualifyString(res.getMessage("web.page.dbConns.monitoring.item.lastExec")));
		writer.println();
	}

	/**
	 * Averages use floating-point division, so 10 affected records over 4 executions gives 2.5,
	 * formatted with the default locale, and a zero divisor yields 0. Because the result is
	 * quoted, a locale's decimal comma cannot split the field.
	 */
	private void writeNumber(final PrintWriter writer, final String separator, final long value, final int execCount, final int batchCount) {
		writer.print(separator);
		writer.print(qualifyString(DecimalFormat.getInstance().format(value)));
		writer.print(separator);
		writer.print(qualifyString(DecimalFormat.getInstance().format(execCount == 0 ? 0.0 : value / (double) execCount)));
		writer.print(separator);
		writer.print(qualifyString(DecimalFormat.getInstance().format(batchCount == 0 ? 0.0 : value / (double) batchCount)));
	}

	/**
	 * Times use integer division, so 10 ms over 4 executions is truncated to 2 ms before
	 * formatting, and a zero divisor yields 0.
	 */
	private void writeTime(final PrintWriter writer, final String separator, final long value, final int execCount, final int batchCount) {
		writer.print(separator);
		writer.print(qualifyString(DateUtil.formatElapsedTime(value)));
		writer.print(separator);
		writer.print(qualifyString(DateUtil.formatElapsedTime(execCount == 0 ? 0 : value / execCount)));
		writer.print(separator);
		writer.print(qualifyString(DateUtil.formatElapsedTime(batchCount == 0 ? 0 : value / batchCount)));
	}

	/**
	 * The date is formatted by DateUtil.formatUsDate and quoted like every other field.
	 */
	private void writeDate(final PrintWriter writer, final String separator, final Date value) {
		writer.print(separator);
		writer.print(qualifyString(DateUtil.formatUsDate(value)));
	}

	/**
	 * Qualifies a string for CSV by putting STRING_QUALIFIER at the beginning and end, and prefixing all occurrences of
	 * STRING_QUALIFIER and STRING_QUALIFIER_ESCAPE with STRING_QUALIFIER_ESCAPE.
	 * 
	 * @param s
	 *            the input string
	 * @return the qualified string
	 */
	private String qualifyString(final String s) {
		// A null string becomes an empty quoted field made of just the two quote characters.
		if (s == null)
			return STRING_QUALIFIER + STRING_QUALIFIER;
		FastStringBuffer sb = new FastStringBuffer();
		sb.append(STRING_QUALIFIER);
		sb.append(escape(s));
		sb.append(STRING_QUALIFIER);
		return sb.toString();
	}

	/**
	 * Backslashes are doubled before quotes are escaped. The reverse order would double the
	 * backslashes just inserted in front of quotes. Example: a"b\c first becomes a"b\\c, then
	 * a\"b\\c.
	 */
	private String escape(final String s) {
		String result = s;
		result = StringUtil.strReplace(result, STRING_QUALIFIER_ESCAPE, STRING_QUALIFIER_ESCAPE + STRING_QUALIFIER_ESCAPE);
		result = StringUtil.strReplace(result, STRING_QUALIFIER, STRING_QUALIFIER_ESCAPE + STRING_QUALIFIER);
		return result;
	}
}
