package com.garnolor.dqc.tasks.io.html;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.commons.util.xml.XmlWriter;
import com.garnolor.dqc.commons.xslt.TransformerFactoryImpl;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.RequestTimeoutException;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplate;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplateInstance;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.IRecordValueTransformer;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.io.html.HttpAgent;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.common.spark.FunctionCtxWrap;
import com.garnolor.dqc.tasks.common.spark.ISparkConnection;
import com.garnolor.dqc.tasks.common.spark.ISparkDriver;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.common.spark.ISparkStepRuntimeContext;
import com.garnolor.dqc.tasks.common.spark.SparkDriverBase;
import com.garnolor.dqc.tasks.common.spark.SparkRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.xpath.XPathFactoryImpl;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Algorithm instance for the {@link WebLookupAlgorithm} algorithm. Downloads records from http.
 * Sends a GET or POST request, parameterized with incoming data. Might transform the XML
 * using an XSLT file.
 *
 */
public class WebLookupAlgorithmInstance extends ComplexStepBase implements ISparkRuntime {
    private static final String ENC = "UTF-8";
    private static final int MILISECONDS_IN_SECOND = 1000;
    
    /**
     * Scorer for this algorithm instance
     */
    private final ScorerInstance scorerInstance;

    /**
     * Timeout in milliseconds
     */
    private final int timeout;

    /**
     * Compiled URL template
     */
    private final ColumnBoundTemplateInstance compiledTemplate;

    /**
     * The columns to fetch from the page
     */
    private final RuntimeColumn[] columns;

    /**
     * String binding to use for input of cookies, may be null
     */
    protected final StringBinding cookieBind;

	private final IQueueInputEndpoint outQueue;

	private final IQueueOutputEndpoint inQueue;

    /**
     * The compiled XSL Transformation if specified
     */
    private Transformer t;

    /**
     * True if the algorithm has to use POST method, otherwise GET is used
     */
    private boolean usePost;

	/**
	 * The initial url which should be called to initialize the session
	 * and to store cookies which will be returned in the response for this
	 * initial call. This cookies are needed for HTTP calls stored in inputs. 
	 */
	private String initUrlAddress;

	/**
	 * The file for debugging purposes. When given, the downloaded document will
	 * be written to this file before the transformation.
	 */
	private File debugBeforeTransformationFile;

	/**
	 * The file for debugging purposes. When given, the document will be written to this
	 * file after the transformation.
	 */
	private File debugAfterTransformationFile;

	/**
	 * HTTP parameters to send in POST request. If empty or null, no parameters are sent
	 */
	private NamedParameter[] parameters;

	/**
	 * HTTP headers to send in request. May be empty, may contain parametrized values.
	 */
	private NamedParameter[] headers;

	/**
     * The cookies used in the HTTP request.
     */
    private Map<String, String> cookies = null;

    /**
    * Processing support.
    */
    private final IRuntimeErrorProcessingSupport runtimeErrors;
    /**
     * Create a new {@link WebLookupAlgorithmInstance} instance from the given {@link WebLookupAlgorithm} configuration.
     * 
     * @param config the algorithm configuration
     * @param context the algorithm context.
     * @param outQueue queue output (consumer writes here)
     * @param inQueue queue input (producer reads from here)
     * @throws Exception
     */
    WebLookupAlgorithmInstance(WebLookupAlgorithm config, IAlgorithmContext context, IQueueInputEndpoint outQueue,
			IQueueOutputEndpoint inQueue) throws Exception {
    	this.outQueue = outQueue;
    	this.inQueue = inQueue;

    	this.runtimeErrors = context.getProcessContext().getErrorProcessingSupport();

    	IFileSystem fs = context.getProcessContext().getFileSystem();
		
		// Configured timeout is in seconds and is rounded to whole milliseconds; for example 2.5
		// gives 2500.
		timeout = (int)Math.round(config.getTimeout() * 1000.0);

		this.initUrlAddress = config.getInitUrlPattern();

		IRecordFormat fmt = config.in.getRecordFormat();
		scorerInstance = config.getScorer().createInstance(fmt);
		usePost = config.isUsePostMethod();
		
		Column[] configColumns = config.getColumns();
		columns = new RuntimeColumn[configColumns.length];
		// Each output column gets its own scorer instance created for the input format,
		// independent of the step-level scorer.
		for (int i=0; i<columns.length; i++) {
			Column c = configColumns[i];
			columns[i] = new RuntimeColumn(
				c.getColumnName(), c.getXpathExpression(), c.isXmlValue(), config.out, c.getScorer().createInstance(fmt));
		}

		if (config.getTransformationFile() != null) {
			TransformerFactory f = new TransformerFactoryImpl();
			File xsltF = fs.getFile(config.getTransformationFile());
			t = f.newTransformer(new StreamSource(xsltF));
			// Warnings are ignored, but recoverable errors are rethrown like fatal ones, so any
			// XSLT error aborts the transform and the row is scored with 4.
			t.setErrorListener(new ErrorListener() {
				public void warning(TransformerException exception) throws TransformerException {
				}
				
				public void fatalError(TransformerException exception) throws TransformerException {
					throw exception;
				}
				
				public void error(TransformerException exception) throws TransformerException {
					throw exception;
				}
			});
		}
		compiledTemplate = new ColumnBoundTemplate(config.getUrlPattern(), fmt, WebLookupAlgorithm.ALLOWED_COLUMN_TYPES, new IRecordValueTransformer() {
			public String getValue(Object val, RuntimeDataType type) {
				if (val == null) {
					return null;
				}
				String str = val.toString();
				try {
					return URLEncoder.encode(str, ENC);
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException("Internal error.");
				}
			}
		}).newInstance(fmt);
		
		ParameterDefinition[] params = config.getPostParameters();
		// A null or empty definition leaves the array null; composePostData then yields an empty
		// map, so no parameters are sent.
		if (params != null && params.length > 0) {
			parameters = new NamedParameter[params.length];
			for (int i = 0; i < params.length; i++) {
				parameters[i] = new NamedParameter(params[i].getName(), new ColumnBoundTemplate(params[i].getValue(), fmt, WebLookupAlgorithm.ALLOWED_COLUMN_TYPES).newInstance(fmt));
			}
		}
		
		ParameterDefinition[] requestHeaders = config.getRequestHeaders();
		if (requestHeaders != null && requestHeaders.length > 0) {
			headers = new NamedParameter[requestHeaders.length];
			for (int i = 0; i < requestHeaders.length; i++) {
				headers[i] = new NamedParameter(requestHeaders[i].getName(), new ColumnBoundTemplate(requestHeaders[i].getValue(), fmt, WebLookupAlgorithm.ALLOWED_COLUMN_TYPES).newInstance(fmt));
			}
		}
		
		if (config.getAfterTransformationDebugFile() != null) {
			debugAfterTransformationFile = fs.getFile(config.getAfterTransformationDebugFile());
		}
		if (config.getBeforeTransformationDebugFile() != null) {
			debugBeforeTransformationFile = fs.getFile(config.getBeforeTransformationDebugFile());
		}
		
		if (config.getCookies() != null) {
			cookieBind = StepCreationHelper.createStringReadWrBinding(config.out, config.getCookies());
		} else {
			cookieBind = null;
		}
	}

	private Map<String, String> composePostData(IRecord rec, NamedParameter[] parameters) {
		// Built anew on each call and reused for both headers and POST data. A duplicate name
		// keeps the last value.
		Map<String, String> data = new HashMap<String, String>();
		if (parameters != null) {
			for (int i = 0; i < parameters.length; i++) {
				
				String name = parameters[i].name;
				String value = parameters[i].value.evaluate(rec);
						
				data.put(name, value);
				
			}
		}
		return data;
	}
	
    /**
     * Saves cookies into cookies binding.
     * @param record the current record.
     */
    private void saveCookies(final IRecord record) {
    	// When no cookies were obtained (no init URL response yet), the binding is left unchanged
    	// rather than cleared.
    	if (cookies == null) {
    		return;
    	}
    	FastStringBuffer sb = new FastStringBuffer();
    	for (Map.Entry<String, String> entry : cookies.entrySet()) {
    		String key = entry.getKey();
    		String value = entry.getValue();
    		if (sb.length() > 0) {
    			sb.append("/");
    		}
			// Key and value are URL-encoded so that "/" and "=" inside them do not collide with
			// the separators that loadCookies splits on.
			try {
				sb.append(URLEncoder.encode(key, ENC)).append("=").append(URLEncoder.encode(value, ENC));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException("Encoding UTF-8 is not supported: " + e.getMessage());
			}    		
    	}
    	cookieBind.set(record, sb.toString());
    }

    /**
     * Loads cookies from cookies binding.
     * @param record the current record.
     */
    private void loadCookies(final IRecord record) {
    	String val = cookieBind.getString(record);
    	if (val == null) {
    		return;
    	}
    	if (cookies != null) {
    		cookies.clear();
    	} else {
    		cookies = new HashMap<String, String>();
    	}
    	// Expects the format written by saveCookies, pairs separated by "/" with key and value
    	// split at the first '='. Because saveCookies URL-encodes both sides, a literal "/" or "="
    	// inside a cookie cannot break the split.
    	String[] parts = val.split("/");
    	for (int i=0; i<parts.length; i++) {
    		final int index = parts[i].indexOf('=');
    		if (index < 0) {
    			continue;
    		}
    		try {
				String key = URLDecoder.decode(parts[i].substring(0, index), ENC);
				String value = URLDecoder.decode(parts[i].substring(index + 1), ENC);
	    		cookies.put(key, value);
			} catch (UnsupportedEncodingException e) {
				//TODO add error logging?
			}
    	}
    }

    /**
     * Initializes the session and the cookies.
     * 
     * @param agent the used HTTP Agent
     * @param row the input row
     * @throws IOException the initial calling has failed
     */
    private void initializeSession(HttpAgent agent, final IRecord row) throws IOException {
   		// The cookie map is shared instance state. With an init URL it is refetched for every row
   		// and exported to the binding; without one it is replaced from the row's binding value. If
   		// that value is null, cookies from the previous row stay in effect.
   		if (initUrlAddress != null) {
   			cookies = agent.getCookies(new URL(initUrlAddress));
   		}
    	if (cookieBind != null) {
    		if (initUrlAddress != null) {
    			saveCookies(row);
    		} else {
    			loadCookies(row);
    		}
    	}
    }
    
    /**
     * Filter a single input row into the output.
     * 
     * @param row the input row
     */
    public void filterRow(final IRecord row) {
        // URL placeholders are URL-encoded in UTF-8 by the transformer given to the template, so
        // column values cannot alter the URL structure. POST parameter and header templates are
        // built without that transformer.
        String url = compiledTemplate.evaluate(row);
        HttpAgent agent = new HttpAgent();

		// Score codes used per record: 1 timeout, 2 HTTP or I/O failure, 4 XSLT failure, 8 XPath
		// failure, 16 malformed URL, 32 empty column value. Failures are scored, never rethrown,
		// so the record still flows to the output.
		try {
			initializeSession(agent, row);
			// Cookies are attached for the host of the target URL, so the session cookies from the
			// init URL are sent with the actual lookup.
			if (cookies != null) {
				agent.setCookies(new URL(url), cookies);
			}
			
			Map<String, String> requestHeaders = composePostData(row, headers);

			Document doc = null;
			if (usePost) {
				doc =  agent.downloadByPost(url, requestHeaders, composePostData(row, parameters), timeout);
			} else {
				doc = agent.downloadByGet(url, requestHeaders, timeout);
			}			
			// The raw document is written before the transformation, so the before-debug file is
			// produced even when the XSLT later fails.
			debugBeforeTransformation(doc);
			doc = transformDoc(doc, row);
			// A null document here means the transformation failed and was already scored with 4.
			// The output columns are then left unwritten.
			if (doc == null) {
				return;
			}
			debugAfterTransformation(doc);

			for (int i = 0; i < columns.length; i++) {
				columns[i].write(doc, row);
			}

		} catch (RequestTimeoutException e) {
			scorerInstance.score(row, WebLookupAlgorithm.RESPONSE_TIMEOUT);
			return;
		} catch (MalformedURLException e) {
			scorerInstance.score(row, WebLookupAlgorithm.MALFORMED_URL);
			return;
		} catch (HttpClientException e) {
			scorerInstance.score(row, WebLookupAlgorithm.UNKNOWN_RESPONSE);
			return;			
		} catch (IOException e) {
			scorerInstance.score(row, WebLookupAlgorithm.UNKNOWN_RESPONSE);
			return;
		} finally {
			// A fresh agent is created per row and always disposed, so no connection state leaks
			// between rows other than the cookie map.
			agent.dispose();
		}
	}

	/**
	 * Writing is skipped when no debug file is configured. The file is overwritten for every row,
	 * so it only keeps the last document. Write errors are reported, not thrown, and do not stop
	 * processing.
	 */
	private void writeDocument(Document doc, File f) {
		if (f == null) {
			return;
		}
		try {
			final OutputStream os = new FileOutputStream(f, false);
			XmlWriter w = new XmlWriter(os, ENC);
			XmlPrinter.printXml(doc, w);
			w.flush();
			w.close();
		} catch (IOException e) {
			runtimeErrors.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.debug_write_document", new Object[0]);
		}
	}

	private void debugAfterTransformation(Document doc) {
		writeDocument(doc, debugAfterTransformationFile);
	}

	private void debugBeforeTransformation(Document doc) {
		writeDocument(doc, debugBeforeTransformationFile);
	}

	/**
	 * Transform the given document.
	 * 
	 * @param doc the document
	 * @param rec the record to score when the transformation fails
	 * @return the transformed document, or null if the transformation failed
	 */
	private Document transformDoc(Document doc, IRecord rec) {
		try {
			// No transformation configured
			if (t == null) {
				return doc;
			}
			// Create result context
			Document transformedDoc = XmlDomUtil.createNewDocument();
			Result out = new DOMResult(transformedDoc);

			// Transform
			t.transform(new DOMSource(doc), out);

			return transformedDoc;
        } catch (TransformerException e) {
            scorerInstance.score(rec, WebLookupAlgorithm.TRANSFORMATION_ERROR);
            return null;
        }
	}
	
    @Override
	public void run() throws Exception {

		IRecord[] batch;
		// Output is grouped into batches of 20. Every input record is forwarded exactly once, in
		// input order, whether or not its lookup succeeded.
		QueueBatcher outBatcher = new QueueBatcher(outQueue, 20);
		
		while ((batch = inQueue.getBatch()) != null) {
			for (int i = 0; i < batch.length; i++) {
				filterRow(batch[i]);
				outBatcher.addRecord(batch[i]);
			}
		}
		
		// The final flush pushes out the last partial batch; without it up to 19 records would be
		// lost.
		if (outBatcher != null) {
			outBatcher.flush();
		}
	}

    protected static ISparkDriver getDriver() {
        return new WebLookupAlgorithmSparkDriver();
    }

    private static class WebLookupAlgorithmSparkDriver extends SparkDriverBase {

        public void init(ISparkStepRuntimeContext ctx, ISparkConnection[] inps, ISparkConnection[] outs) {

            // On Spark each record is processed in place by filterRow and passed through
            // one-to-one, matching the local run loop.
            outs[0].setRdd(inps[0].getRdd().map(new FunctionCtxWrap<SparkRecord, SparkRecord, WebLookupAlgorithmInstance>(ctx) {
                @Override protected SparkRecord call(SparkRecord arg, WebLookupAlgorithmInstance rtm) throws Exception {
                    rtm.filterRow(arg);
                    return arg;
                }
            }));

        }
    }

    /**
     * Per-output-column runtime state: a compiled XPath, the write binding on the output format
     * and the scorer used for this column's own failures.
     */
    private static class RuntimeColumn {
		/**
		 * The binding through which we have to write the result
		 */
		final StringBinding binding;

		/**
		 * The expression to retrieve the value
		 */
		final XPathExpression xpath;

		final boolean xmlValue;
		
		/**
		 * The scorer
		 */
		final ScorerInstance scorerInstance;
		
		/**
		 * Create the runtime column.
		 * 
		 * @param columnName the name of the column to write to
		 * @param xpathExpression the XPATH expression to use
		 * @param xmlValue if true, pick the whole subtree as an xml string, not just the text
		 * @param ep the endpoint
		 * @param scorerInstance the scorer to use
		 */
		RuntimeColumn(String columnName, String xpathExpression, boolean xmlValue, EndPoint ep, ScorerInstance scorerInstance) {
			try {
				XPath xp = new XPathFactoryImpl().newXPath();
				xpath = xp.compile(xpathExpression);
			} catch (XPathExpressionException e) {
				// The expression is compiled with Saxon's XPath factory; compile failures are
				// treated as impossible because the configuration was validated earlier.
				throw new IllegalStateException("It shouldn't happen because it passed the validation");
			}
			binding = ep.getRecordFormat().createStringBinding(columnName, AccessMode.WRITE);
			this.xmlValue = xmlValue;
			this.scorerInstance = scorerInstance;
		}
		
		/**
		 * Write the value selected by the xpath expression into the column represented by this object.
		 * 
		 * @param d the document to pick the value from
		 * @param rec the destination record
		 */
		void write(Document d, IRecord rec) {
			// An empty result is still written to the column but is scored with 32, so the record
			// carries both an empty value and a flag. An XPath evaluation error leaves the column
			// untouched and scores 8.
			try {
				String foundString;
				if (xmlValue) {
					NodeList nodeList = (NodeList)xpath.evaluate(d, XPathConstants.NODESET);
					if(nodeList == null || nodeList.getLength() == 0) {
						foundString = "";
					} else {
						// Only the first matched node is used; further matches are ignored. An
						// attribute yields its plain value, while any other node is serialized
						// with its subtree as an XML string.
						Node node = nodeList.item(0);
						if (node instanceof Attr) {
							foundString = ((Attr)node).getValue();
						} else {
							foundString = XmlDomUtil.xmlToString(node);	
						}
					}
				} else {
					foundString = xpath.evaluate(d);
				}
				if (foundString.equals("")) {
					scorerInstance.score(rec, Column.EMPTY_VALUE_FOUND);
				}
				binding.setString(rec, foundString);
			} catch (XPathExpressionException e) {
				scorerInstance.score(rec, Column.XPATH_ERROR);
			}
		}
	}

    private static class NamedParameter {
		
		private String name;
		private ColumnBoundTemplateInstance value;
		
		public NamedParameter(String name, ColumnBoundTemplateInstance value) {
			this.name = name;
			this.value = value;
		}
	}
}
