/*
 * Holds the settings of a SOAP call step and turns them into the objects used at run time.
 * validate checks the named service URL, the WSDL URL, the request template, the root XPath and
 * the two millisecond settings, and reports each problem as an ERROR message instead of throwing.
 * createSoapBuilder and createNamespaceContext are used both by validate and at run time.
 * createDownloader resolves the named URL and hands this config to a SoapDownloaderInstance, which
 * reads the rest of the settings back from it. setSoapVersion keeps soapEnvNamespace in step with
 * the chosen version.
 */
package com.garnolor.dqc.tasks.io.soap;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.url.IUrlResource;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.xpath.XPathRuntime;
import com.garnolor.dqc.io.soap.SoapDownloader;
import com.garnolor.dqc.io.soap.SoapVersion;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.contribution.IUrlResourceSupport;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.IRecordValueTransformer;
import com.garnolor.dqc.tasks.common.io.file.FileSequenceProvider;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.io.xml.reader.PrefixNamespacePair;
import com.garnolor.dqc.tasks.io.xml.reader.XPathNamespaceContext;
import com.garnolor.dqc.tasks.io.xml.write.FragmentSyntaxException;
import com.garnolor.dqc.tasks.io.xml.write.XmlFragmentBuilder;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * SoapDownloaderConfig contains configuration parameters of SOAP caller.
 */
@SuppressWarnings("serial")
public class SoapDownloaderConfig {

	/**
	 * Re-exported score explanations, so code holding this config can reach them without going
	 * through SoapCallConstants.
	 */
	public static final ScoreExplanation SE_TIMEOUT = SoapCallConstants.SE_TIMEOUT;
	public static final ScoreExplanation SE_UNKNOWN_RESPONSE = SoapCallConstants.SE_UNKNOWN_RESPONSE;
	public static final ScoreExplanation SE_SOAP_FAULT = SoapCallConstants.SE_SOAP_FAULT;
	public static final ScoreExplanation SE_NO_ROOT_EL_FOUND = SoapCallConstants.SE_NO_ROOT_EL_FOUND;
	
	/**
	 * Only parsed as a URL in validate; no other method shown here reads it.
	 */
	private String wsdlUrl;
	
	/**
	 * The name of a URL resource rather than an address: validate and createDownloader look it up
	 * through IUrlResourceSupport.
	 */
	private String url;
	private String soapAction;
	private String inputTemplate;
	/**
	 * Evaluated with the context from createNamespaceContext, so every prefix it uses must resolve
	 * there.
	 */
	private String rootXpath = "/soap:Envelope/soap:Body";
	/**
	 * Passed to FileSequenceProvider; when the provider yields no file for a record, the instance
	 * writes no debug output.
	 */
	private String debugResponseFileName;
	private String debugRequestFileName;
	
	private final Scorer scorer;
	
	/**
	 * Handed to SoapDownloader unchanged; validate rejects negative values but allows zero.
	 */
	private long timeoutMs = 1000;
	/**
	 * Built once per config and final, so callers change formats on the object the getter returns.
	 */
	private final DataFormatParameters dataFormatParameters = createDefaultSoapDFP();
	private SoapVersion soapVersion;
	private String requestEncoding = "utf-8";
	private PrefixNamespacePair[] namespaces = new PrefixNamespacePair[0];
	/**
	 * Zero or less means no pause; SoapDownloaderInstance sleeps only when this is positive.
	 */
	private long delayBetweenRequestsMs = 0;
	private HttpRequestHeaderDefinition[] httpRequestHeaders = new HttpRequestHeaderDefinition[0];
	
	/**
	 * Derived from soapVersion by setSoapVersion but also settable directly, so whichever setter
	 * ran last wins.
	 */
	private String soapEnvNamespace;	
	
	public SoapDownloaderConfig() {
		scorer = new Scorer(getClass());
		// Goes through the setter so that soapEnvNamespace holds the SOAP 1.1 envelope namespace
		// from the start.
		setSoapVersion(SoapVersion.SOAP_1_1);
	}
	
	/**
	 * Defaults for SOAP values: two-digit years, en_US locale, dot decimal separator, no thousands
	 * separator and literal true/false text.
	 */
	private DataFormatParameters createDefaultSoapDFP() {
		DataFormatParameters dfp = new DataFormatParameters();
		dfp.setDayFormat("yy-MM-dd");
		dfp.setDateTimeFormat("yy-MM-dd HH:mm:ss");
		dfp.setDateFormatLocale("en_US");
		dfp.setDecimalSeparator(".");
		dfp.setThousandsSeparator("");
		dfp.setTrueValue("true");
		dfp.setFalseValue("false");
		return dfp;
	}
	
	/**
	 * Each check is independent, so one invalid config can produce several messages in one pass.
	 */
	public void validate(EndPoint in, IValidationContext ctx, PathContext path) {
		try {
			if (url != null) {
				// validate url parameter
				IUrlResourceSupport urlSupport = ctx.getValidateContext().getModelContext().
						getContributedSupport(IUrlResourceSupport.class);
				// A missing resource support or an unknown URL name produces no message here; only
				// a malformed address of a found resource does.
				if (urlSupport != null) {
					IUrlResource urlResource = urlSupport.getUrlByName(url);
					if (urlResource != null) {
						// The URL object is built only so that its constructor throws
						// MalformedURLException on a bad address.
						@SuppressWarnings("unused")
						URL uri = new URL(urlResource.getUrl());
					}
				}
			}
		} catch (MalformedURLException e) {
			ctx.addMessage(Severity.ERROR, "tasks.soapCall.malformedUrl", new String[] {url}, 
					new PathContext().addProperty("url").getPath());
		}
		
		try {
			if (wsdlUrl != null) {
				@SuppressWarnings("unused")
				URL uri = new URL(wsdlUrl);
			}
		} catch (MalformedURLException e) {
			ctx.addMessage(Severity.ERROR, "tasks.soapCall.malformedWsdlUrl", new String[] {wsdlUrl}, 
					new PathContext().addProperty("wsdlUrl").getPath());
		}

		
		IRecordFormat rf = in.getRecordFormat();
		PathContext fragmentPropPath = path.addProperty("inputTemplate");
		try {
			// Called only for its parse errors and the result is discarded; a null template passes
			// because createSoapBuilder then returns null.
			createSoapBuilder(rf);
		} catch (FragmentSyntaxException e) {
			ctx.addMessage(Severity.ERROR, e.getKey(), e.getArgs(), fragmentPropPath);
		} catch (SAXException e) {
			// SAX errors report their message text, while I/O errors below report toString, which
			// also includes the exception class.
			ctx.addMessage(Severity.ERROR, "tasks.soapCall.invalidXml", new Object[] {e.getMessage()}, fragmentPropPath);
		} catch (IOException e) {
			ctx.addMessage(Severity.ERROR, "tasks.soapCall.invalidXml", new Object[] {e.toString()}, fragmentPropPath);
		}

		NamespaceContext namespaceContext = createNamespaceContext();
		if (rootXpath != null) {
			String[] outMsg = new String[1];
			// outMsg is an out-parameter that the validator fills with the reason, read only when
			// the type is NOT_VALID_XPATH.
			XPathRuntime.XPATH_TYPE xpathType = XPathRuntime.validate(rootXpath, namespaceContext, outMsg);
			if (XPathRuntime.XPATH_TYPE.NOT_VALID_XPATH.equals(xpathType)) {
				PathContext rootXpathPropPath = path.addProperty("rootXpath");
				ctx.addMessage(Severity.ERROR, "tasks.soapCall.invalidRootXpath", new Object[]{outMsg[0]}, rootXpathPropPath);
			}
		}
		
		if (timeoutMs < 0) {
			PathContext timeoutMsProp = path.addProperty("timeoutMs");
			ctx.addMessage(Severity.ERROR, "tasks.soapCall.timeoutMsLessThanZero", new Object[0],
					timeoutMsProp);			
		}
		if (delayBetweenRequestsMs < 0) {
			PathContext delayBetweenRequestsMsProp = path.addProperty("delayBetweenRequestsMs");
			ctx.addMessage(Severity.ERROR, "tasks.soapCall.delayBetweenRequestsMsLessThanZero", new Object[0],
					delayBetweenRequestsMsProp);			
		}
	}
	
	/**
	 * The SOAP envelope prefix is answered before the user-defined pairs, so a user pair with the
	 * same prefix is never consulted.
	 */
	NamespaceContext createNamespaceContext() {		
		final NamespaceContext definedPrefixesNamespaceContext = new XPathNamespaceContext(namespaces);
		
		return new NamespaceContext() {
			@Override
			public String getNamespaceURI(String prefix) {
				if (SoapCallConstants.DEFAULT_SOAP_NAMESPACE_PREFIX.equals(prefix)) {
					// The field is read at lookup time, so a later setSoapVersion or
					// setSoapEnvNamespace changes what an already created context returns.
					return soapEnvNamespace;
				} else {
					return definedPrefixesNamespaceContext.getNamespaceURI(prefix);
				}
			}

			@Override
			public String getPrefix(String namespaceURI) {
				// Null check guards the reverse lookup when soapEnvNamespace was set to null
				// through its setter.
				if (soapEnvNamespace != null && soapEnvNamespace.equals(namespaceURI)) {
					return SoapCallConstants.DEFAULT_SOAP_NAMESPACE_PREFIX;
				} else {
					return definedPrefixesNamespaceContext.getPrefix(namespaceURI);
				}
			}

			@Override
			public Iterator getPrefixes(String namespaceURI) {
				return null;
			}
		};
	}
	
	/**
	 * Returns null when no template is set; SoapDownloaderInstance asserts the result is non-null,
	 * so a run needs a template.
	 */
	XmlFragmentBuilder createSoapBuilder(IRecordFormat rf) throws SAXException, IOException, FragmentSyntaxException {
		if (inputTemplate == null) {
			return null;
		} else {
			Element fragEl = XmlDomUtil.createRootElementFromString(inputTemplate);
			// Created once per builder and shared by every record formatted through the
			// transformer below.
			final ThreadSafeSimpleDateFormat dayFt = new ThreadSafeSimpleDateFormat("yyyy-MM-dd");
			return new XmlFragmentBuilder(fragEl, false, rf, null, new IRecordValueTransformer() {				
				// Turns each record value into template text: date-times go through
				// DateUtil.formatSoapDate, days use the four-digit yyyy-MM-dd pattern, and other
				// values pass their toString through StringUtil.trimToNull.
				public String getValue(Object val, RuntimeDataType type) {
					if (val == null) {
						return null;
					}
					
					if (type.isDateTime()) {
						// The cast assumes date-time values arrive as java.util.Date.
						return DateUtil.formatSoapDate((Date)val);
					} else if (type.isDay()) {
						return dayFt.format(val);
					}
					return StringUtil.trimToNull(val.toString());
				}				
			});
		}
	}
	
	public String getWsdlUrl() {
		return wsdlUrl;
	}

	public void setWsdlUrl(String wsdlUrl) {
		this.wsdlUrl = wsdlUrl;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getSoapAction() {
		return soapAction;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	public String getInputTemplate() {
		return inputTemplate;
	}

	public void setInputTemplate(String inputTemplate) {
		this.inputTemplate = inputTemplate;
	}

	public String getRootXpath() {
		return rootXpath;
	}

	public void setRootXpath(String rootXpath) {
		this.rootXpath = rootXpath;
	}

	public String getDebugResponseFileName() {
		return debugResponseFileName;
	}

	public void setDebugResponseFileName(String debugResponseFileName) {
		this.debugResponseFileName = debugResponseFileName;
	}

	public String getDebugRequestFileName() {
		return debugRequestFileName;
	}

	public void setDebugRequestFileName(String debugRequestFileName) {
		this.debugRequestFileName = debugRequestFileName;
	}

	public long getTimeoutMs() {
		return timeoutMs;
	}

	public void setTimeoutMs(long timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	public SoapVersion getSoapVersion() {
		return soapVersion;
	}

	/**
	 * Any value other than SOAP_1_1, including null, selects the 1.2 envelope namespace.
	 */
	public void setSoapVersion(SoapVersion soapVersion) {
		this.soapVersion = soapVersion;
		if (SoapVersion.SOAP_1_1.equals(soapVersion)) {
			soapEnvNamespace = SoapCallConstants.SOAP_ENV_NAMESPACE_1_1;
		} else {
			soapEnvNamespace = SoapCallConstants.SOAP_ENV_NAMESPACE_1_2;
		}
	}

	public String getRequestEncoding() {
		return requestEncoding;
	}

	public void setRequestEncoding(String encoding) {
		this.requestEncoding = encoding;
	}

	public PrefixNamespacePair[] getNamespaces() {
		return namespaces;
	}

	public void setNamespaces(PrefixNamespacePair[] namespaces) {
		this.namespaces = namespaces;
	}

	public long getDelayBetweenRequestsMs() {
		return delayBetweenRequestsMs;
	}

	public void setDelayBetweenRequestsMs(long delayBetweenRequestsMs) {
		this.delayBetweenRequestsMs = delayBetweenRequestsMs;
	}

	public String getSoapEnvNamespace() {
		return soapEnvNamespace;
	}

	/**
	 * Overrides the namespace derived from the version until the next setSoapVersion call replaces
	 * it again.
	 */
	public void setSoapEnvNamespace(String soapEnvNamespace) {
		this.soapEnvNamespace = soapEnvNamespace;
	}
	
	public Scorer getScorer() {
		return scorer;
	}

	public HttpRequestHeaderDefinition[] getHttpRequestHeaders() {
		return httpRequestHeaders;
	}

	public void setHttpRequestHeaders(HttpRequestHeaderDefinition[] httpRequestHeaders) {
		this.httpRequestHeaders = httpRequestHeaders;
	}

	public DataFormatParameters getDataFormatParameters() {
		return dataFormatParameters;
	}

	/**
	 * Creates SoapDownloader with parameters specified in the configuration. 
	 * @param context process context.
	 * @param inFmt StreamType of the input port.
	 * @return instance of SoapDownloaderInstance for the given parameters.
	 */
	public SoapDownloaderInstance createDownloader(IProcessContext context, IRecordFormat inFmt) throws Exception {
		// The URL name is resolved against the process model at run time, so the downloader
		// receives the resource rather than the raw name.
		IUrlResourceSupport urlSupport = context.getModelContext().getContributedSupport(IUrlResourceSupport.class);
		IUrlResource urlResource = urlSupport.getUrlByName(url);
		SoapDownloader downloader = new SoapDownloader(urlResource, soapAction, timeoutMs, soapVersion, requestEncoding, soapEnvNamespace);
		// The instance reads the template, debug file names, delay, encoding and header
		// definitions back from this config.
		return new SoapDownloaderInstance(this, downloader, context, inFmt);
	}
	
	public XPathRuntime createXPathRuntime() {
		// A fresh context is built on each call, reflecting the namespaces set at that moment.
		NamespaceContext namespaceContext = createNamespaceContext();
		return new XPathRuntime(rootXpath, namespaceContext);		
	}
	
	public FileSequenceProvider createRequestFileProvider(IFileSystem fs) {
		// A null debugRequestFileName is passed on as is; what the provider then returns decides
		// whether requests get written.
		return new FileSequenceProvider(debugRequestFileName, fs);
	}
	
	public FileSequenceProvider createResponseFileProvider(IFileSystem fs) {
		return new FileSequenceProvider(debugResponseFileName, fs);
	}

}
