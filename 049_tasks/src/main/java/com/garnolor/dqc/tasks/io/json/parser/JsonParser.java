/*
 * Pipeline step that parses a JSON string column of each incoming record and passes the records
 * on, setting only an optional parsing-error column. The configuration holds an AbstractJsonReader
 * with the data stream definitions. Its endpoints follow the "in" and "out" endpoints, and
 * expressions under its stream paths are compiled with the input endpoint as an extra dot source.
 * At run time JsonParserInstance reads batches from the input queue and feeds each non-null value
 * through an AbstractJsonReaderRuntime built from that reader. Each batch is then forwarded to the
 * output.
 */
package com.garnolor.dqc.tasks.io.json.parser;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.error.StepRuntimeErrorSupport;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.json.reader.AbstractJsonReader;
import com.garnolor.dqc.tasks.io.json.reader.AbstractJsonReaderRuntime;
import com.garnolor.dqc.tasks.io.json.reader.JsonReader;
import com.garnolor.dqc.tasks.io.json.stream.JsonStreamConfig;
import com.garnolor.dqc.tasks.io.json.stream.RootJsonStreamConfig;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

@Algorithm(largeIcon="icons/JsonParser.large.png", smallIcon="icons/JsonParser.small.png",
	category=@AlgorithmCategory("category.transform"))
public class JsonParser extends ComplexStepConfigBase implements IValidatedConfigElement {
	/**
	 * Caps the parse warnings reported per run; records past the cap still get their error text in
	 * the parsing-error column.
	 */
	public static final int MAX_PARSING_ERRORS_LOGGED = 10;

	private String inputColumn;
	private String parsingErrorColumn;
	
	private final AbstractJsonReader reader = new AbstractJsonReader();
	
	protected final EndPoint input = new EndPoint(this, "in", true, false, 1);
	protected final EndPoint output = new EndPoint(this, "out", false, false, 0);
	
	{
		// Keeps the output format equal to the input format whenever it changes, since the step
		// forwards the input records themselves.
		input.addRecordFormatListener(new IRecordFormatListener() {
			@Override
			public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
				output.setRecordFormat(newFormat);
			}
		});
	}

	public JsonParser() {
		super(null);
	}
	
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		return new JsonParserInstance(this, context.getProcessContext(), epm);
	}
	
	@Override
	public void onPropertiesChanged() {
		super.onPropertiesChanged();
		
		reader.onPropertiesChanged(this);
	}
	
	/**
	 * Uses the first path segment to pick a data stream by the index captured in group 1 of the
	 * pattern. The index must be below the number of streams, and the stream must accept the
	 * remaining segments. In that case the compiler sees the input endpoint first, then the
	 * stream's dot sources; any other path falls back to the base compiler.
	 */
	@Override
	public IExpressionCompiler getCompilerFor(String path) {
		StringTokenizer tokenizer = new StringTokenizer(path, "/");
		if (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			Matcher m = JsonReader.DATA_STREAMS_PATH_PATTERN.matcher(token);
			int index = 0;
			if (m.find()) {
				index = Integer.valueOf(m.group(1));
				if (index < reader.getDataStreams().length) {
					JsonStreamConfig stream = reader.getDataStreams()[index];
					List<IDotSource> dotSources = new ArrayList<>();
					if (stream.collectDotSources(tokenizer, dotSources)) {
						dotSources.add(0, new EndPointDotSource(input, input.getName()));
						return new ExpressionCompiler(new DotSourceProvider(dotSources.toArray(new IDotSource[dotSources.size()])));
					}
				}
			}
		}
		return super.getCompilerFor(path);
	}
	
	/**
	 * Order: "in", "out", then the endpoints the reader derives from the data streams.
	 */
	@Override
	public EndPoint[] getEndpoints() {
		List<EndPoint> result = new LinkedList<EndPoint>();
		result.add(input);
		result.add(output);
		result.addAll(Arrays.asList(reader.getEndpoints(this)));
		return result.toArray(new EndPoint[result.size()]);
	}
	
	public void validate(IValidationContext ctx, PathContext path) {
		super.validateStep(ctx);
		reader.collectEndpoints(this, ctx, path);
	}
	
	@Required
	@Column(expectedColumnTypes = {DataTypeEnum.STRING})
	@DisplayPriority(priority=10)
	@PropertyCategory("propertyCategory.general")
	public String getInputColumn() {
		return inputColumn;
	}
	public void setInputColumn(String column) {
		this.inputColumn = column;
	}
	
	@Column(expectedColumnTypes = {DataTypeEnum.STRING})
	@DisplayPriority(priority=20)
	@PropertyCategory("propertyCategory.general")
	public String getParsingErrorColumn() {
		return parsingErrorColumn;
	}
	public void setParsingErrorColumn(String parsingErrorColumn) {
		this.parsingErrorColumn = parsingErrorColumn;
	}
	
	@Required
	@DisplayPriority(priority=30)
	@Expanded
	@PropertyCategory("propertyCategory.general")
	public RootJsonStreamConfig[] getDataStreams() {
		return reader.getDataStreams();
	}
	public void setDataStreams(RootJsonStreamConfig[] dataStreams) {
		reader.setDataStreams(dataStreams);
	}
	
	@DisplayPriority(priority=10)
	@PropertyTab(priority=200, value="propertyTab.advanced")
	@Expanded
	public DataFormatParameters getDataFormatParameters() {
		return reader.getDataFormatParameters();
	}
	
	
	public class JsonParserInstance extends ComplexStepBase {
		private AbstractJsonReaderRuntime reader;
		protected final StepRuntimeErrorSupport errorProcessingSupport;
		protected IQueueOutputEndpoint input;
		protected IQueueInputEndpoint output;
		
		protected StringBinding inputBinding;
		protected StringBinding outputBinding;

		public JsonParserInstance(JsonParser cfg, IProcessContext context, EndPointMapping[] epm) throws PathException {
			// The runtime reader is built from the configuration's reader, not from the instance
			// field it shadows.
			this.reader = new AbstractJsonReaderRuntime(JsonParser.this.reader, context, epm);
			this.input = JsonParser.this.findOutQueue(cfg.input, epm);
			// The output queue may be null, for example when "out" is not connected; run checks
			// for that before forwarding or closing.
			this.output = JsonParser.this.findInQueue(cfg.output, epm, false);
			this.inputBinding = cfg.input.getRecordFormat().createStringBinding(cfg.getInputColumn(), AccessMode.READ);
			this.outputBinding = StepCreationHelper.possiblyCreateStringReadWrBinding(cfg.output, cfg.getParsingErrorColumn());
			this.errorProcessingSupport = new StepRuntimeErrorSupport(context.getErrorProcessingSupport());
		}
		
		/**
		 * Processes batches until getBatch returns null. A record whose input value is null is not
		 * parsed but is still forwarded with its batch.
		 */
		@Override
		public void run() throws Exception {
			JsonFactory f = new JsonFactory();
			// The post-increment compares before counting, so error counts 0 to 9 are reported and
			// later parse errors are only written to the record.
			int parsing_errors_logged = 0;
			
			com.fasterxml.jackson.core.JsonParser parser = null;
			IRecord[] inputBatch = null;
			try {
				while ((inputBatch = input.getBatch()) != null) {
					for (IRecord r : inputBatch) {
						String columnValue = inputBinding.getString(r);
						if (columnValue != null) {
							// The current record is passed as the parent of whatever the reader
							// emits for it.
							IRecord[] parent = new IRecord[] {r};
							try {
								parser = f.createParser(columnValue);
								reader.process(parser, parent, true);
							} catch (JsonParseException e) {
							    // Produces text such as "[line: 1, column: 5] " followed by the
							    // parser's message.
							    String message = "[line: " + e.getLocation().getLineNr() + ", column: " + e.getLocation().getColumnNr() + "] " + e.getLocalizedMessage();
							    if (parsing_errors_logged++ < MAX_PARSING_ERRORS_LOGGED) {
									errorProcessingSupport.reportError(RuntimeErrorSeverity.WARNING, message, "runtime.error.json_parse_error",
											new Object[] {e.getLocation().getLineNr(),
											e.getLocation().getColumnNr(),
											e.getLocalizedMessage()
									});
							    }
							    
							    // The error goes into the record itself, so it leaves with the
							    // batch on the output.
							    outputBinding.setString(r, message);
						    } finally {
								// Closes the parser and runs postProcess after every parsed value,
								// whether or not parsing failed.
								if (parser != null) {
									parser.close();
								}
								
								reader.postProcess(parent);
							}
						}
					}
					if (output != null) {
						output.putBatch(inputBatch);
					}
				}
			} catch (InterruptedException e) {
				// InterruptedException and IOException are both reported as errors under the same
				// key, and run then returns normally; other exceptions propagate after the finally
				// block.
				errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.json_parser.io_error", new Object[0]);
			} catch (IOException e) {
				errorProcessingSupport.reportError(RuntimeErrorSeverity.ERROR, e, "runtime.error.json_parser.io_error", new Object[0]);
			} finally {
				// Closes the output queue, then the reader's outputs, then the input queue, also
				// when run ends with an exception.
				if (output != null) {
					output.close();
				}
				reader.closeOutputs();
				input.close();
			}
		}
	}

}
