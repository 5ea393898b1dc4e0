/*
 * Engine reads XML input streams from a provider and feeds each one to a consumer worker, either
 * on the calling thread or through a thread pool with one worker per slot taken from a WorkerPool.
 * For each stream, a root child named Hlavicka becomes an IRuianHeader passed to consumeHeader.
 * Each element block under Data is first checked with worker.interested, and its child elements
 * are then handed over as DOM to consumeElement, followed by finishBatch. Provider and consumer
 * must be set before process, which reports whether any stream was taken up. In multi-threaded
 * mode a failing task sets a shared stop flag, so later streams are skipped and the run ends with
 * an exception.
 */
package com.garnolor.dqc.tasks.addresses.ruian.engine;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.threads.ThreadPool;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlElement;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlNode;
import com.garnolor.dqc.commons.util.xml.parsing.IXmlParser;
import com.garnolor.dqc.commons.util.xml.parsing.stax.StaxXmlParserFactory;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.IConsumer;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.IConsumerWorker;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.runtime.ProcessContext;
import com.garnolor.dqc.tasks.addresses.ruian.header.IRuianHeader;
import com.garnolor.dqc.tasks.addresses.ruian.header.RuianHeaderImpl;
import com.garnolor.dqc.tasks.addresses.ruian.header.RuianMetadata;
import com.garnolor.dqc.tasks.addresses.ruian.header.Transaction;
import com.garnolor.dqc.tasks.addresses.ruian.provider.IProvider;

import java.io.InputStream;
import java.text.ParseException;
import java.util.Date;

public class Engine {

	private final static String NODE_NAME_HEADER = "Hlavicka";
	private final static String NODE_NAME_DATA = "Data";
	
	private final static String HEADER_ENTRY_TYPE = "TypZaznamu"; // element
	private final static String HEADER_BATCH_TYPE = "TypDavky"; // element
	private final static String HEADER_FILE_TYPE = "TypSouboru"; // element
	private final static String HEADER_CREATION_DATE = "Datum"; // element
	/**
	 * Alternative spelling accepted alongside TransakceOd; createRUIANHeader maps both to the same
	 * since transaction.
	 */
	private final static String HEADER_TRASACTION_SINCE = "TrasakceOd"; // element
	private final static String HEADER_TRANSACTION_SINCE = "TransakceOd"; // element
	private final static String HEADER_TRANSACTION_TILL = "TransakceDo"; // element
	private final static String HEADER_TRANSACTION_ID = "Id"; // child element of Trasaction
	private final static String HEADER_TRANSACTION_DATE = "Zapsano"; // child element of Transaction
	private final static String HEADER_METADATA = "Metadata"; // element
	private final static String HEADER_METADATA_HREF = "href"; // attribute of element Metadata
	
	// sometimes included:
	private final static String HEADER_PREVIOUS_FILE = "PredchoziSoubor"; // child element of Hlavicka
	private final static String HEADER_FULL_FILE = "PlnySoubor"; // child element of Hlavicka
	
	private final static String NS_PREFIX_XLINK = "xlink";
	private final static String NS_XLINK = "http://www.w3.org/1999/xlink";
	
	/**
	 * Pool threads use it concurrently through processStream, so it must tolerate shared use.
	 */
	private static ThreadSafeSimpleDateFormat DATE_FMT = 
		new ThreadSafeSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); // 2011-03-01T00:00:00
	
	private IProvider provider;
	private IConsumer consumer;
	
	private final int threadCount;
	private final boolean runInBatch;
	
	/**
	 * Set by reportError on pool threads and checked only after every busy worker has been
	 * released.
	 */
	private boolean problemSeen = false;
	private ILogger logger;
	/**
	 * Once true, remaining streams are still pulled from the provider but not processed.
	 */
	private boolean stopped;
	/**
	 * In multi-threaded mode this becomes true on dispatch, even if that task later fails.
	 */
	private boolean processedAny = false;
	
	public Engine(int threadCount) {
		this(threadCount, true);
	}
	
	/**
	 * Non-batch mode requires exactly one thread: Engine(4, false) fails the assertion, while
	 * Engine(1, false) processes only the first stream.
	 */
	public Engine(int threadCount, boolean runInBatch) {
		AssertUtil.assertTrue(runInBatch || !runInBatch && threadCount == 1,
			"Running file by file allowed only for single threaded execution");

		this.threadCount = threadCount;
		this.runInBatch = runInBatch;
	}

	/**
	 * The logger is assigned before any processing because reportError and createTransaction log
	 * through it. Any exception, including the problem signal from multi-threaded runs, is wrapped
	 * in EngineException.
	 */
	public boolean process(ProcessContext ctx) throws EngineException {
		if (provider == null) {
			throw new EngineException("Provider is not specified.");
		}

		if (consumer == null) {
			throw new EngineException("Consumer is not specified.");
		}
		
		logger = ctx.getLogger();
		
		try {
			// Only a count of exactly 1 runs on the caller's thread; zero or negative counts take
			// the pooled path, where both pools clamp their size to at least 1.
			if (threadCount == 1) {
				processSingleThreaded();
			} else {
				processMultiThreaded();
			}
		} catch (Exception e) {
			throw new EngineException(e);
		}		
		
		return processedAny;
	}

	private void processMultiThreaded() throws Exception 
	{
		// The consumer's worker serves as a template; each pool slot gets its own
		// createPerThreadInstance, so concurrent tasks do not share a worker.
		final IConsumerWorker singleWorker = consumer.getWorker();
		
		final WorkerPool<IConsumerWorker> workerPool = new WorkerPool<IConsumerWorker>(threadCount) {
			protected IConsumerWorker createWorker() {
				return singleWorker.createPerThreadInstance();
			}
		};
		
		// acquireWorker blocks while all workers are busy, so at most threadCount streams are in
		// flight and reading from the provider is throttled.
		ThreadPool threadPool = new ThreadPool(Math.max(threadCount, 1), "engine", logger);
		
		try {
			threadPool.start();
	
			InputStream inputStream;
			// Cleared so the check in finally reflects only this run.
			problemSeen = false;
			
			// once stopped, remaining streams are still drained from the provider but not processed
			while ((inputStream = provider.getNextStream()) != null) {
				if ( !isStopped() ) {
					final IConsumerWorker worker = workerPool.acquireWorker();
					final InputStream is = inputStream;
					
					threadPool.execute(new Runnable() {
					
						public void run() {
							try {
								// Pooled workers are reused across streams, so reset runs before
								// each one.
								worker.reset();
								processStream(worker, is);
								
							} catch(Throwable t) {
								// Errors are caught inside the task and do not leave the thread;
								// they are logged and stop further dispatch.
								reportError("Cannot process stream", t);					
							} finally {
								// Releasing in finally keeps waitForFinished from blocking forever
								// on a task that failed.
								workerPool.releaseWorker(worker);
							}
						}
					});
					
					processedAny = true;
				}
			}
			
		} catch (InterruptedException e) {
			throw new WrappingRuntimeException(e);
			
		} finally {			
			// Busy workers are awaited before the thread pool stops. An exception thrown here
			// replaces any exception still leaving the try block.
			workerPool.waitForFinished();
			threadPool.stop(0);
			
			if ( problemSeen ) {
				throw new Exception("There has been a problem running the engine.");
			}
		}
	}

	private void processSingleThreaded() throws Exception {
		IConsumerWorker worker = consumer.getWorker();
		
		if (runInBatch) {
			InputStream inputStream;
			
			while ((inputStream = provider.getNextStream()) != null) {
				if ( !isStopped() ) {
					worker.reset();
					processStream(worker, inputStream);
					processedAny = true;
				}
			}
		} else {
			InputStream inputStream = provider.getNextStream();
			
			if (inputStream != null) {				
				worker.reset();
				processStream(worker, inputStream);
				processedAny = true;
			}
		}
	}

	/**
	 * Synchronized because pool threads call it concurrently with isStopped on the dispatching
	 * thread.
	 */
	private synchronized void reportError(String msg, Throwable cause) {
		logger.fatal(msg, cause);
		problemSeen = true;
		stopped = true;
	}
	
	private synchronized boolean isStopped() {
		return stopped;
	}

	/**
	 * Returns the first Hlavicka child of the root, or null if none exists. The stream is closed
	 * in every case.
	 */
	public IRuianHeader readHeader(InputStream stream) throws Exception {
		IXmlParser parser = new StaxXmlParserFactory().createParser(stream);
		
		try {
			IXmlElement root = parser.getRootElement();
			
			for (IXmlNode node : root.getChildren()) {
				if (!(node instanceof IXmlElement)) {
					continue;
				}
				
				IXmlElement child = (IXmlElement) node;
				
				if (NODE_NAME_HEADER.equals(child.getLocalName())) {
					return createRUIANHeader(child);
				}
			}
			
			return null;
		} finally {
			FsUtil.safeClose(stream);
		}
	}

	/**
	 * Header and Data children are handled in document order, and every Hlavicka found is passed
	 * to consumeHeader. finishBatch runs once, after all elements, and the stream is closed only
	 * when no step before it threw.
	 */
	public void processStream(IConsumerWorker worker, InputStream stream) throws Exception {
		IXmlParser parser = new StaxXmlParserFactory().createParser(stream);
		IXmlElement root = parser.getRootElement();
		
		for (IXmlNode node : root.getChildren()) {
			if (!(node instanceof IXmlElement)) {
				continue;
			}
			
			IXmlElement child = (IXmlElement) node;
			
			if (NODE_NAME_HEADER.equals(child.getLocalName())) {
				IRuianHeader header = createRUIANHeader(child);
				worker.consumeHeader(header);
			} else if (NODE_NAME_DATA.equals(child.getLocalName())) {
				for (IXmlNode dataNode : child.getChildren()) {					
					if (!(dataNode instanceof IXmlElement)) {
						continue;
					}
					
					IXmlElement block = (IXmlElement) dataNode;
					// Interest is decided per block by its local name; a block that is not of
					// interest is skipped as a whole.
					boolean interested = worker.interested(block.getLocalName());

					if (!interested) {					
						continue;
					}
					
					for (IXmlNode blockNode: block.getChildren()) {
						if (blockNode instanceof IXmlElement && interested) {
							worker.consumeElement(((IXmlElement) blockNode).constructDOM());
						}
					}
				}
			}
		}
		
		worker.finishBatch();
		
		try {
			stream.close();
		} catch (Exception ex) {
			// A failure while closing surfaces only after finishBatch has already run.
			throw new RuntimeException("Error while the XML file has been closing.", ex);
		}
	}

	/**
	 * Elements that are absent leave their fields null, and a repeated element overwrites the
	 * earlier value. An unparseable Datum is printed and left null rather than failing the header.
	 */
	private IRuianHeader createRUIANHeader(IXmlElement headerElement) {
		IRuianHeader.EntryType entryType = null;
		IRuianHeader.BatchType batchType = null;
		IRuianHeader.FileType fileType = null;
		IRuianHeader.TerritoryElems territorialElemsType = null;
		
		Date creationDate = null;
		Transaction since = null;
		Transaction till = null;
		RuianMetadata metadata = null;
		String previousFile = null;
		String fullFile = null;
		
		for (IXmlNode node : headerElement.getChildren()) {
			if (!(node instanceof IXmlElement)) {
				continue;
			}
			
			IXmlElement elem = (IXmlElement) node;
			String name = elem.getLocalName();
			
			if (HEADER_ENTRY_TYPE.equals(name)) {
				String value = elem.getText();
				entryType = IRuianHeader.EntryType.parse(value);
			} else if (HEADER_BATCH_TYPE.equals(name)) {
				String value = elem.getText();
				batchType = IRuianHeader.BatchType.parse(value);
			} else if (HEADER_FILE_TYPE.equals(name)) {
				String value = elem.getText();
				fileType = IRuianHeader.FileType.parse(value);
				// The same TypSouboru text is parsed twice, into a file type and into a
				// territorial-elements type.
				territorialElemsType = IRuianHeader.TerritoryElems.parseFileType(value);
			} else if (HEADER_CREATION_DATE.equals(name)) {				
				String value = elem.getText();
				
				try {
					creationDate = DATE_FMT.parse(value);
				} catch (ParseException ex) {
					ex.printStackTrace();
				}
			}
			else if (HEADER_TRASACTION_SINCE.equals(name)) {
				since = createTransaction(elem);
			}
			else if (HEADER_TRANSACTION_SINCE.equals(name)) {
				since = createTransaction(elem);
			}
			else if (HEADER_TRANSACTION_TILL.equals(name)) {
				till = createTransaction(elem);
			}
			else if (HEADER_METADATA.equals(name)) {
				metadata = createMetadata(elem);
			}
			else if (HEADER_PREVIOUS_FILE.equals(name)) {
				previousFile = elem.getText();
			}
			else if (HEADER_FULL_FILE.equals(name)) {
				fullFile = elem.getText();
			}
		}		
		return new RuianHeaderImpl(entryType, batchType, fileType, territorialElemsType, 
			creationDate, since, till, metadata, previousFile, fullFile);
	}
	
	private RuianMetadata createMetadata(IXmlElement elem) {
		// The href is read as an attribute in the xlink namespace, not as a plain attribute.
		String href = 
			elem.getAttributeValueNS(NS_PREFIX_XLINK, NS_XLINK, HEADER_METADATA_HREF);
		
		return new RuianMetadata(href);
	}

	/**
	 * A missing Id leaves id at -1 and throws IllegalStateException, as does an explicit negative
	 * Id such as -3. Non-numeric Id text throws NumberFormatException. A bad Zapsano date is
	 * logged through the logger assigned in process and leaves the date null.
	 */
	private Transaction createTransaction(IXmlElement transElem) {
		int id = -1;
		Date date = null;
		
		for (IXmlNode node : transElem.getChildren()) {
			if (!(node instanceof IXmlElement)) {
				continue;
			}
			
			IXmlElement tran = (IXmlElement) node;
			
			if (HEADER_TRANSACTION_ID.equals(tran.getLocalName())) {
				String value = tran.getText();
				id = Integer.parseInt(value);
			} else if (HEADER_TRANSACTION_DATE.equals(tran.getLocalName())) {
				String value = tran.getText();
				
				try {
					date = DATE_FMT.parse(value);
				} catch (ParseException ex) {
					logger.fatal("Date parser error.", ex);
				}
			}
		}
		
		if (id < 0) {
			throw new IllegalStateException("transaction id not present???");
		}
		
		return new Transaction(id, date);
	}

	public IProvider getProvider() {
		return provider;
	}

	/**
	 * Must be set before process, which rejects a null provider.
	 */
	public void setProvider(IProvider prov) {
		this.provider = prov;
	}

	public IConsumer getConsumer() {
		return consumer;
	}

	/**
	 * Must be set before process, which rejects a null consumer.
	 */
	public void setConsumer(IConsumer cons) {
		this.consumer = cons;
	}
}
