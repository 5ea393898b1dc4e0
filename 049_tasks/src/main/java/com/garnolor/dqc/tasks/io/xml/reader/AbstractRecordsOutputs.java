/*
 * Holds the records outputs configured for an XML reader step and derives endpoints, names,
 * validation messages, source providers and compiled runtime forms from them. Subclasses supply
 * the array through getRecordsOutputs, and almost every method reads it fresh on each call. The
 * endpoint array is the exception: onPropertiesChanged rebuilds it, and getEndpoints returns that
 * cached copy until the next change. validate first collects every name with its path and reports
 * duplicates, then validates each output. compile passes each output to the supplied compiler and
 * gathers the results into an array of the compiled class.
 */
package com.garnolor.dqc.tasks.io.xml.reader;

import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.environment.error.StepRuntimeErrorSupport;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.xml.reader.AbstractRecordsOutput.NameAndPath;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.namespace.NamespaceContext;

/**
 * 
 * @param <T> Underlying {@link AbstractRecordsOutput} type
 * @param <C> Underlying {@link AbstractRecordsOutputCompiled} type
 */
public abstract class AbstractRecordsOutputs<T extends AbstractRecordsOutput<T>, C extends AbstractRecordsOutputCompiled<C, T>> {
	/**
	 * Starts as an empty array, so getEndpoints returns a zero-length result before
	 * onPropertiesChanged is first called; the array is only ever replaced whole, never changed in
	 * place.
	 */
	private EndPoint eps[] = new EndPoint[0];
	private final IRecordsOutputCompiler<C, T> compiler;
	/**
	 * Kept because a generic C[] cannot be created directly; createCompiledArray uses this class
	 * object with reflection to build an array of the right runtime type.
	 */
	private final Class<C> compiledClass;
	
	public AbstractRecordsOutputs(IRecordsOutputCompiler<C, T> compiler, Class<C> compiledClass) {
		this.compiler = compiler;
		this.compiledClass = compiledClass;
	}
	
	public abstract T[] getRecordsOutputs();
	public void onPropertiesChanged(IProcessStepConfig s) {
		recalculateEndPoints(s);
	}
	/**
	 * Concatenates the endpoints of the outputs in array order without removing duplicates; the
	 * result becomes the new cached array.
	 */
	private void recalculateEndPoints(IProcessStepConfig s) {
		Collection<EndPoint> epsCol = new ArrayList<EndPoint>();
		T[] recordsOutputs = getRecordsOutputs();
		for (int i = 0; i < recordsOutputs.length; i++) {
			T r = recordsOutputs[i];
			epsCol.addAll(r.getAllEndPoints(s));
		}
		this.eps = epsCol.toArray(new EndPoint[epsCol.size()]);	
	}
	public EndPoint[] getEndpoints() {
		return eps;
	}
	
	/**
	 * Gets names with their paths from all records outputs.
	 * @return names with their paths
	 */
	public Collection<NameAndPath> getAllNames() {
		Collection<NameAndPath> allNames = new ArrayList<NameAndPath>();
		T[] recordsOutputs = getRecordsOutputs();
		for (int i = 0; i < recordsOutputs.length; i++) {
			// Each output gets its own path prefix of property "recordsOutputs" plus its index, so
			// a name in the second output is reported under index 1.
			allNames.addAll(recordsOutputs[i].getAllNames(new PathContext().addProperty("recordsOutputs").addIndex(i)));
		}
		return allNames;
	}
	
	public void validate(final IValidationContext ctx, NamespaceContext nsContext, final DataFormatParameters dataFormatParameters, IProcessStepConfig s, final EndPoint otherEndPoint) {
		Collection<NameAndPath> allNames = new ArrayList<NameAndPath>();
		T[] recordsOutputs = getRecordsOutputs();
		for (int i = 0; i < recordsOutputs.length; i++) {
			allNames.addAll(recordsOutputs[i].getAllNames(new PathContext().addProperty("recordsOutputs").addIndex(i)));
		}
		// check if there are duplicates
		NameAndPath[] allNamesArr = allNames.toArray(new NameAndPath[allNames.size()]);
		// Each pair is compared once (j > i), and the message goes to the earlier entry's path;
		// for names a, a, a the pairs (0,1), (0,2) and (1,2) give three messages, on entries 0, 0
		// and 1. Null names never match anything.
		for (int i = 0; i < allNamesArr.length; i++) {
			if (otherEndPoint != null && allNamesArr[i].name != null && allNamesArr[i].name.equals(otherEndPoint.getName())) {
				ctx.addMessage(Severity.ERROR, "tasks.xml_reader.duplicate_endpoint_name", new Object[0], allNamesArr[i].path.getPath());
			}
			for (int j = i + 1; j < allNamesArr.length; j++) {
				if (allNamesArr[i].name != null && allNamesArr[i].name.equals(allNamesArr[j].name)) {
					ctx.addMessage(Severity.ERROR, "tasks.xml_reader.duplicate_endpoint_name", new Object[0], allNamesArr[i].path.getPath());
				}				
			}
		}
		// Per-output validation runs after the duplicate check, so both kinds of message can
		// appear together, each on its own index path.
		for (int i = 0; i < recordsOutputs.length; i++) {
			PathContext path = new PathContext();
			recordsOutputs[i].validate(ctx, path.addProperty("recordsOutputs").addIndex(i), true, dataFormatParameters, s, nsContext);
		}
	}
	/**
	 * Resolves a property path to a source provider: the first segment must be "recordsOutputs"
	 * and the second a valid index. Anything else, including a non-numeric or out-of-range index,
	 * yields null.
	 */
	public DotSourceProvider getDotSourceProvider(String path) {
		T[] recordsOutputs = getRecordsOutputs();
		String[] pp = StepConfigUtil.splitPath(path);
		if ("recordsOutputs".equals(pp[0]) && recordsOutputs != null) {
			try {
				int index = Integer.parseInt(pp[1]);
				if (index < 0 || index >= recordsOutputs.length) {
					return null;
				}
				// The offset skips both segments plus three more characters of separators, and
				// only the rest of the path is handed to the selected output.
				return recordsOutputs[index].getCompilerFor(path.substring(pp[0].length() + pp[1].length() + 3), new ArrayList<>());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Compiles the records outputs using the {@link IRecordsOutputCompiler} and returns the {@link AbstractRecordsOutputCompiled} array.
	 * @return Compiled recordsOutputs
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public C[] compile(IProcessContext context, boolean atFirstLevel, DataFormatParameters dataFormatParameters,
			NamespaceContext namespaceContext, StepRuntimeErrorSupport errorProcessingSupport,
			EndPointMapping[] epms, IProcessStepConfig s) throws Exception {
		T[] recordsOutputs = getRecordsOutputs();
		
		// The length matches the input, so index i of the result always holds the compiled form of
		// output i.
		C[] recordsOutputCompiled = createCompiledArray(recordsOutputs.length);
			for (int i = 0; i < recordsOutputs.length; i++) {
				// Any exception from the compiler leaves the loop and propagates, so the caller
				// never receives a partly filled array.
				recordsOutputCompiled[i] = compiler.compileRecord(recordsOutputs[i], context, atFirstLevel,
						dataFormatParameters, namespaceContext, errorProcessingSupport, epms, s);
			}
		return recordsOutputCompiled;
	}
	
	@SuppressWarnings("unchecked")
	private C[] createCompiledArray(int len) {
		return (C[])Array.newInstance(compiledClass, len);
	}
	
	/**
	 * Interface for compilers of {@link AbstractRecordsOutput}'s.
	 * 
	 * @param <C> underlying {@link AbstractRecordsOutputCompiled} class
	 * @param <T> underlying {@link AbstractRecordsOutput} class
	 */
	public static interface IRecordsOutputCompiler<C extends AbstractRecordsOutputCompiled<C, T>,
												   T extends AbstractRecordsOutput<T>> {
		/**
		 * Compiles one records output with the shared runtime context, format defaults, namespace
		 * context, error support and endpoint mappings of the step.
		 */
		public C compileRecord(T recordsOutput, IProcessContext context, boolean atFirstLevel, DataFormatParameters dataFormatParameters,
				NamespaceContext namespaceContext, StepRuntimeErrorSupport errorProcessingSupport, EndPointMapping[] epms, IProcessStepConfig s) throws Exception;
	}
}
