/*
 * Writes one XML file from a template whose data-stream placeholders are filled with records
 * arriving on queues. Each DataStreamProcessor runs as a task that pulls batches from its queue
 * into a ProcessingDirector, which first spools them into a RecordCache. The root
 * XmlFragmentBuilder is given the processors, keyed by data-stream name, as its stream builders. A
 * processor's buildContent replays the spooled records into the output, sends later batches
 * straight to the output, and then waits for its thread to end. Processors are reset before and
 * after each run.
 */
package com.garnolor.dqc.tasks.io.xml.write;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.threads.ThreadSet;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.Semaphore;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.io.data.store.RecordCache;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class XmlWriterInstance extends ComplexStepBase {
	/**
	 * Size given to each data stream's RecordCache, which holds records until the output file is
	 * written.
	 */
	private static final int CACHE_SIZE = 10000;

	private final static String INDENT_STRING = "\t";

	private final IProcessContext pc;
	private final String fileName;
	private final String encoding;
	private final XmlFragmentBuilder rootBuilder;
	private final DataStreamProcessor[] processors;
	private final boolean indent;
	private final String stepId;

	public XmlWriterInstance(XmlWriter cfg, List<XmlWriter.EpCreationMessenger> dataStreams,
							 IAlgorithmContext context) throws Exception {
		pc = context.getProcessContext();
		fileName = cfg.getFileName();
		stepId = cfg.getId();
		encoding = cfg.getEncoding();
		indent = cfg.isIndent();

		// Processors must exist before the root builder, because createRootBuilder registers each
		// one under its data-stream name.
		processors = createProcessors(dataStreams);
		rootBuilder = createRootBuilder(cfg.getFileTemplate(), cfg.isIndent());
	}

	private DataStreamProcessor[] createProcessors(List<XmlWriter.EpCreationMessenger> dataStreams)
			throws SAXException, IOException, FragmentSyntaxException {
		List<DataStreamProcessor> ret = new ArrayList<DataStreamProcessor>();
		for (XmlWriter.EpCreationMessenger params : dataStreams) {
			ret.add(new DataStreamProcessor(params, indent, pc));
		}
		return ret.toArray(new DataStreamProcessor[ret.size()]);
	}

	private XmlFragmentBuilder createRootBuilder(String fragment, boolean indent)
			throws FragmentSyntaxException, SAXException, IOException {
		Map<String, XmlFragmentBuilder.IXmlStreamDataBuilder> builders = new HashMap<String, XmlFragmentBuilder.IXmlStreamDataBuilder>();
		for (DataStreamProcessor proc : processors) {
			// If two data streams share a name, put overwrites the first, so only the last one is
			// reachable from the template.
			builders.put(proc.name, proc);
		}

		Element el = XmlDomUtil.createRootElementFromString(fragment);
		// The root is built with no record format, and run later calls its build with a null
		// record.
		return new XmlFragmentBuilder(el, indent, null, builders);
	}


	@Override
	public void run() throws Exception {
		try {
			// Clears records cached by an earlier run and sets each semaphore back to zero, so
			// buildContent waits for this run's thread.
			for (DataStreamProcessor proc : processors) {
				proc.reset();
			}

			// The processors are handed to a ThreadSet named after the step; ts.join below waits
			// for them.
			ThreadSet ts = new ThreadSet(stepId+"-dataCollectors");
			ts.enqueue(processors);

			// When execution is aborting, no output file is created; the outer finally still
			// resets the processors.
			if (this.pc.getErrorProcessingSupport().isExiting()) {
				return;
			}

			// create output file
			IResource res = pc.getFileSystem().getResource(new Path(fileName));
			OutputStream os = res.getOutputStream();

			IMarkupWriter o;
			if (this.indent) {
				o = new IndentingXmlWriter(os, encoding, INDENT_STRING); 
			} else {
				o = new com.garnolor.dqc.commons.util.xml.XmlWriter(os, encoding); 
			}

			try {
				// Building the template waits in each processor's buildContent for that
				// processor's thread; the writer is closed even if building or joining fails.
				rootBuilder.build(null, o);
				ts.join();
			} finally {
				o.close();
			}
		} finally {
			try {
				// Resetting again frees the cached records after the file is written or the run
				// fails; a failure here is only logged, so it cannot replace an exception from the
				// try block.
				for (DataStreamProcessor proc : processors) {
					proc.reset();
				}
			} catch (Throwable t) {
				pc.getLogger().warn("Failed to free data buffers",t);
			}
		}
	}
	
	/**
	 * Reads one queue to its end and, as the template's builder for its stream name, writes that
	 * stream's XML.
	 */
	private static class DataStreamProcessor implements Runnable, XmlFragmentBuilder.IXmlStreamDataBuilder {
		private final String name;
		private final IQueueOutputEndpoint qIn;
		private final ProcessingDirector director;
		private final IProcessContext ctx;

		private final XmlFragmentBuilder builder; 
		/**
		 * Released once when run ends, normally or by error, so buildContent can wait until the
		 * last batch has been handled.
		 */
		private final Semaphore semFinished = new Semaphore(0);

		public DataStreamProcessor(XmlWriter.EpCreationMessenger params, boolean indent,
								   IProcessContext ctx) throws SAXException, IOException, FragmentSyntaxException {
			this.ctx = ctx;
			this.name = params.dsConfig.getName();
			this.qIn = params.qIn;
			final Element el = XmlDomUtil.createRootElementFromString(params.dsConfig.getXmlFragment());
			this.builder = new XmlFragmentBuilder(el, indent, params.fmt, null);
			this.director = new ProcessingDirector(builder, params.fmt, ctx);
			
			// Closes the director when the process context disposes its resources, which closes
			// the record cache.
			this.ctx.addDisposableHandler(new IDisposableHandler() {
				@Override
				public void dispose() throws Exception {
					director.close();
				}
			});
		}

		@Override
		public void run() {
			try {
				IRecord[] batch;
				// A null batch marks the end of the queue.
				while ((batch = qIn.getBatch()) != null) {
					director.commitBatch(batch);
				}
			} catch (Throwable t) {
				// Any failure aborts the whole execution rather than escaping from the thread; the
				// finally block still releases the semaphore so buildContent does not wait
				// forever.
				ctx.getErrorProcessingSupport().abortExecution(RuntimeErrorSeverity.INTERNAL_ERROR, "runtime.error.internalError", t);
			} finally {
				semFinished.V();
			}
		}

		@Override
		public void buildContent(IMarkupWriter writer) throws IOException, SAXException {
			// Replays the buffered records first; batches that arrive later are written by run
			// directly, and the semaphore wait makes sure all of them are in the output before the
			// template continues.
			director.build(writer);			
			waitForProcessingThread();
		}

		private void waitForProcessingThread() {
			try {
				semFinished.P();
			} catch (InterruptedException e) {
				// When the wait is interrupted, the execution is aborted and the method returns
				// without the thread having finished.
				ctx.getErrorProcessingSupport().abortExecution(RuntimeErrorSeverity.INTERNAL_ERROR, "runtime.error.internalError", e);				
			}
		}

		public void reset() throws IOException {
			director.reset();
			semFinished.setValue(0);
		}
	}

	/**
	 * Sends records to the buffer until build is called and to the builder afterwards. The methods
	 * are synchronized, so a batch cannot be written while cached records are still being
	 * replayed, and the switch only happens between batches.
	 */
	private static class ProcessingDirector {
		private final IProcessContext ctx;

		private final BufferingAcceptor buffer;
		private final BuildingAcceptor builder;

		private IRecordAcceptor current;
		
		public ProcessingDirector(XmlFragmentBuilder fragmentBuilder, IRecordFormat fmt, IProcessContext ctx) {
			this.ctx = ctx;
			
			buffer = new BufferingAcceptor(
					new RecordCache(CACHE_SIZE, ctx.getFileSystem().getTemporaryFileProvider(), fmt));
			builder = new BuildingAcceptor(fragmentBuilder);
			
			current = buffer;
		}

		public synchronized void commitBatch(IRecord[] batch) throws IOException, SAXException {
			for (int i = 0; i < batch.length; i++) {
				current.acceptRecord(batch[i]);
			}
		}
				
		public synchronized void build(IMarkupWriter writer) throws IOException, SAXException {
			builder.setWriter(writer);
			
			// The cache is rewound so reading starts at its first record; current changes under
			// the same lock, so each record is written once, in arrival order.
			buffer.recordCache.rewind();
			current = builder;
			
			IRecord rec;
			// Replay stops early when execution is exiting, and the remaining cached records are
			// not written.
			while ((rec = buffer.recordCache.getRecord()) != null && !ctx.getErrorProcessingSupport().isExiting()) {
				current.acceptRecord(rec);
			}
		}
		
		public synchronized void close() throws IOException {
			buffer.close();
			builder.close();
		}

		/**
		 * Not synchronized, so it should only be called while no collector thread is using the
		 * director, as run does before starting and after joining.
		 */
		private void reset() throws IOException {
			buffer.reset();
			builder.reset();
			current = buffer;
		}
	}

	private static class BufferingAcceptor implements IRecordAcceptor {
		/**
		 * Public so that ProcessingDirector.build can rewind and read the cache directly.
		 */
		public RecordCache recordCache;

		public BufferingAcceptor(RecordCache recordCache) {
			this.recordCache = recordCache;
		}

		@Override
		public void acceptRecord(IRecord rec) throws IOException {
			recordCache.putRecord(rec);
		}

		@Override
		public void close() throws IOException {
			recordCache.close();
		}

		@Override
		public void reset() throws IOException {
			recordCache.reset();
		}
	}

	private static class BuildingAcceptor implements IRecordAcceptor {
		private final XmlFragmentBuilder builder;
		private IMarkupWriter writer;

		public BuildingAcceptor(XmlFragmentBuilder builder) {
			this.builder = builder;
		}

		public void setWriter(IMarkupWriter writer) {
			this.writer = writer;
		}

		@Override
		public void acceptRecord(IRecord rec) throws IOException, SAXException {
			// Only build sets a writer, and reset or close clears it, so a record that reaches
			// this acceptor without a preceding build fails here.
			AssertUtil.assertNotNull(writer, "Writer not set up yet. Reset without switching to building?");
			builder.build(rec, writer);
		}

		@Override
		public void close() throws IOException {
			writer = null;
		}

		@Override
		public void reset() throws IOException {
			// Only the writer reference is dropped; the output itself is closed by run.
			writer = null;
		}
	}

	private static interface IRecordAcceptor {
		public void acceptRecord(IRecord rec) throws IOException, SAXException;
		
		public void reset() throws IOException;
		
		public void close() throws IOException;
	}
	
}
