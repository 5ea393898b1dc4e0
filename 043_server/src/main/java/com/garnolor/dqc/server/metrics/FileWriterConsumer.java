/*
 * Periodically samples one configured metric and appends a timestamped line to a file. start
 * resolves the dotted metric id through the registered IMetricService, opens the file as UTF-8 and
 * schedules a timer task every period milliseconds, first run after one period. stop cancels the
 * timer and flushes and closes the writer, so it must follow a successful start. The task carries
 * a history map from one run into the next so a metric can compare against its previous sample.
 */
package com.garnolor.dqc.server.metrics;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.registry.ServiceRegistry;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.server.config.ConfigException;
import com.garnolor.dqc.server.config.IServerConfig;
import com.garnolor.dqc.server.services.IResourceMetricConsumer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FileWriterConsumer implements IResourceMetricConsumer {

	private String metricId;
	private long period;
	private String fileName;

	private OutputStreamWriter outputStreamWriter;
	private Timer timer;

	@Required
	public String getMetricId() {
		return metricId;
	}

	public void setMetricId(String metricId) {
		this.metricId = metricId;
	}

	@Required
	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	@Required
	@FileName(existing = false)
	@DisableProtocol(resource = true)
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Override
	public void start(IServerConfig config) throws ConfigException {

		ServiceRegistry serviceRegistry = config.getServiceRegistry();
		IMetricService rms = serviceRegistry.findService(IMetricService.class);

		// The id is split on literal dots, so "server.memory.used" becomes the path
		// {"server","memory","used"}.
		String[] metricIds = metricId.split("\\.");
		IMetric metric = rms.findMetric(metricIds);

		if (metric == null) {
			throw new ConfigException("Metric with '" + metricId + "' not found.");
		}

		try {
			File file = config.getFileSystem().getFile(fileName);
			// FileOutputStream is opened without the append flag, so an existing file is truncated
			// on each start.
			outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");

			MetricConsumerTask task = new MetricConsumerTask(metric, outputStreamWriter);

			timer = new Timer("MetricConsumer - " + metricId);
			timer.schedule(task, period, period);
		} catch (PathException ex) {
			throw new ConfigException("Cannot find the file: " + fileName, ex);
		} catch (FileNotFoundException ex) {
			throw new ConfigException("Cannot find the file: " + fileName, ex);
		} catch (UnsupportedEncodingException ex) {
			throw new ConfigException("no support for UTF-8", ex);
		}
	}

	@Override
	public void stop() {
		timer.cancel();

		try {
			outputStreamWriter.flush();
			outputStreamWriter.close();
		} catch (IOException ex) {
			System.err.println(ex.toString());
		}
	}

	private class MetricConsumerTask extends TimerTask {

		private final ThreadSafeSimpleDateFormat df = new ThreadSafeSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

		private static final String TAB = "\t";
		private static final String CRLF = "\r\n";

		private final IMetric metric;
		private final OutputStreamWriter writer;
		/**
		 * Replaced after each successful write with the values the metric stored during that run,
		 * which become the next run's previous values.
		 */
		private Map<String, Object> previousMetricState;

		public MetricConsumerTask(IMetric metric, OutputStreamWriter writer) {
			this.metric = metric;
			this.writer = writer;
			this.previousMetricState = new HashMap<String, Object>();
		}

		@Override
	    	public void run() {
			try {
				MetricHistoryStore mhs = new MetricHistoryStore(previousMetricState);
				writer.write(df.format(new Date()));
				writer.write(TAB);
				// A line holds the formatted time, a tab, the value from String.valueOf(double)
				// such as 42.0, and CRLF; flushing each line makes it visible before stop.
				writer.write(String.valueOf(metric.getValue(mhs)));
				writer.write(CRLF);
				writer.flush();
				previousMetricState = mhs.getCurrentValues();
			} catch (IOException ex) {
				System.err.println(ex.toString());
			}
	    	}
	}
}
