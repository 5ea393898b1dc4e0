/*
 * Supplies the shared configuration for NLP model trainers: cutoff and iteration counts, an
 * input-values expression over the in endpoint, and the path of the model file to write. Its own
 * expression compiler sees only the in endpoint, and getCompilerFor hands that compiler to the
 * inputValues property so the expression resolves against sample records.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointDotSource;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;

public abstract class NlpTrainerBase extends ComplexStepConfigBase implements IMRStepPoint {

	/**
	 * Property path matched in getCompilerFor to route the inputValues expression to its own
	 * compiler.
	 */
	static final String INPUT_VALUES_PATH = "/inputValues";
	static final String ABBREVIATIONS_PATH = "/abbreviations";

	/**
	 * Defaults are a cutoff of 5 and 100 iterations, used until the properties are set.
	 */
	private int cutoff = 5;
	private int iterations = 100;
	private String modelFile;
	private ExpressionWrapper inputValues;

	protected final EndPoint epInputSamples = new EndPoint(this, "in", true, false, 1);

	/**
	 * Field initializers run in textual order, so epInputSamples must be declared above this line;
	 * otherwise the compiler would be built over a null endpoint.
	 */
	protected IExpressionCompiler inputSamplesCompiler = createExpressionCompiler(epInputSamples);

	protected NlpTrainerBase(String moduleNames) {
		super(moduleNames);
	}

	protected static IExpressionCompiler createExpressionCompiler(EndPoint endPoint) {
		// The local provider has the given endpoint as its only dot source.
		DotSourceProvider localDsp = new DotSourceProvider();
		localDsp.addSource(new EndPointDotSource(endPoint));
		return new ExpressionCompiler(localDsp);
	}

	@Override
	public IExpressionCompiler getCompilerFor(String propertyPath) {
		if (propertyPathMatches(INPUT_VALUES_PATH, propertyPath)) {
			return inputSamplesCompiler;
		}
		// Every other property path falls back to the base class compiler.
		return super.getCompilerFor(propertyPath);
	}

	@DisplayPriority(priority = 160)
	@PropertyCategory("propertyCategory.advanced")
	@Required
	public int getCutoff() {
		return cutoff;
	}

	public void setCutoff(int cutoff) {
		this.cutoff = cutoff;
	}

	@DisplayPriority(priority = 150)
	@PropertyCategory("propertyCategory.advanced")
	@Required
	public int getIterations() {
		return iterations;
	}

	public void setIterations(int iterations) {
		this.iterations = iterations;
	}

	@Expression(returnType = DataTypeEnum.STRING, simple = true)
	@DisplayPriority(priority = 100)
	@PropertyCategory(value = "propertyCategory.bindings", priority = 20)
	@Required
	public ExpressionWrapper getInputValues() {
		return inputValues;
	}

	public void setInputValues(ExpressionWrapper inputValues) {
		this.inputValues = inputValues;
	}

    /**
     * Path of the .bin model to write; the file need not exist yet.
     */
    @FileName(existing = false, write = true, extension = "bin")
    @PropertyCategory(value = "classification.property.modelFiles", priority = 20)
    @DisplayPriority(priority = 10)
    @Required
	public String getModelFile() {
		return modelFile;
	}

	public void setModelFile(String modelFile) {
		this.modelFile = modelFile;
	}
}
