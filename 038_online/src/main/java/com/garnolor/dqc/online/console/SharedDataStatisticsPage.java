package com.garnolor.dqc.online.console;

import com.garnolor.dqc.online.core.IOnlineEngine;
import com.garnolor.dqc.server.services.refreshfs.IVersionedFileSystemService;
import com.garnolor.dqc.web.page.AbstractHierarchicalPage;

/**
 * Statistics of shared data.
 *
 */
public class SharedDataStatisticsPage extends AbstractHierarchicalPage {

	/** Path to shared data statistics page. */
	public static final String PATH_ROOT = "loaded_files";
	
	/** Engine reference. */
	private IOnlineEngine onlineEngine;
	
	/**
	 * Statistics constructor.
	 * @param onlineEngine online engine reference
	 * @param vfsService service to refresh file system
	 */
	public SharedDataStatisticsPage(IOnlineEngine onlineEngine, IVersionedFileSystemService vfsService) {
		// The step is installed before the engine field is assigned. The step gets the engine
		// through its constructor, so this order does not matter.
		setFirstStep(new SharedDataStatisticsStep(onlineEngine, vfsService));
		this.onlineEngine = onlineEngine;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Object getInitialInput() {
		// The engine becomes the parent object of the first step. That step ignores it and queries
		// its own model instead.
		return onlineEngine;
	}
	
}
