/*
 * Renders the gateway's web console page. It shows the local root folder and the running-job limit
 * as a description, then a table with one row per job in the gateway's list, newest submit first,
 * then a refresh button. The handler reads the jobs from the gateway on each GET and keeps no
 * state between requests; a POST only redirects back to the page.
 */
package com.garnolor.dqc.executor;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.IPageHandler;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * Web console page of the job gateway: where it keeps jobs and the list of its jobs, newest
 * first.
 */
public class GatewayPageHandler implements IPageHandler {

	/** action of the page button */
	private static final String REFRESH_ACTION = "refresh";

	private final GatewayImpl gateway;
	private final RemoteExecutorComponent config;
	private final IFileSystem fs;

	public GatewayPageHandler(GatewayImpl gateway, RemoteExecutorComponent config, IFileSystem fs) {
		this.gateway = gateway;
		this.config = config;
		this.fs = fs;
	}

	@Override
	public void doGet(IWebRequest request, Container container, IMessageResources msgRes) throws IOException {
		String root;
		try {
			// The folder is resolved through the file system so the page shows an absolute path.
			// PathException is wrapped because doGet may only throw IOException.
			root = fs.getFile(config.getLocalRootFolder()).getAbsolutePath();
		} catch (PathException e) {
			throw new IOException(e);
		}
		Section section = container.addSection("$#web.page.executor.title#$",
				new Paragraph(msgRes.getMessage("web.page.executor.description", root, config.getMaxRunningJobs())));
		Table table = section.getContainer().add(new Table());
		Table.TableHeader header = table.addTableHeader();
		header.addCell("$#web.page.executor.job#$");
		header.addCell("$#web.page.executor.name#$");
		header.addCell("$#web.page.executor.user#$");
		header.addCell("$#web.page.executor.status#$");
		header.addCell("$#web.page.executor.submitted#$");
		header.addCell("$#web.page.executor.ended#$");

		JobInfo[] jobs = gateway.getJobList();
		// Sorts the gateway's array in place by descending submit time; for example, times 5, 9
		// and 7 give rows 9, 7, 5.
		Arrays.sort(jobs, Comparator.comparingLong(JobInfo::getSubmitTime).reversed());
		// A new formatter on each request keeps a SimpleDateFormat from being shared between
		// threads. Times are shown in the JVM's default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (JobInfo job : jobs) {
			Table.TableRow row = table.addTableRow();
			// the list holds no submit data, the full info of the job has it
			JobInfo full = gateway.getJobInfo(job.getJobId(), true);
			// When the full lookup returns null, the name and user cells stay empty. A null name
			// inside an existing submit prints as the text null.
			JobSubmit submit = full == null ? null : full.getJobSubmit();
			row.addCell(job.getJobId());
			row.addCell(submit == null ? "" : String.valueOf(submit.getJobName()));
			row.addCell(submit == null ? "" : String.valueOf(submit.getUserName()));
			row.addCell(String.valueOf(job.getStatus()));
			row.addCell(df.format(new Date(job.getSubmitTime())));
			// -1 means the job has not ended yet
			row.addCell(job.getEndTime() < 0 ? "" : df.format(new Date(job.getEndTime())));
		}
		section.getContainer().add(new FormSubmitButton(REFRESH_ACTION, "$#web.page.executor.refresh#$"));
	}

	/**
	 * Every action id leads to a redirect to the same path, so reloading the browser after a
	 * refresh repeats a GET, not the POST.
	 */
	@Override
	public void doPost(IWebRequest request, String actionId, Container container, IMessageResources msgRes)
			throws IOException {
		// the only action is refresh: show the page again
		request.sendRedirect(request.getPath());
	}
}
