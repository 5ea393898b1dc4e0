package com.garnolor.dqc.tasks.identify.override;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;

/**
 * Common configuration of the steps that build manual override rules from input records (rule
 * type, child record pk, parent record pk) and store them into a repository.
 */
public abstract class ManualOverrideBuilder extends ComplexStepConfigBase {

	final EndPoint in = new EndPoint(this, "in", true, false, 1);

	private String typeColumn;

	private String parentRecordPkColumn;

	private String childRecordPkColumn;

	// repository the rules are stored into
	private final RepositoryProperties repository = new RepositoryProperties();

	/**
	 * The module names are passed to the base configuration unchanged.
	 */
	protected ManualOverrideBuilder(String moduleNames) {
		super(moduleNames);
	}

	/**
	 * A single input endpoint; the records carry the rule type and the two pks.
	 */
	public EndPoint[] getEndpoints() {
		return new EndPoint[]{ in };
	}

	// column with the rule type: C+C, C+R or R->C
	public String getTypeColumn() {
		return typeColumn;
	}

	public void setTypeColumn(String typeColumn) {
		this.typeColumn = typeColumn;
	}

	/**
	 * The values in this column must be empty for R->C rules and set for C+C and C+R; see
	 * ManualOverrideBuilderInstance.createRule.
	 */
	public String getParentRecordPkColumn() {
		return parentRecordPkColumn;
	}

	public void setParentRecordPkColumn(String parentRecordPkColumn) {
		this.parentRecordPkColumn = parentRecordPkColumn;
	}

	public String getChildRecordPkColumn() {
		return childRecordPkColumn;
	}

	public void setChildRecordPkColumn(String childRecordPkColumn) {
		this.childRecordPkColumn = childRecordPkColumn;
	}

	@Expanded(expandInTree = true)
	public RepositoryProperties getRepository() {
		// Always the same final instance, and there is no setter, so it is never null;
		// configuration changes only its fields.
		return repository;
	}

}
