/*
 * Lets aggregation code use a process context whose disposable handlers can be released apart from
 * the parent's. Every call except handler registration is forwarded to the parent.
 */
package com.garnolor.dqc.tasks.analysis.aggregator;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.IRequestContext;
import com.garnolor.dqc.model.environment.ISharedDataStatistics;
import com.garnolor.dqc.resources.local.IFileSystem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A process context delegating to a parent context, except for disposable handlers.
 * The context keeps its own list of {@link IDisposableHandler} disposable handlers and releases them
 * when {@link #disposeHandlers()} is called.
 */
public class LocalContext implements IProcessContext {

    /**
     * Parent context that receives every call except addDisposableHandler.
     */
    private final IProcessContext pc;
    
    /**
     * Handlers registered through this context only. The parent never sees them.
     */
    private final Collection<IDisposableHandler> ldhs = new ArrayList<IDisposableHandler>();
    
	public LocalContext(IProcessContext pc) {
		this.pc=pc;
	}
    
    /**
     * Calls the dispose method of all disposable handlers, which were registered
     */
    protected void disposeHandlers() throws Exception {
        // Handlers are disposed in registration order. If one dispose throws, the loop stops
        // before clear, and the remaining handlers stay in the list.
        for (IDisposableHandler dh : ldhs) {
            dh.dispose();
        }
        // Clearing lets the same context collect a new set of handlers after disposal.
        ldhs.clear();
    }

	@Override
	public Object getAttribute(Class objectClass, Object identification) {
		return pc.getAttribute(objectClass, identification);
	}

	@Override
	public IDatabaseSupport getDatabaseSupport() {
		return pc.getDatabaseSupport();
	}

	@Override
	public IFileSystem getFileSystem() {
		return pc.getFileSystem();
	}

	@Override
	public ILogger getLogger() {
		return pc.getLogger();
	}

	@Override
	public ILocLogger getLocalizedLogger() {
		return pc.getLocalizedLogger();
	}

	@Override
	public IRequestContext getRequestContext() {
		return pc.getRequestContext();
	}

	@Override
	public IDataHandle getSharedData(ISharedDataCreator dataCreator)
			throws Exception {
		return pc.getSharedData(dataCreator);
	}

	@Override
	public void setAttribute(Class<?> objectClass, Object identification,
			Object value) {
		// Attributes are stored on the parent, so values set here can be read through the parent
		// context and through other contexts on it.
		pc.setAttribute(objectClass, identification, value);
	}

	@Override
	public void addDisposableHandler(IDisposableHandler disposableHandler) {
		// Kept local instead of forwarded, so disposeHandlers controls when these handlers are
		// released.
		this.ldhs.add(disposableHandler);
	}

	@Override
	public ISharedDataStatistics[] getSharedStatistics() {
		return pc.getSharedStatistics();
	}

	@Override
	public IModelContext getModelContext() {
		return pc.getModelContext();
	}

	@Override
	public IRuntimeErrorProcessingSupport getErrorProcessingSupport() {
		return pc.getErrorProcessingSupport();
	}

 
}
