/*
 * Runs parsing with a compiled parser inside a model process context and collects what the run
 * logs. The constructor wires a composite logger that sends each message both to a problem
 * indicator and to a text buffer. start builds the process context and the parser instance, parse
 * turns each parser result into a ParseResultApi, and stop ends the context. start must come
 * before parse and stop, since both rely on state that only start sets.
 */
package com.garnolor.dqc.api.internal.patterns;

import com.garnolor.dqc.api.internal.model.ModelImpl;
import com.garnolor.dqc.api.internal.model.debug.ObjectStorageContext;
import com.garnolor.dqc.api.model.IModelApi;
import com.garnolor.dqc.api.model.IParseResultApi;
import com.garnolor.dqc.api.model.IPatternEngineApi;
import com.garnolor.dqc.api.model.debug.IObjectStorageContextApi;
import com.garnolor.dqc.commons.logging.loggers.CompositeLogger;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.ProblemIndicationLogger;
import com.garnolor.dqc.commons.logging.loggers.StringBuilderLogger;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.tasks.common.abp.parser.IParser;
import com.garnolor.dqc.tasks.common.abp.parser.IParserInstance;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;

/**
 * @see IPatternEngineApi
 */
public class PatternEngineApi implements IPatternEngineApi {
	public IParserInstance parserInstance;
	public final IParser parser;
	private IModel model;

	private final ILogger masterLogger;
	private final StringBuilderLogger textLog;
	private final ILogger indicateLog;
	private DefaultProcessContextImpl processContext;

	public PatternEngineApi(IParser parser) {
		this.parser = parser;
		textLog = new StringBuilderLogger(1048576);
		indicateLog = new ProblemIndicationLogger();
		// Both log views receive the same messages: getLogMessages returns the buffered text, and
		// isFatalOccured asks the indicator.
		masterLogger = new CompositeLogger(new ILogger[]{ indicateLog, textLog });
	}

	private IParseResultApi[] createApis(ParserResult[] parseResults) {
		IParseResultApi[] apis = new IParseResultApi[parseResults.length];
		for(int i = 0 ; i < parseResults.length; i++) {
			apis[i] = new ParseResultApi(parseResults[i]);
		}
		return apis;
	}

	@Override
	public IParseResultApi[] parse(String textToParse) {
		return createApis(parserInstance.parse(textToParse));
	}

	@Override
	public void start(IModelApi model, IObjectStorageContextApi contextApi) throws Exception {
		// Both arguments are cast to their internal implementations, so API objects of any other
		// class fail with a ClassCastException.
		this.model = ((ModelImpl)model).getCoreModel();
		processContext = new DefaultProcessContextImpl(this.model.getModelContext(), masterLogger,
				((ObjectStorageContext)contextApi).getCoreContext());
		parserInstance = parser.createInstance(processContext);
	}

	@Override
	public void stop() throws Exception {
		if (processContext != null) {
			processContext.stop();
		} else {
			// Calling stop without an earlier start is rejected rather than silently doing
			// nothing.
			throw new IllegalStateException("No process context created - engine is not started?");
		}
	}

	@Override
	public String getLogMessages() {
		return textLog.getContent();
	}

	@Override
	public boolean isFatalOccured() {
		return ((ProblemIndicationLogger)indicateLog).isFatalOccured();
	}

}
