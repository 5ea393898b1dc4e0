/*
 * Configures and runs a pipeline step that sends one HTTP request per input record and parses each
 * response into an embedded JSON reader. The URL and body come from templates filled with the
 * record's values, and the reader's outputs become extra endpoints. The outer class holds the
 * annotated properties, validates them, supplies expression compilers and builds the inner Runtime
 * through createComplexStep. The Runtime resolves queues, template sessions, header templates and
 * the optional URL resource once, then loops over input batches. Timeouts, bad status codes,
 * unreachable targets and invalid JSON are scored on the record, which is still passed to "out" in
 * groups of up to QUEUE_SIZE. Optional debug files capture each request and response, numbered by
 * record counter.
 */
package com.garnolor.dqc.tasks.io.json.call;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.auth.IAuthConfig;
import com.garnolor.dqc.commons.auth.IKerberosAuthConfig;
import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.io.NullReader;
import com.garnolor.dqc.commons.io.StreamUtils;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.url.IUrlResource;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.http.CommonHttpClient;
import com.garnolor.dqc.io.http.HttpClientException;
import com.garnolor.dqc.io.http.HttpClientRequest;
import com.garnolor.dqc.io.http.HttpClientResponse;
import com.garnolor.dqc.io.http.RequestTimeoutException;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.bindings.IntBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.contribution.IUrlResourceSupport;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplate;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.ColumnBoundTemplateInstance;
import com.garnolor.dqc.tasks.common.abp.columnBoundTemplates.IRecordValueTransformer;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.io.file.FileSequenceProvider;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;
import com.garnolor.dqc.tasks.io.json.reader.AbstractJsonReader;
import com.garnolor.dqc.tasks.io.json.reader.AbstractJsonReaderRuntime;
import com.garnolor.dqc.tasks.io.json.stream.JsonStreamConfig;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends a HTTP call JSON body to a specified target.
 */
@Algorithm(expertMode = true, smallIcon = "icons/JsonCall.small.png", largeIcon = "icons/JsonCall.large.png", category = @AlgorithmCategory("category.match_lookup"))
public class JsonCall extends ComplexStepConfigBase implements IValidatedConfigElement {

	/**
	 * Builds a new Runtime for each execution. Because Runtime is an inner class, its run method
	 * reads method, encoding, timeoutMs and the other settings from this instance while it runs.
	 */
	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		return new Runtime(context.getProcessContext(), epm);
	}

	/**
	 * Matches a path segment such as "dataStreams[2]" and captures the index, here 2, which
	 * getCompilerFor uses to pick one of the reader's data streams.
	 */
	public static final Pattern DATA_STREAMS_PATH_PATTERN = Pattern.compile("dataStreams\\[(\\d+)\\]");

	/**
	 * Re-exposes the score explanations from JsonCallConstants on this class; run scores records
	 * with the matching JsonCallConstants codes.
	 */
	public static final ScoreExplanation SE_TARGET_UNREACHABLE = JsonCallConstants.SE_TARGET_UNREACHABLE;
	public static final ScoreExplanation SE_TIMEOUT = JsonCallConstants.SE_TIMEOUT;
	public static final ScoreExplanation SE_RESPONSE_CODE = JsonCallConstants.SE_RESPONSE_CODE;
	public static final ScoreExplanation SE_INVALID_JSON = JsonCallConstants.SE_INVALID_JSON;

	/**
	 * Number of processed records gathered before they are pushed to the out queue as one batch; a
	 * smaller remainder is flushed when input ends.
	 */
	public static final int QUEUE_SIZE = 25;

	private String urlResourceName;
	/**
	 * URL template with its default begin and end marks; at run time its result is appended to the
	 * URL resource's base URL when a resource is set.
	 */
	private final ExpressionTemplate url = new ExpressionTemplate();
	private HTTPMethod method = HTTPMethod.POST;
	private Header[] headers;
	/**
	 * Body template whose placeholders are delimited by "#" on both sides unless the marks are
	 * changed through setTemplateBeginMark and setTemplateEndMark.
	 */
	private final ExpressionTemplate template = new ExpressionTemplate("#", "#");
	private boolean parseErrorResponse;
	private String encoding = "UTF-8";
	/**
	 * Passed to the HTTP client in run; a timed-out request is scored with TIMEOUT instead of
	 * stopping the step.
	 */
	private long timeoutMs = 1000;

	/**
	 * Embedded reader that parses every response; its data streams add endpoints and expression
	 * paths to this step.
	 */
	private final AbstractJsonReader reader = new AbstractJsonReader();

	/**
	 * The constructor's listener keeps out's record format equal to in's, because every input
	 * record is forwarded to out.
	 */
	private final EndPoint in = new EndPoint(this, "in", true, false, 1);
	private final EndPoint out = new EndPoint(this, "out", false, false, 1);
	private final Scorer scorer = new Scorer(getClass());

	private String responseCodeColumn;
	private String responseDebugFile;
	private String requestDebugFile;
    /**
     * Pause inserted before every request except the first; validate reports negative values as
     * errors.
     */
    private long delayBetweenRequestsMs = 0;

	public JsonCall() {
        super("Fohjof0Joqvu");
        // Goes through setDataFormatParameters, so the URL and body templates start with the same
        // default writing parameters.
        setDataFormatParameters(DataFormatParameters.createDefaultWritingDFP());
        in.addRecordFormatListener(new IRecordFormatListener() {
            @Override
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                out.setRecordFormat(newFormat);
            }
        });
	}

	/**
	 * Forwards the change to the reader so it can refresh whatever it derives from this step's
	 * properties.
	 */
	@Override
	public void onPropertiesChanged() {
		super.onPropertiesChanged();
		reader.onPropertiesChanged(this);
	}

	/**
	 * For a path "reader/dataStreams[i]/rest", returns a compiler over the in endpoint plus the
	 * dot sources that stream i collects for "rest". A null path, another first token, an index
	 * out of range, or a stream that returns false all fall back to the superclass compiler.
	 * Example: "reader/dataStreams[1]/x" yields tokens "reader" and "dataStreams[1]", index 1, and
	 * stream 1 consumes "x".
	 */
	@Override
	public IExpressionCompiler getCompilerFor(String path) {
		if (path == null) {
			return super.getCompilerFor(path);
		}
		final StringTokenizer tokenizer = new StringTokenizer(path, "/");
		if (tokenizer.hasMoreTokens()) {
			final String token = tokenizer.nextToken();
			if ("reader".equals(token)) {
				if (tokenizer.hasMoreTokens()) {
					final String streamToken = tokenizer.nextToken();
					Matcher m = DATA_STREAMS_PATH_PATTERN.matcher(streamToken);
					int index = 0;
					// find rather than matches, so the token only has to contain the pattern.
					if (m.find()) {
						index = Integer.valueOf(m.group(1));
						//find the stream
						if (index < reader.getDataStreams().length) {
							JsonStreamConfig stream = reader.getDataStreams()[index];
							//we found the stream, ask for compiler for the rest of the path
							List<IDotSource> dotSources = new ArrayList<IDotSource>();
							if (stream.collectDotSources(tokenizer, dotSources)) {
								// The input endpoint is put first so record columns sit at
								// position 0, ahead of the sources the stream collected.
								dotSources.add(0, new EndPointDotSource(in, in.getName()));
								return new ExpressionCompiler(new DotSourceProvider(dotSources.toArray(new IDotSource[dotSources.size()])));
							}
						}
					}
				}
			}
		}
		return super.getCompilerFor(path);

	}

	/**
	 * Reader endpoints come first and in and out take the last two slots; with 3 reader endpoints
	 * the array has 5 entries, in at index 3 and out at 4.
	 */
	@Override
	public EndPoint[] getEndpoints() {
		EndPoint[] re = reader.getEndpoints(this);
		final EndPoint[] result = Arrays.copyOf(re, re.length + 2);
        result[re.length] = in;
        result[re.length + 1] = out;
        return result;
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// The null-path compiler is the same one Runtime uses to build both template sessions, so
		// validation and execution resolve names alike.
		IExpressionCompiler compiler = getCompilerFor(null);
		url.validate(compiler, ctx, path.addProperty("url"));
		template.validate(compiler, ctx, path.addProperty("template"));
		// Lets the reader report its own problems under the "reader" property path.
		reader.collectEndpoints(this, ctx, path.addProperty("reader"));
		validateHeaders(ctx, path.addProperty("headers"));
		validateUrl(ctx, path);

		// Zero disables the delay; only negative values are rejected.
		if (delayBetweenRequestsMs < 0) {
			PathContext delayBetweenRequestsMsProp = path.addProperty("delayBetweenRequestsMs");
			ctx.addMessage(Severity.ERROR, "tasks.jsonCall.delayBetweenRequestsMsLessThanZero", new Object[] {}, delayBetweenRequestsMsProp);
		}
	}

	/**
	 * Reports an error only when both the URL resource name and the URL template are null. With a
	 * resource set, the template may be absent and the resource's base URL is used.
	 */
	private void validateUrl(IValidationContext ctx, PathContext path) {
		if (urlResourceName == null && getUrl() == null) {
			ctx.addMessage(Severity.ERROR, "tasks.jsonCall.urlRequired", null ,path.addProperty("urlResource"));
		}
	}

	private void validateHeaders(IValidationContext ctx, PathContext path) {
		if (headers != null && in.getRecordFormat() != null) {
			for (int i = 0; i < headers.length; i++) {
				final String value = headers[i].getValue();
				if (value != null) {
					new ColumnBoundTemplate(value, in.getRecordFormat(), DataTypeEnum.values(), ctx, path.addIndex(i).addProperty("value"));
				}
			}
		}
	}

	/**
	 * Pairs a header name with its compiled per-record value template.
	 */
	private static class HeaderRuntime {
		private final String name;
		private final ColumnBoundTemplateInstance template;

		public HeaderRuntime(final String name, final ColumnBoundTemplateInstance template) {
			this.name = name;
			this.template = template;
		}

		public String getName() {
			return name;
		}

		public ColumnBoundTemplateInstance getTemplate() {
			return template;
		}
	}

	/**
	 * Holds the binding for the optional response-code column; with no column configured the
	 * binding is null and setResponseCode does nothing.
	 */
	private static class ResponseCodeRuntime {
		private final IntBinding responseCodeColumnBinding;

		/**
		 * The parameter {@code responseCodeColumn} should be a column of \@Column(expectedColumnTypes = DataTypeEnum.INTEGER).
		 */
		public ResponseCodeRuntime(final IRecordFormat fmt, final String responseCodeColumn) {
			// The cast to IntBinding relies on the column being an integer column, as the @Column
			// annotation on getResponseCodeColumn requests.
			this.responseCodeColumnBinding = responseCodeColumn != null ? (IntBinding) fmt.createBinding(responseCodeColumn, AccessMode.RW) : null;
		}

		private void setResponseCode(final IRecord record, int responseCode) {
			if (responseCodeColumnBinding != null) {
				responseCodeColumnBinding.setInt(record, responseCode);
			}
		}
	}

	/**
	 * Execution state for one run. The constructor resolves queues, template sessions, headers,
	 * the reader runtime, debug-file providers and the URL resource once, and run then processes
	 * all input records.
	 */
	public class Runtime extends ComplexStepBase {
		private final IQueueOutputEndpoint in;
		private final IQueueInputEndpoint out;
		/**
		 * URL template session, evaluated once per record in run.
		 */
		private final ExpressionTemplate.ExpressionTemplateRuntime.ExpressionTemplateSession url;
		private final ExpressionTemplate.ExpressionTemplateRuntime.ExpressionTemplateSession session;
		private final HeaderRuntime[] headers;
		private final AbstractJsonReaderRuntime reader;
		private final IRuntimeErrorProcessingSupport reps;
		/**
		 * Scorer instance bound to the input record format; it marks records whose call failed.
		 */
		private final ScorerInstance scorerInstance = scorer.createInstance(JsonCall.this.in.getRecordFormat());
		private final ResponseCodeRuntime responseCodeRuntime = new ResponseCodeRuntime(JsonCall.this.in.getRecordFormat(), getResponseCodeColumn());
		private final FileSequenceProvider responseDebugFileProvider;
		private final FileSequenceProvider requestDebugFileProvider;
		/**
		 * Same support object as reps. reps is used to abort the run, while this one reports
		 * debug-file problems without stopping it.
		 */
		private final IRuntimeErrorProcessingSupport runtimeErrors;
		private final IUrlResource urlResource;

		public Runtime(final IProcessContext ctx, final EndPointMapping[] epm) throws PathException {
			super();
			in = JsonCall.this.findOutQueue(JsonCall.this.in, epm);
			out = JsonCall.this.findInQueue(JsonCall.this.out, epm, true);
			// Both sessions are compiled with the null-path compiler, so the templates can only
			// reference what that compiler exposes.
			url = JsonCall.this.url.createRuntime(getCompilerFor(null), null, null).createSession(ctx);
			session = JsonCall.this.template.createRuntime(getCompilerFor(null), null, null).createSession(ctx);
			headers = createHeaderRuntimes(ctx, JsonCall.this.headers);
			reader = new AbstractJsonReaderRuntime(JsonCall.this.reader, ctx, epm);
			reps = ctx.getErrorProcessingSupport();

			IFileSystem fs = ctx.getFileSystem();
			// Providers stay null when no debug path is configured; run checks for null before
			// writing.
			responseDebugFileProvider = (responseDebugFile != null) ? new FileSequenceProvider(responseDebugFile, fs) : null;
			requestDebugFileProvider = (requestDebugFile != null) ? new FileSequenceProvider(requestDebugFile, fs) : null;
			runtimeErrors = ctx.getErrorProcessingSupport();
			// When both Kerberos system properties are set, the named resource is replaced by a
			// copy using that principal and keytab. If either property is missing, the resource
			// keeps its own auth configuration.
			if (JsonCall.this.urlResourceName != null) {
				IUrlResource urlRes = ctx.getModelContext().getContributedSupport(IUrlResourceSupport.class).getUrlByName(JsonCall.this.urlResourceName);

				String principal = System.getProperty("jsonCall.kerberos.principal");
				String keytab = System.getProperty("jsonCall.kerberos.keytab");
				if (principal != null && keytab != null) {
					IAuthConfig authConfig = new IKerberosAuthConfig() {
						@Override
						public String getPrincipal() {
							return principal;
						}
						@Override
						public String getKeytab() {
							return keytab;
						}
					};
					urlRes = urlRes.changeAuthConfig(authConfig);
				}
				urlResource = urlRes;
			} else {
				urlResource = null;
			}
		}

		/**
		 * Returns an empty array for null headers so run can loop without a null check. Each value
		 * transformer keeps null as null, formats a Date with DateUtil.formatHttpDate, and turns
		 * any other value into trimmed text, with blank text becoming null.
		 */
		private HeaderRuntime[] createHeaderRuntimes(final IProcessContext ctx, final Header[] headers) {
			if (headers == null) {
				return new HeaderRuntime[0];
			}
			final IRecordFormat fmt = JsonCall.this.in.getRecordFormat();
			final HeaderRuntime ary[] = new HeaderRuntime[headers.length];
			for (int i = 0; i < headers.length; i++) {
				final Header h = headers[i];
				ary[i] = new HeaderRuntime(h.getName(), new ColumnBoundTemplate(h.getValue(), fmt, DataTypeEnum.values(), new IRecordValueTransformer() {

					@Override
					public String getValue(Object val, RuntimeDataType type) {
						if (val == null) {
							return null;
						}
						if (val instanceof Date) {
							return DateUtil.formatHttpDate((Date) val);
						}
						return StringUtil.trimToNull(val.toString());
					}
				}).newInstance(fmt));
			}
			return ary;
		}

		/**
		 * Main loop. counter is the 1-based number of the current record across all batches; it
		 * drives the delay, the debug file names and the abort message.
		 */
		@Override
		public void run() throws Exception {
			CommonHttpClient client = null;
			int counter = 1;
			final List<IRecord> queue = new ArrayList<IRecord>(QUEUE_SIZE);
			try {
				client = new CommonHttpClient();

				// A local copy so the resource can be wrapped with KnoxSsoUrlResource when the
				// system property is set; this applies only when a URL resource is configured.
				IUrlResource urlResource = this.urlResource;
				if (this.urlResource != null) {
					String knoxSsoUrl = System.getProperty("jsonCall.knox.sso.url");
					if (knoxSsoUrl != null) {
						urlResource = new KnoxSsoUrlResource(this.urlResource, knoxSsoUrl, client);
					}
					client.configureFromResource(urlResource);
				}

				client.setTimeout(timeoutMs);
				// When error bodies will not be parsed, the client may limit their size; with
				// parseErrorResponse on, the whole body is kept for the reader.
				client.setLimitResponseSizeOnError(!parseErrorResponse);

				for (;;) {
					IRecord[] batch = in.getBatch();

					// A null batch marks the end of input, so remaining queued records are flushed
					// before leaving the loop.
					if (batch == null) {
						if (!queue.isEmpty()) {
							out.putBatch(queue.toArray(new IRecord[queue.size()]));
							queue.clear();
						}
						break;
					}
					for (IRecord record : batch) {

						// Pauses only between requests; for example, a 200 ms delay and 3 records
						// give two pauses and 400 ms of waiting.
						if (counter > 1 && delayBetweenRequestsMs > 0) {
							Thread.sleep(delayBetweenRequestsMs);
						}

						String url = this.url.evaluate(record);
						if (urlResource != null) {
							url = urlResource.getUrl() + url;
						}
						String body = session.evaluate(record);

						HttpClientRequest request = null;
						// POST, PUT, PATCH and DELETE send the body as JSON bytes in the
						// configured encoding when it is non-null; GET sends neither a body nor a
						// content type.
						switch (method) {
							case POST:
								request = client.createPostRequest(url);
								request.setContentType("application/json");
								if (body != null) {
									request.setPayload(body.getBytes(encoding));
								}
								break;
							case DELETE:
								request = client.createDeleteRequest(url);
								request.setContentType("application/json");
								if (body != null) {
									request.setPayload(body.getBytes(encoding));
								}
								break;
							case GET:
								request = client.createGetRequest(url);
								break;
							case PUT:
								request = client.createPutRequest(url);
								request.setContentType("application/json");
								if (body != null) {
									request.setPayload(body.getBytes(encoding));
								}
								break;
                            case PATCH:
                                request = client.createPatchRequest(url);
                                request.setContentType("application/json");
                                if (body != null) {
                                    request.setPayload(body.getBytes(encoding));
                                }
                                break;
						}
						// Header values are evaluated from the current record's columns and set
						// after the method-specific setup.
						for (HeaderRuntime h : headers) {
							request.setHeader(h.getName(), h.getTemplate().evaluate(record));
						}

						// Written before the request is sent, so the file exists even when the
						// call then fails.
						if (requestDebugFileProvider != null) {
							writeRequestDebugFile(request, body, counter);
						}

						HttpClientResponse response = null;
						// One-element parent array passed to the reader for both processing and
						// postProcess, tying parsed output to this record.
						IRecord[] parent = new IRecord[] { record };
                        Reader r;
                        try {
                            try {
                                response = client.makeRequest(request);
                                response.setDefaultCharset(getEncoding());

                                // The body is read fully into memory so the same bytes can go to
                                // the debug file and then to the parser. reset rewinds the array
                                // stream to its start after writeResponseDebugFile has consumed
                                // it.
                                if (responseDebugFileProvider != null) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    InputStream responseInputStream = response.getContentAsStream();
                                    if (responseInputStream != null) {
                                        StreamUtils.copy(responseInputStream, baos);
                                    }

                                    ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
                                    writeResponseDebugFile(response, bais, counter);
                                    bais.reset();
                                    r = new InputStreamReader(bais, response.getContentCharset());
                                } else {
                                    // An empty body yields a null reader, replaced by NullReader
                                    // so the parser still gets an input.
                                    r = response.getContentAsReader();
                                    if (r == null) {
                                        //empty response
                                        r = NullReader.getInstance();
                                    }
                                }

                            } catch (HttpClientException e) {
                                // update error responseCode
                                responseCodeRuntime.setResponseCode(record, e.getStatusCode());
                                // A non-success status is scored as RESPONSE_CODE. The status from
                                // the exception stays in the response-code column, because
                                // response remains null in this path.
                                scorerInstance.score(record, JsonCallConstants.RESPONSE_CODE);
                                if (responseDebugFileProvider != null) {
                                    writeErrorResponseDebugFile(e, counter);
                                }
                                // An error body is parsed only when parseErrorResponse is set; a
                                // missing server response then gives empty input, and otherwise r
                                // is null and parsing is skipped.
                                if (parseErrorResponse) {
                                    r = e.getServerResponse() != null ? new StringReader(e.getServerResponse()) : NullReader.getInstance();
                                } else {
                                    r = null;
                                }
                            }

                            // A new parser is made for each response; the reader writes what it
                            // parses to its outputs with this record as parent.
                            if (r != null) {
    							final JsonFactory factory = new JsonFactory();
    							final JsonParser parser = factory.createParser(r);

    							this.reader.process(parser, parent, true);
                            }
						} catch (RequestTimeoutException e) {
							scorerInstance.score(record, JsonCallConstants.TIMEOUT);
						} catch (JsonParseException e) {
							// Must stay before the IOException catch, because Jackson's
							// JsonParseException is an IOException and would otherwise be scored
							// as unreachable.
							scorerInstance.score(record, JsonCallConstants.INVALID_JSON);
						} catch (IOException e) {
							// Any other I/O failure, including one while reading the response
							// body, is scored as TARGET_UNREACHABLE.
							scorerInstance.score(record, JsonCallConstants.TARGET_UNREACHABLE);
						} finally {
							// response is set only when makeRequest returned, so a successful call
							// overwrites the column with its own status code.
							if (response != null) {
								responseCodeRuntime.setResponseCode(record, response.getResponseCode());
							}
							// Runs for every record, whether parsing succeeded, failed or was
							// skipped.
							reader.postProcess(parent);
						}
						// Every record is forwarded to out, whatever the outcome of its call.
						queue.add(record);
						if (queue.size() >= QUEUE_SIZE) {
							out.putBatch(queue.toArray(new IRecord[queue.size()]));
							queue.clear();
						}
						counter++;
					}
				}
			} catch (Throwable e) {
				// Anything not caught per record, including an interrupted sleep, aborts the whole
				// execution and reports the counter of the record in progress.
				reps.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.jsonCall.error", e, new Object[] { counter });
			} finally {
				// Reader outputs, out and in are closed and the client disposed on every exit,
				// normal or aborted.
				reader.closeOutputs();
				out.close();
				in.close();
				client.dispose();
			}
		}

		/**
		 * Writes a note that the body may be incomplete, then "HTTP/?" with the status code,
		 * because the protocol version is not available from the exception, then the headers and
		 * the server response if any. A null file from the provider is reported and the write is
		 * skipped.
		 */
		private void writeErrorResponseDebugFile(HttpClientException clientEx, int counter) {
			final File responseDebugFileFile = responseDebugFileProvider.getFile(counter);
			if (responseDebugFileFile == null) {
				runtimeErrors.reportError(RuntimeErrorSeverity.ERROR, "An incorrect path to a file.", "runtime.error.debug_write_document", new Object[0]);
				return;
			}

			// Opened with append false, so a file for the same counter is overwritten; text uses
			// the configured encoding.
			try (OutputStream os = new FileOutputStream(responseDebugFileFile, false);
					OutputStreamWriter w = new OutputStreamWriter(os, encoding);) {
				w.write("!! This an error response. The body of the response doesn't have to be complete. The HTTP version is not known to this reporter. !!");
				w.write("\n\n");
				w.write("HTTP/? ");
				w.write(Integer.toString(clientEx.getStatusCode()));
				w.write('\n');
				for (Map.Entry<String, String> header : clientEx.getHeaders().entries()) {
					w.write(header.getKey());
					w.write(": ");
					w.write(header.getValue());
					w.write('\n');
				}
				w.write('\n');
				if (clientEx.getServerResponse() != null) {
					w.write(clientEx.getServerResponse());
				}
			} catch (IOException e) {
				runtimeErrors.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.debug_write_document", new Object[0]);
			}
		}

		/**
		 * Writes the request line, the headers, a blank line and then the raw body bytes. The body
		 * is left out for GET because it is never sent there.
		 */
		private void writeRequestDebugFile(HttpClientRequest request, String body, int counter) {
			final File requestDebugFileFile = requestDebugFileProvider.getFile(counter);
			if (requestDebugFileFile == null) {
				runtimeErrors.reportError(RuntimeErrorSeverity.ERROR, "An incorrect path to a file.", "runtime.error.debug_write_document", new Object[0]);
				return;
			}

			try (OutputStream os = new FileOutputStream(requestDebugFileFile, false);
					OutputStreamWriter w = new OutputStreamWriter(os, encoding);) {
				w.write(request.getRequestLine());
				w.write('\n');
				for (Map.Entry<String, String> header : request.getAllHeaders().entries()) {
					w.write(header.getKey());
					w.write(": ");
					w.write(header.getValue());
					w.write('\n');
				}
				w.write('\n');
				// Flushes the writer before raw bytes go to the underlying stream, so the header
				// text comes before the body in the file.
				w.flush();
				if (body != null && method != HTTPMethod.GET) {
					StreamUtils.copy(new ByteArrayInputStream(body.getBytes(encoding)), os);
				}
			} catch (IOException e) {
				runtimeErrors.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.debug_write_document", new Object[0]);
			}
		}

		/**
		 * Writes the status line, headers and a blank line in the response charset, falling back
		 * to UTF-8 when the response declares none, then copies the buffered body. The content
		 * stream is consumed here, and the caller resets it before parsing.
		 */
		private void writeResponseDebugFile(HttpClientResponse response, ByteArrayInputStream content, int counter) {
			final File responseDebugFileFile = responseDebugFileProvider.getFile(counter);
			if (responseDebugFileFile == null) {
				runtimeErrors.reportError(RuntimeErrorSeverity.ERROR, "An incorrect path to a file.", "runtime.error.debug_write_document", new Object[0]);
				return;
			}
			OutputStream os = null;
			OutputStreamWriter w = null;

			try {
				String charset = response.getContentCharset();

				if (charset == null) {
					charset = "UTF-8";
				}

				os = new FileOutputStream(responseDebugFileFile, false);
				w = new OutputStreamWriter(os, charset);
				w.write(response.getStatusLine() + "\n");

				for (Map.Entry<String, String> entry : response.getAllHeaders().entries()) {
					w.write(entry.getKey() + ": " + entry.getValue() + "\n");
				}
				w.write("\n");
				// write before copy
				w.flush();
				StreamUtils.copy(content, os);

			} catch (IOException e) {
				runtimeErrors.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.debug_write_document", new Object[0]);
			} finally {
				// The writer is closed before the underlying stream on every path, including a
				// failed write.
				StreamUtils.safeClose(w);
				StreamUtils.safeClose(os);
			}
		}
	}

	/**
	 * Name of a server URL resource whose base URL prefixes each evaluated URL; validateUrl
	 * reports its absence under "urlResource".
	 */
	@Server
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@DisplayPriority(priority = 9)
	public String getUrlResource() {
	    return urlResourceName;
    }

	public void setUrlResource(String urlResource) {
		this.urlResourceName = urlResource;
    }

	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@DisplayPriority(priority = 10)
	public String getUrl() {
		return url.getTemplate();
	}

	public void setUrl(String url) {
		this.url.setTemplate(url);
	}

	@Required
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@DisplayPriority(priority = 20)
	public HTTPMethod getMethod() {
		return method;
	}

	public void setMethod(HTTPMethod method) {
		this.method = method;
	}

	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@DisplayPriority(priority = 50)
	@MultiLine(wrap = false, syntax = "json")
	public String getInputTemplate() {
		return template.getTemplate();
	}

	public void setInputTemplate(String template) {
		this.template.setTemplate(template);
	}

	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@DisplayPriority(priority = 55)
	public boolean isParseErrorResponse() {
		return parseErrorResponse;
	}

	public void setParseErrorResponse(boolean parseErrorResponse) {
		this.parseErrorResponse = parseErrorResponse;
	}

	@Required
	@PropertyCategory(value = "propertyCategory.general", priority = 10)
	@PropertyTab(value = "propertyTab.advanced")
	@DisplayPriority(priority = 60)
	@ValueList(source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", validateMethod = "com.garnolor.dqc.commons.util.StringUtil.isCharsetAvailable", caseInsensitive = true)
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}


	@PropertyTab(value = "propertyTab.headers", priority = 180)
	@DisplayPriority(priority = 40)
	@Expanded
	public Header[] getHeaders() {
		return headers;
	}

	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	@Required
	@PropertyCategory("propertyCategory.general")
	@PropertyTab(value = "propertyTab.advanced")
	@DisplayPriority(priority = 30)
	@DisplayName("tasks.propertyName.timeoutMs")
	public long getTimeoutMs() {
		// Timeout in milliseconds passed to the HTTP client at the start of run.
		return timeoutMs;
	}

	public void setTimeoutMs(long timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

    @Required
	@PropertyTab(value = "propertyTab.advanced")
	@PropertyCategory(value = "tasks.jsonCall.propertyCategory.dataFormatParams", priority = 30)
	@DisplayPriority(priority = 5)
	@Expanded
    public DataFormatParameters getDataFormatParameters() {
        return template.getDataFormatParameters();
    }

    public void setDataFormatParameters(DataFormatParameters dataFormatParameters) {
        url.setDataFormatParameters(dataFormatParameters);
        template.setDataFormatParameters(dataFormatParameters);
    }

	@Required
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@PropertyCategory(value = "tasks.jsonCall.propertyCategory.templates", priority = 20)
	@DisplayPriority(priority = 10)
	public String getUrlBeginMark() {
		return url.getBegin();
	}

	public void setUrlBeginMark(String begin) {
		url.setBegin(begin);
	}

	@Required
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@PropertyCategory("tasks.jsonCall.propertyCategory.templates")
	@DisplayPriority(priority = 20)
	public String getUrlEndMark() {
		return url.getEnd();
	}

	public void setUrlEndMark(String end) {
		url.setEnd(end);
	}

	@Required
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@PropertyCategory("tasks.jsonCall.propertyCategory.templates")
	@DisplayPriority(priority = 30)
	public String getTemplateBeginMark() {
		return template.getBegin();
	}

	public void setTemplateBeginMark(String begin) {
		template.setBegin(begin);
	}

	@Required
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@PropertyCategory("tasks.jsonCall.propertyCategory.templates")
	@DisplayPriority(priority = 40)
	public String getTemplateEndMark() {
		return template.getEnd();
	}

	public void setTemplateEndMark(String end) {
		template.setEnd(end);
	}

	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	@DisplayPriority(priority = 80)
	public AbstractJsonReader getReader() {
		return reader;
	}

	@Required
	@PropertyTab(value = "propertyTab.errorHandling", priority = 175)
	@PropertyCategory(value = "propertyCategory.general", priority = 10)
	@DisplayPriority(priority = 70)
	@Expanded
	public Scorer getScorer() {
		// Scorer whose instance marks records with TIMEOUT, RESPONSE_CODE, INVALID_JSON or
		// TARGET_UNREACHABLE.
		return scorer;
	}

	@PropertyTab(value = "propertyTab.errorHandling", priority = 175)
	@PropertyCategory(value = "propertyCategory.general", priority = 10)
	@DisplayPriority(priority = 71)
	@Column(expectedColumnTypes = DataTypeEnum.INTEGER)
	public String getResponseCodeColumn() {
		return responseCodeColumn;
	}

	public void setResponseCodeColumn(String responseCodeColumn) {
		this.responseCodeColumn = responseCodeColumn;
	}

	@FileName(existing = false, write = true)
	@DisableProtocol(resource = true)
	@DisplayPriority(priority = 20)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@PropertyCategory(value = "tasks.jsonCall.propertyCategory.debug", priority = 40)
	public String getResponseDebugFile() {
		return responseDebugFile;
	}

	public void setResponseDebugFile(String responseDebugFile) {
		this.responseDebugFile = responseDebugFile;
	}

	@FileName(existing = false, write = true)
	@DisableProtocol(resource = true)
	@DisplayPriority(priority = 10)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@PropertyCategory("tasks.jsonCall.propertyCategory.debug")
	public String getRequestDebugFile() {
		return requestDebugFile;
	}

	public void setRequestDebugFile(String requestDebugFile) {
		this.requestDebugFile = requestDebugFile;
	}
    @Required
	@PropertyCategory("propertyCategory.general")
	@PropertyTab(value = "propertyTab.advanced")
    @DisplayName("tasks.propertyName.delayBetweenRequestsMs")
    @DisplayPriority(priority = 70)
    public long getDelayBetweenRequestsMs() {
        return delayBetweenRequestsMs;
    }

    public void setDelayBetweenRequestsMs(long delayBetweenRequests) {
        this.delayBetweenRequestsMs = delayBetweenRequests;
    }

	/**
	 * GET is the only method that sends no body and no JSON content type.
	 */
	public static enum HTTPMethod {
		GET,
		PUT,
		POST,
		DELETE,
		PATCH
	}

	/**
	 * One configured request header; its value is a column-bound template evaluated for each
	 * record.
	 */
	public static class Header {

		private String name;
		private String value;

		@Required
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		@Required
		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}
}
