/*
 * Holds the training settings for one encoded feature: its name, source column, result column, and
 * the encoding transformation to learn. Unlike the usage-side feature, the result column is not
 * required. The encoder starts as a OneHotEncodingTransformation, and getTransformation returns
 * that same object through the FeatureTrainerConfig contract. As a result, setEncoder changes what
 * the trainer uses. The feature is always reported as non-vector.
 */
package com.garnolor.dqc.tasks.ai.transformation.encoding.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTrainerConfig;
import com.garnolor.dqc.tasks.ai.transformation.FeatureTransformation;
import com.garnolor.dqc.tasks.ai.transformation.encoding.definition.EncodingFeatureTransformation;
import com.garnolor.dqc.tasks.ai.transformation.encoding.definition.OneHotEncodingTransformation;

@DisplayExpression(value = "${featureName}")
public class EncoderFeatureTrainerConfig implements IValidatedConfigElement, FeatureTrainerConfig {

	private String featureName;
	private String sourceColumn;
	private String resultColumn;
	/**
	 * Defaults to one-hot encoding, so a new feature has a transformation without any setup.
	 */
	private EncodingFeatureTransformation encoder = new OneHotEncodingTransformation();

	@Override
	@Required
	@DisplayPriority(priority = 100)
	public String getFeatureName() {
		return featureName;
	}

	public void setFeatureName(String featureName) {
		this.featureName = featureName;
	}

	@Override
	@Column
	@Required
	@DisplayPriority(priority = 200)
	public String getSourceColumn() {
		return sourceColumn;
	}

	public void setSourceColumn(String sourceColumn) {
		this.sourceColumn = sourceColumn;
	}

	@Override
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@DisplayPriority(priority = 300)
	public String getResultColumn() {
		// Not marked @Required here, so training can run with this left null.
		return resultColumn;
	}

	public void setResultColumn(String resultColumn) {
		this.resultColumn = resultColumn;
	}

	/**
	 * Hidden from the editor, so the one-hot default stays in place unless it is set in code.
	 */
	@Invisible
	@DisplayPriority(priority = 400)
	public EncodingFeatureTransformation getEncoder() {
		return encoder;
	}

	public void setEncoder(EncodingFeatureTransformation encoder) {
		this.encoder = encoder;
	}

	@Override
	@Invisible
	public boolean isVector() {
		// Always false, so this feature is never treated as a vector.
		return false;
	}

	@Override
	@Invisible
	public FeatureTransformation getTransformation() {
		// Returns the encoder field itself, so it reflects any setEncoder call.
		return encoder;
	}

	/**
	 * Has no checks of its own; name uniqueness is enforced by EncoderTrainerConfig.
	 */
	public void validate(IValidationContext ctx, PathContext path) {
	}
}
