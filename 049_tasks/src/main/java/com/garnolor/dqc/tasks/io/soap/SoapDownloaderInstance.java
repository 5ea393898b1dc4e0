/*
 * Performs the SOAP call for one record at a time: builds the request XML from the record with the
 * config's template, evaluates the configured HTTP header expressions, sends both through
 * SoapDownloader and optionally writes the request and response to numbered debug files. All
 * settings are copied from SoapDownloaderConfig once in the constructor; the only state that
 * changes afterwards is the atomic record counter, which numbers the calls, gates the delay
 * between them and selects the debug files.
 */
package com.garnolor.dqc.tasks.io.soap;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.MultiHashMap;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.soap.SoapDownloader;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.io.file.FileSequenceProvider;
import com.garnolor.dqc.tasks.io.xml.write.XmlFragmentBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.xml.sax.SAXException;

/**
 * SoapDownloaderInstance facilitates downloading of SOAP responses at runtime.
 * It is tightly bound to SoapDownloaderConfig objects.
 */
public class SoapDownloaderInstance {	
	/**
	 * Never null after construction, because the constructor asserts it; a config without an input
	 * template fails here.
	 */
	private final XmlFragmentBuilder requestBuilder;
	
	private final IRuntimeErrorProcessingSupport context;
	private final ILogger logger;

	private final SoapDownloader downloader;
	
	private final FileSequenceProvider debugResponseFileProvider;
	private final FileSequenceProvider debugRequestFileProvider;
	
	/**
	 * Atomic so calls from several threads still get distinct numbers, which keeps their debug
	 * files apart.
	 */
	private final AtomicInteger recordSequence = new AtomicInteger(0);
	
	private final long delayBetweenRequestsMs;		

	private final String requestEncoding;
	
	/**
	 * A HashMap keyed by header name, so a later definition with the same name replaces an earlier
	 * one.
	 */
	private final Map<String, IExpression.IExpressionInstance> httpRequestHeaderDefinitions = new HashMap<String, IExpression.IExpressionInstance>();
	
	/**
	 * Create instance from SoapDownloaderConfig.
	 * @param inFmt input record format.
	 */	
	public SoapDownloaderInstance(SoapDownloaderConfig downloaderConfig, SoapDownloader downloader, IProcessContext context, IRecordFormat inFmt) throws Exception {
		this.context = context.getErrorProcessingSupport();
		logger = context.getLogger();
		
		this.requestBuilder = downloaderConfig.createSoapBuilder(inFmt);
		AssertUtil.assertNotNull(requestBuilder, "Internal error.");
		
		this.downloader = downloader;
		
		this.debugRequestFileProvider = downloaderConfig.createRequestFileProvider(context.getFileSystem());
		this.debugResponseFileProvider = downloaderConfig.createResponseFileProvider(context.getFileSystem());
		
		this.delayBetweenRequestsMs = downloaderConfig.getDelayBetweenRequestsMs();		
		this.requestEncoding = downloaderConfig.getRequestEncoding();
		
		for (HttpRequestHeaderDefinition headerDefinition : downloaderConfig.getHttpRequestHeaders()) {
			// Each expression is compiled once here and evaluated for every record in
			// getHttpRequestHeaders.
			IExpression.IExpressionInstance inst = headerDefinition.getValue().compile().createInstance(context);
			httpRequestHeaderDefinitions.put(headerDefinition.getName(), inst);
		}
	}
	
	/**
	 * calls service for the given record and returns the http response 
	 * @param r record the request is built from.
	 */
	public SoapDownloader.SoapResponse callService(final IRecord r) {
		String request = null;
		// The first call gets 1 and skips the sleep; with a 500 ms delay, calls 2, 3 and so on
		// each wait 500 ms before building their request.
		int recordNo = recordSequence.addAndGet(1);
		if (recordNo > 1 && delayBetweenRequestsMs > 0) {
			try {
				Thread.sleep(delayBetweenRequestsMs);
			} catch (InterruptedException e) {
				// An interrupt is rethrown unchecked, ending this call before any request is built
				// or sent.
				throw new RuntimeException(e);
			}
		}
		try {
			request = createSoapRequest(r);
		} catch (Exception e) {
			// If the run is already exiting the error is not reported again; either way null is
			// returned, so callers must handle a null response.
			if (!context.isExiting()) {
				context.abortExecution(RuntimeErrorSeverity.ERROR, "runtime.error.error_when_creating_request", e);
			}
			return null;			
		}
		// Written before the call is sent, so the request file exists even when the service gives
		// no usable answer.
		writeRequestDebug(request, recordNo);
		MultiHashMap<String, String> httpRequestHeaders = getHttpRequestHeaders(r);
		SoapDownloader.SoapResponse response = downloader.call(request, httpRequestHeaders);
		writeResponseDebug(response, recordNo);
		
		return response;
	}

	private MultiHashMap<String, String> getHttpRequestHeaders(IRecord r) {
		MultiHashMap<String, String> headers = new MultiHashMap<String, String>();
		for (String key : httpRequestHeaderDefinitions.keySet()) {
			// Evaluated against the current record and cast to String, so each header expression
			// must yield a String or null.
			String header = (String) httpRequestHeaderDefinitions.get(key).evaluate(r);
			headers.put(key, header);
		}
		return headers;
	}
	
	private void writeRequestDebug(String request, int recordNo) {
		try {
			File file = debugRequestFileProvider.getFile(recordNo);
			if (file == null) {
				return;
			}
			OutputStream os = new FileOutputStream(file);
			// Encoded with requestEncoding, the same encoding given to the XmlWriter that produced
			// the request.
			InputStream is = new ByteArrayInputStream(request == null ? new byte[0] : request.getBytes(requestEncoding));
			FsUtil.copy(is, os);		
		} catch (IOException e) {
			// Intentionally no errors and warnings.
			logger.debug("Could not write the request to the debug file.");
		}
	}

	private void writeResponseDebug(SoapDownloader.SoapResponse response, int recordNo) {
		try {
			File file = debugResponseFileProvider.getFile(recordNo);
			if (file == null) {
				return;
			}
			// The response object writes its own content to the file chosen by the record number.
			response.writeResponse(file);
		} catch (IOException e) {
			// Intentionally no errors and warnings.
			logger.debug("Could not write the response to the debug file.");
		}
	}
	
	/**
	 * The writer is closed in the finally block even when building fails, and only then is the
	 * buffered text read back.
	 */
	private String createSoapRequest(IRecord r) throws IOException, SAXException {
		StringWriter sw = new StringWriter();
		IMarkupWriter w = new XmlWriter(sw, requestEncoding);
		try {
			requestBuilder.build(r, w);
		} finally {
			w.close();
		}
		return sw.toString();
	}
}
