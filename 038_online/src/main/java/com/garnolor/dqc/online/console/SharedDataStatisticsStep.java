/*
 * Renders the console page that lists shared data as a grid, with one row per shared-data id
 * showing path, size and summed usage, plus links that drill into the services or the step
 * instances using that data. Navigation is driven by ids: getObject returns the merged
 * SharedDataStatistics array, getCollectionObject turns a link id back into a per-service
 * statistics array or a StepInstance array, and getLabel and doGetItem choose what to do by which
 * array type they get. Users whom the versioned file system service allows also see a refresh
 * form. doPost runs the refresh and then redraws the same page with the messages it produced.
 */
package com.garnolor.dqc.online.console;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.online.console.SharedDataModel.MyServiceSharedDataStatistics;
import com.garnolor.dqc.online.console.SharedDataModel.SharedDataStatistics;
import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.online.core.ServicePoolStatistics.StepInstance;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessage;
import com.garnolor.dqc.server.interfaces.services.FileSystemMessages;
import com.garnolor.dqc.server.services.refreshfs.IVersionedFileSystemService;
import com.garnolor.dqc.server.services.refreshfs.RefreshFileSystemException;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.console.PathElementEscaper;
import com.garnolor.dqc.web.page.HierarchicalCollectionPageStepBase;
import com.garnolor.dqc.web.page.elements.Container;
import com.garnolor.dqc.web.page.elements.FormSubmitButton;
import com.garnolor.dqc.web.page.elements.Link;
import com.garnolor.dqc.web.page.elements.Paragraph;
import com.garnolor.dqc.web.page.elements.Section;
import com.garnolor.dqc.web.page.elements.Table.TableHeader;
import com.garnolor.dqc.web.page.elements.Table.TableRow;
import com.garnolor.dqc.web.page.elements.Text;
import com.garnolor.dqc.web.page.elements.grid.Grid;
import com.garnolor.dqc.web.page.elements.grid.IRowCreator;
import com.garnolor.dqc.web.page.elements.grid.IRowProvider;

/**
 * First step of shared data statistics.
 *
 */
public class SharedDataStatisticsStep extends HierarchicalCollectionPageStepBase {

	/** Page id. */
	public static final String PAGE_ID = "loadedFiles";
	
	/** Prefix for using services. */
	public static final String USING_SERVICES_PREFIX = "using_services";
	
	/** Prefix for using steps. */
	public static final String USING_STEPS_PREFIX = "using_steps";
	
	/** Shared data model. */
	private final SharedDataModel model;
	
	/** Service to do refresh FS operation. */
	private final IVersionedFileSystemService vfsService;

	/**
	 * Constructor.
	 * @param onlineEngine engine reference
	 * @param vfsService service to do refresh FS operation
	 */
	public SharedDataStatisticsStep(IOnlineEngine onlineEngine, IVersionedFileSystemService vfsService) {
		// May be null, in which case doGet leaves out the refresh section entirely.
		this.vfsService = vfsService;
		// The model keeps no cache and queries the engine again on every call, so each page render
		// and each drill-down reads fresh statistics.
		model = new SharedDataModel(onlineEngine);
	}
	
	@Override
	public String getLabel(Object element, IMessageResources res) {
		// The order of these checks matters: through array covariance a
		// MyServiceSharedDataStatistics[] is also a SharedDataStatistics[], so testing the broader
		// type first would give the per-service view the list label.
		if (element instanceof MyServiceSharedDataStatistics[]) {
			// The label shows the path of the first entry. An empty array for an unknown id shows
			// an empty path.
			MyServiceSharedDataStatistics[] stats = (MyServiceSharedDataStatistics[]) element;
			return res.getMessage("web.page.sharedData.navLabel2", new Object[]{stats.length > 0 ? stats[0].dataLocation : ""});
		} else if (element instanceof SharedDataStatistics[]) {
			return "$#web.page.sharedData.navLabel#$";
		} else if (element instanceof StepInstance[]) {
			return "$#web.page.sharedData.navLabel3#$";
		}
		// Only the three array types produced by getObject and getCollectionObject are expected
		// here.
		throw new IllegalStateException("Cannot handle object "+element);
	}

	@Override
	public Object getObject(Object parentObject) {
		// The parent object is ignored, and the statistics come from the model's own engine
		// reference.
		return model.getStatistics();
	}
	
	@Override
	public Object getCollectionObject(Object parentObject, String id) {
		// The id is a prefix followed by the escaped shared-data id, as built in
		// SharedDataProvider. Here the prefix is cut off and the rest unescaped before it is
		// matched against getId().toString(). For example, "using_steps" plus an escaped id is cut
		// at index 11, which is the prefix length. The two prefixes differ from their eighth
		// character on, so neither one matches the other's links.
		if (id.startsWith(USING_SERVICES_PREFIX)) {
			return model.getStatistics(PathElementEscaper.unescapeElement(id.substring(USING_SERVICES_PREFIX.length())));
		} else if (id.startsWith(USING_STEPS_PREFIX)) {
			return model.getStepsUsingSharedData(PathElementEscaper.unescapeElement(id.substring(USING_STEPS_PREFIX.length())));
		} else {
			// Only links built in SharedDataProvider are expected, and they always carry one of
			// the two prefixes.
			throw new IllegalStateException("Unknown action prefix"); //shouldn't occur
		}
	}

	@Override
	public void doGet(Object element, IWebRequest request, Container container, IMessageResources res) {
		// A plain GET has no refresh messages, so the refresh section shows only its heading and
		// button.
		doGet(element, request, container, res, null);
	}
	
	/**
	 * Shows resolved statistics.
	 * @param element statistics
	 * @param request servlet request
	 * @param container container
	 * @param res resources
	 * @param msg messages
	 */
	private void doGet(Object element, IWebRequest request, Container container, IMessageResources res, FileSystemMessages msg) {
		
		Section s = container.addSection("$#web.page.sharedData.stats.title#$", new Paragraph());
		
		// show statistics of shared data
		Grid g = new Grid();
		TableHeader th = g.addTableHeader();
		th.addCell("$#web.page.sharedData.stats.path#$");
		th.addCell("$#web.page.sharedData.stats.size#$");
		th.addCell("$#web.page.sharedData.stats.usage#$");
		th.addCell("$#web.page.sharedData.stats.actions#$");
		
		// The provider loads its own statistics when it is created, so the element argument is not
		// used to fill the grid.
		g.setRowProvider(new SharedDataProvider());
		
		s.getContainer().add(g);
		
		//admin console - show refresh file system
		if (vfsService == null || !vfsService.isAllowedRefreshFileSystem(request.getUserIdentity())) {
			// The refresh section is left out when no service is configured or when the request's
			// user may not refresh.
			return;
		}
		s = container.addSection("$#web.page.sharedData.refreshFs.title#$", new Paragraph("$#web.page.sharedData.refreshFs.detail#$"));
		// The messages are null on GET and on posts with other action ids, so only a refresh post
		// lists them.
		if (msg != null) {
			for (FileSystemMessage m : msg.getMessages()) {
				s.getContainer().addText(m.getMessage(res));
				s.getContainer().addLineBreak();
			}
		}
		// The action id "refreshFs" must match the string checked in doPost, or the button will
		// re-render the page without refreshing.
		s.getContainer().add(new FormSubmitButton("refreshFs", "$#web.page.sharedData.refreshFs.button#$"));
	}

	/**
	 * Provides statistics of shared data.
	 *
	 */
	private class SharedDataProvider implements IRowProvider {

		/** Statistics. */
		private SharedDataStatistics[] stats =  model.getStatistics();

		/**
		 * Each row is one shared-data id merged across all services, so usage is the sum over
		 * those services. Both links encode the same id and differ only in prefix.
		 */
		public void createRows(IRowCreator rc) {
			for (int i=0; i<stats.length; i++) {
				SharedDataStatistics s = stats[i];
				
				TableRow tr = rc.createRow();
				tr.addCell(s.dataLocation);
				// The size is 0 when the statistics had no Long "size" parameter.
				tr.addCell(FsUtil.sizeToString(s.dataSize));
				tr.addCell(s.usage);
				Container actionLinks = new Container();
				// The id is turned into a string by toString, and getStatistics(String) compares
				// against toString too, so the two stay consistent. escapeElement must stay the
				// inverse of the unescapeElement used in getCollectionObject.
				Link l = new Link(USING_SERVICES_PREFIX+PathElementEscaper.escapeElement(s.id.toString()));
				l.setLabel("$#web.page.sharedData.stats.showServices#$");
				actionLinks.add(l);
				actionLinks.add(new Text("|"));
				
				l = new Link(USING_STEPS_PREFIX+PathElementEscaper.escapeElement(s.id.toString()));
				l.setLabel("$#web.page.sharedData.stats.showSteps#$");
				actionLinks.add(l);
				
				tr.addCell().getContainer().add(actionLinks);
			}
		}
	}
	
	@Override
	public void doPost(Object element, IWebRequest request, String actionId, Container container, IMessageResources res) {
		FileSystemMessages messages = null;
		// Any other action id skips the refresh and just redraws the page.
		if ("refreshFs".equals(actionId)) {
			messages = refreshFileSystem(request);
		}
		doGet(element, request, container, res, messages);
	}

	@Override
	public void doGetItem(Object element, IWebRequest request, Container c, IMessageResources res) {
		// The element is whatever getCollectionObject returned. Anything that is not a per-service
		// array is cast to StepInstance[], so any other type fails with ClassCastException.
		if (element instanceof MyServiceSharedDataStatistics[]) {
			MyServiceSharedDataStatistics[] stats = (MyServiceSharedDataStatistics[]) element;
			showServiceStatistics(stats, c);
		} else {
			StepInstance[] stepInstances = (StepInstance[]) element;
			showStepUsages(stepInstances, c);
		}
	}

	/**
	 * Shows steps using.
	 * @param stepInstances steps
	 * @param c container
	 */
	private void showStepUsages(StepInstance[] stepInstances, Container c) {
		Section s = c.addSection("$#web.page.sharedData.stats.steps.title#$", new Paragraph("$#web.page.sharedData.stats.steps.detail#$"));
		Grid g = new Grid();
		TableHeader th = g.addTableHeader();
		th.addCell("$#web.page.sharedData.stats.steps.application#$");
		th.addCell("$#web.page.sharedData.stats.steps.service#$");
		th.addCell("$#web.page.sharedData.stats.steps.location#$");
		th.addCell("$#web.page.sharedData.stats.steps.step#$");
		// There is one row per step instance, and the last cell links to the step through the
		// application name, service name and step node.
		g.setRowProvider(new StepsSharedDataProvider(stepInstances));
		s.getContainer().add(g);
	}

	/**
	 * Shows steps data.
	 *
	 */
	private static class StepsSharedDataProvider implements IRowProvider {
		
		/** Steps and their services. */
		private StepInstance[] stats;

		/**
		 * Constructor.
		 * @param stats steps and their services
		 */
		StepsSharedDataProvider(StepInstance[] stats) {
			this.stats = stats;
		}

		public void createRows(IRowCreator rc) {
			for (int i=0; i<stats.length; i++) {
				StepInstance s = stats[i];
				TableRow tr = rc.createRow();
				tr.addCell(s.appName);
				tr.addCell(s.serviceName);
				tr.addCell(s.location);
				tr.addCell().getContainer().add(ConfigStepsStep.getStepLink(s.appName, s.serviceName, s.stepNode));
			}
		}
		
	}
	
	/**
	 * Shows services and their usage.
	 * @param stats locations stats
	 * @param c container
	 */
	private void showServiceStatistics(MyServiceSharedDataStatistics[] stats, Container c) {
		// The array is empty when no service currently reports that id, and then only a "no data"
		// section is shown.
		if (stats.length == 0) {
			c.addSection("$#web.page.sharedData.stats.services.title#$", new Paragraph("$#web.page.sharedData.stats.services.nodata#$"));
			return;
		}
		// Size and path are taken only from the first entry. The size is shown as a raw number
		// here, unlike the formatted size in the list grid.
		Section s = c.addSection("$#web.page.sharedData.stats.services.title#$", new Paragraph("$#web.page.sharedData.stats.services.detail#$ '"+stats[0].dataLocation+"'"));
		s.getContainer().addParagraph().setText("$#web.page.sharedData.stats.services.size#$: "+stats[0].dataSize);
		s.getContainer().addParagraph().setText("$#web.page.sharedData.stats.services.path#$: "+stats[0].dataLocation);
		Grid g = new Grid();
		TableHeader th = g.addTableHeader();
		th.addCell("$#web.page.sharedData.stats.services.application#$");
		th.addCell("$#web.page.sharedData.stats.services.service#$");
		th.addCell("$#web.page.sharedData.stats.services.location#$");
		th.addCell("$#web.page.sharedData.stats.services.usage#$");
		g.setRowProvider(new ServiceSharedDataProvider(stats));
		s.getContainer().add(g);
	}
	
	/**
	 * Refreshes a file system.
	 * @param request servlet request
	 * @return messages generated during refresh
	 */
	private FileSystemMessages refreshFileSystem(IWebRequest request) {
		FileSystemMessages messages = new FileSystemMessages();
		try {
			// The service fills the collector with its messages while it refreshes.
			vfsService.refreshFileSystem(request.getUserIdentity(), messages);
		} catch (RefreshFileSystemException e) {
			// The exception is turned into an ERROR message rather than thrown further, so the
			// page still renders and shows it.
			messages.addMessage(Severity.ERROR, "web.page.sharedData.refreshFs.exception", new Object[]{e.toString()});
		}
		return messages;
	}

	/**
	 * Shared data provider for particular data.
	 *
	 */
	private static class ServiceSharedDataProvider implements IRowProvider {

		/** Stats. */
		private final MyServiceSharedDataStatistics[] stats;

		/**
		 * Constructor.
		 * @param stats services stats.
		 */
		public ServiceSharedDataProvider(MyServiceSharedDataStatistics[] stats) {
			this.stats = stats;
		}

		/**
		 * There is one row per service holding the data, and usage here is that service's own
		 * count, not the merged sum.
		 */
		public void createRows(IRowCreator rc) {
			
			for (int i=0; i< stats.length; i++) {
				MyServiceSharedDataStatistics s = stats[i];
				
				TableRow tr = rc.createRow();
				tr.addCell(s.appName);
				tr.addCell(s.serviceName);
				tr.addCell(s.location);
				tr.addCell(s.usage);
			}
		}
	}
}
