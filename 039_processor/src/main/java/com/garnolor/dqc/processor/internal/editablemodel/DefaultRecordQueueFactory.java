/*
 * Creates the record queue for one ConnOutputPoint and wires the output-side and input-side
 * endpoint mappings through a RecordQueueMessengerImpl. When the upstream endpoints feeding the
 * queue use different record format objects, each input-side mapping is wrapped so that records
 * are converted to the target endpoint's format before they enter the queue. The queue gets its
 * own process context. It forwards everything to the step process context, except that errors are
 * reported as connection errors, once for every connection sharing the queue.
 */
package com.garnolor.dqc.processor.internal.editablemodel;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorElementType;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILocLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.commons.sql.util.IDatabaseSupport;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormat.IOneWayRecordConverter;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.RecordQueue;
import com.garnolor.dqc.model.elements.steps.refs.EndPointReferenceMapping;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.IProcessContextInternal;
import com.garnolor.dqc.model.environment.IRequestContext;
import com.garnolor.dqc.model.environment.ISharedDataStatistics;
import com.garnolor.dqc.processor.internal.editablemodel.ConnOutputPoint.ConnectionId;
import com.garnolor.dqc.resources.local.IFileSystem;

public class DefaultRecordQueueFactory implements IRecordQueueFactory {

	private final IProcessContextInternal processContext;
	
	public DefaultRecordQueueFactory(IProcessContextInternal processContext) {
		this.processContext = processContext;
	}

	@Override
	public IRecordQueueMessenger createRecordQueue(ConnOutputPoint cop) {
		// Connection ids are taken twice. The queue receives plain id strings, and the error
		// context receives ConnectionId objects that can resolve endpoint and step names.
		RecordQueue queue = new RecordQueue(cop.getRecordFormat(), cop.getConnectionIds(), 
												new RecordQueueProcessContext(processContext, cop.getConnectionIds1()));
		RecordQueueMessengerImpl messenger = new RecordQueueMessengerImpl(queue);
		// Mappings must exist before the format check, because addConvertorForMultiEndPoints reads
		// them back from the messenger.
		cop.createEpms(queue, messenger);
		
		IRecordFormat outConnRecFmt = cop.getRecordFormat();
		
		if (hasDifferentFormatsOnQueueInputs(cop)) {
			addConvertorForMultiEndPoints(messenger, outConnRecFmt);
		}
		return messenger;
	}
	
	/**
	 * Formats are compared by identity. For sources with formats A, A, B it returns true at the
	 * third point. If all sources share one format object, that object must also be the target's
	 * format, or an IllegalStateException is thrown. With no input points it returns false, and no
	 * conversion is added.
	 */
	private boolean hasDifferentFormatsOnQueueInputs(ConnOutputPoint cop) {
		ConnInputPoint[] cips = cop.getCips();
		if (cips.length == 0)
			return false;
		IRecordFormat fmt = cips[0].getOutEp().getRecordFormat();
		for (int i = 1; i < cips.length; i++) {
			if (fmt != cips[i].getOutEp().getRecordFormat())
				return true;
		}
		if (fmt != cop.getRecordFormat())
			throw new IllegalStateException(cop.getInEp() + " defines its own format, but all incoming formats are identical");
		return false;
	}
	
	/**
	 * Only input-side mappings (those with a queue input endpoint) are wrapped. Each gets a
	 * converter from its own source endpoint's format to the target format, and the messenger's
	 * mapping is replaced in place.
	 */
	private void addConvertorForMultiEndPoints(RecordQueueMessengerImpl messenger, IRecordFormat outConnRecFmt) {
		EndPointReferenceMapping[] endPointMappings = messenger.getEndPointMappings();
		for (int i = 0; i < endPointMappings.length; i++) {
			EndPointReferenceMapping epm = endPointMappings[i];
			IQueueInputEndpoint delegateQEp = epm.getQueueInputEndpoint();
			if (delegateQEp != null) {
				IOneWayRecordConverter convertor = epm.getEndPoint().getRecordFormat().createConverter(outConnRecFmt);
				IQueueInputEndpoint convertingQEp = new ConvertingQueueInputEndpoint(delegateQEp, convertor);
				messenger.substituteOutputEpm(epm, convertingQEp);
			}
		}
	}
	/**
	 * Converts every record of a batch before passing it to the wrapped endpoint. close and
	 * isClosed are passed straight through.
	 */
	private static class ConvertingQueueInputEndpoint implements IQueueInputEndpoint {
		private final IQueueInputEndpoint delegate;
		private final IOneWayRecordConverter convertor;
	
		public ConvertingQueueInputEndpoint(IQueueInputEndpoint delegate, IOneWayRecordConverter convertor) {
			this.delegate = delegate;
			this.convertor = convertor;
		}
	
		@Override
		public void close() {
			delegate.close();
		}
	
		@Override
		public boolean isClosed() {
			return delegate.isClosed();
		}
	
		@Override
		public void putBatch(IRecord[] records) throws InterruptedException {
			// Converts into a new array, so the caller's batch is not modified, and keeps the
			// record order.
			IRecord[] convertedRecs = new IRecord[records.length];
			for (int i = 0; i < records.length; i++) {
				convertedRecs[i] = convertor.convert(records[i]);
			}
			delegate.putBatch(convertedRecs);
		}
	}
	
	/**
	 * Delegates every call to the step process context, except getErrorProcessingSupport. Database
	 * support and file system are read from the delegate's model context.
	 */
	private static class RecordQueueProcessContext implements IProcessContext {

		private final IProcessContextInternal delegate;
		private final QueueRuntimeErrorProcessingSupport runtimeErrorProcessingSupport;

		public RecordQueueProcessContext(IProcessContextInternal delegate, ConnectionId[] connIds) {
			this.delegate = delegate;
			this.runtimeErrorProcessingSupport = new QueueRuntimeErrorProcessingSupport(delegate, connIds);
		}

		public void addDisposableHandler(IDisposableHandler disposableHandler) {
			delegate.addDisposableHandler(disposableHandler);
		}

		public Object getAttribute(Class objectClass,
				Object identification) {
			return delegate.getAttribute(objectClass, identification);
		}

		@Override
		public ILogger getLogger() {
			return delegate.getLogger();
		}

		public ILocLogger getLocalizedLogger() {
			return delegate.getLocalizedLogger();
		}

		public IRequestContext getRequestContext() {
			return delegate.getRequestContext();
		}

		public IDataHandle getSharedData(ISharedDataCreator dataCreator) throws Exception {
			return delegate.getSharedData(dataCreator);
		}

		public ISharedDataStatistics[] getSharedStatistics() {
			return delegate.getSharedStatistics();
		}

		public void setAttribute(Class<?> objectClass, Object identification,
				Object value) {
			delegate.setAttribute(objectClass, identification, value);			
		}

		public IDatabaseSupport getDatabaseSupport() {
			return delegate.getModelContext().getDatabaseSupport();
		}

		public IFileSystem getFileSystem() {
			return delegate.getModelContext().getFileSystem();
		}
		
		@Override
		public IModelContext getModelContext() {
			return delegate.getModelContext();
		}

		@Override
		public IRuntimeErrorProcessingSupport getErrorProcessingSupport() {
			return runtimeErrorProcessingSupport;
		}
	}
	/**
	 * Turns each error report into one CONNECTION report per connection on the queue, with the id
	 * array [source endpoint, source step, target endpoint, target step]. A queue fed by three
	 * connections therefore reports a single error three times.
	 */
	private static class QueueRuntimeErrorProcessingSupport implements IRuntimeErrorProcessingSupport {
		private final IProcessContextInternal delegate;
		private final ConnectionId[] connIds;
	
		public QueueRuntimeErrorProcessingSupport(IProcessContextInternal delegate, ConnectionId[] connIds) {
			this.delegate = delegate;
			this.connIds = connIds;
		}
		
		public void reportError(RuntimeErrorSeverity severity, Throwable e,	String key, Object... params) {
			for (ConnectionId id : connIds) {
				delegate.reportError(severity, RuntimeErrorElementType.CONNECTION, createConnectionId(id), e, key, params);
			}
		}
	
		@Override
		public void reportError(RuntimeErrorSeverity severity, String detail, String key, Object... params) {
			for (ConnectionId id : connIds) {
				delegate.reportError(severity, RuntimeErrorElementType.CONNECTION, createConnectionId(id), detail, key, params);
			}
		}
		
		private String[] createConnectionId(ConnectionId id) {
			return new String[] {id.getSourceEp(), id.getSourceStep(), id.getTargetEp(), id.getTargetStep()};
		}
	
		/**
		 * Reports the error for every connection first, then aborts through the delegate's
		 * abortable. The abort happens even if connIds is empty.
		 */
		public void abortExecution(RuntimeErrorSeverity severity, String key, String detail, Object... messageParams) {
			for (ConnectionId id : connIds) {
				delegate.reportError(severity, RuntimeErrorElementType.CONNECTION, createConnectionId(id), detail, key, messageParams);
			}
			delegate.getAbortable().abortExecution();
		}
		
		@Override
		public void abortExecution(RuntimeErrorSeverity severity, String key, Throwable e, Object... messageParams) {
			for (ConnectionId id : connIds) {
				delegate.reportError(severity, RuntimeErrorElementType.CONNECTION, createConnectionId(id), e, key, messageParams);
			}
			delegate.getAbortable().abortExecution();
		}
		
		@Override
		public boolean isExiting() {
			return delegate.getAbortable().isExiting();
		}
		
	}
}
