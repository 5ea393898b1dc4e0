/*
 * Holds the settings for a single feature of the encoding step: its name, the column it reads and
 * the column it writes. All three are marked required. The result column is declared as a STRING
 * column. Its validate method adds no checks; duplicate names are caught by the owning
 * EncoderConfig.
 */
package com.garnolor.dqc.tasks.ai.transformation.encoding.columns;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.transformation.FeatureConfig;

/**
 * Shows each feature in lists by its feature name.
 */
@DisplayExpression("${featureName}")
public class EncoderFeatureConfig implements IValidatedConfigElement, FeatureConfig {

	private String featureName;

	private String sourceColumn;

	private String resultColumn;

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
	@Required
	@DisplayPriority(priority = 300)
	public String getResultColumn() {
		return resultColumn;
	}

	public void setResultColumn(String resultColumn) {
		this.resultColumn = resultColumn;
	}

	/**
	 * Empty on purpose: a single feature has nothing to check on its own here.
	 */
	public void validate(IValidationContext ctx, PathContext path) {
	}
}
