/*
 * Holds the settings of a step that looks for inclusion dependencies between columns of several
 * inputs and writes each one found as a record naming a primary-key column and a foreign-key
 * column. Each entry of the inputs array gets its own input endpoint. setInputs only marks that
 * array dirty, and refresh rebuilds the endpoints lazily, so onPropertiesChanged and
 * createComplexStep both refresh before the endpoints are used. createComplexStep passes each
 * endpoint's queue, format and name to a SchemaDiscoveryInstance, which does the work. validate
 * reports duplicate names, bad key lengths, leeway outside 0 to 100 and an unconnected output.
 */
package com.garnolor.dqc.tasks.discovery.schema;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;
import com.garnolor.dqc.tasks.discovery.schema.config.TableInput;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This transformer discovers primary and foreign keys among the data of several inputs.
 */
@Algorithm(smallIcon = "icons/SchemaDiscovery.small.png", largeIcon = "icons/SchemaDiscovery.large.png", category = @AlgorithmCategory("category.analyze"))
public class SchemaDiscovery extends ComplexStepConfigBase implements IValidatedConfigElement, IMRStepPoint {

	private final static TableInput[] NO_INPUTS = new TableInput[0];
	private final static float DEFAULT_INCLUSION_LEEWAY = 0;
	/**
	 * Passed to the key checker as its maximum key length; validate rejects values below 1.
	 */
	private final static int DEFAULT_MAX_KEY_LENGTH = 32;

	/**
	 * These names label the output columns and are also used by SchemaDiscoveryInstance to bind
	 * them when it writes records, so a rename here must keep both in step.
	 */
	static final String PK_INPUT = "pk_input_name";
	static final String PK_COLUMN = "pk_column_name";
	static final String FK_INPUT = "fk_input_name";
	static final String FK_COLUMN = "fk_column_name";
	static final String PAIR_INCLUSION_MISS_PERCENTAGE = "inclusion_miss_percentage";

	private TableInput[] inputs = NO_INPUTS;
	/**
	 * True while the endpoints in inputEndPoints may not match inputs; refresh clears it after
	 * rebuilding them.
	 */
	private boolean inputsDirty;
	private EndPoint[] inputEndPoints = new EndPoint[0];
	/**
	 * The single output endpoint; getEndpoints always puts it at index 0, ahead of the inputs.
	 */
	private final EndPoint outEndPoint = new EndPoint(SchemaDiscovery.this, "out", false, false, 1);

	private float defaultInclusionLeeway = DEFAULT_INCLUSION_LEEWAY;
	private int maxKeyLength = DEFAULT_MAX_KEY_LENGTH;

	/**
	 * Starts with one input named "in" and forces a refresh through onPropertiesChanged, so its
	 * endpoint exists before any caller asks for endpoints.
	 */
	public SchemaDiscovery() {
		super(null);
		inputs = new TableInput[] { new TableInput() };
		inputs[0].setName("in");
		inputsDirty = true;
		onPropertiesChanged();

		IUpdateableRowFormat recordFormat = new StandardRecordFormat();
		// pkTable, pkColumn, fkJob, fkColumn, percentage of violations
		recordFormat.addColumn(0, new ColumnInfo(DataTypeEnum.STRING, PK_INPUT, AccessMode.RW));
		recordFormat.addColumn(1, new ColumnInfo(DataTypeEnum.STRING, PK_COLUMN, AccessMode.RW));
		recordFormat.addColumn(2, new ColumnInfo(DataTypeEnum.STRING, FK_INPUT, AccessMode.RW));
		recordFormat.addColumn(3, new ColumnInfo(DataTypeEnum.STRING, FK_COLUMN, AccessMode.RW));
		recordFormat.addColumn(4, new ColumnInfo(DataTypeEnum.FLOAT, PAIR_INCLUSION_MISS_PERCENTAGE, AccessMode.RW));
		// The format is locked after its five columns are added, so the output layout is fixed and
		// the instance can bind its columns by name.
		recordFormat.lock();
		outEndPoint.setRecordFormat((IRecordFormat) recordFormat);
	}

	@Required
	@DisplayPriority(priority = 80)
	public TableInput[] getInputs() {
		return inputs;
	}

	public void setInputs(TableInput[] inputs) {
		// Null becomes an empty array, so refresh and validation never need a null check; any call
		// marks the endpoints for rebuilding.
		this.inputs = inputs == null ? NO_INPUTS : inputs;
		inputsDirty = true;
	}

	@DisplayName("discovery.schema.leeway.inclusion.label")
	@DisplayPriority(priority = 72)
	public float getDefaultInclusionLeeway() {
		return defaultInclusionLeeway;
	}

	public void setDefaultInclusionLeeway(float defaultInclusionLeeway) {
		this.defaultInclusionLeeway = defaultInclusionLeeway;
	}

	@DisplayName("discovery.schema.key.max.length.label")
	@DisplayPriority(priority = 73)
	public int getMaxKeyLength() {
		return maxKeyLength;
	}

	public void setMaxKeyLength(int maxKeyLength) {
		this.maxKeyLength = maxKeyLength;
	}

	/**
	 * Refreshes first, so the queues and formats collected below belong to the current inputs.
	 * Arrays are filled in endpoint order, which the instance relies on when it computes column
	 * offsets.
	 */
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		refresh();

		IQueueOutputEndpoint[] inputQs = new IQueueOutputEndpoint[inputEndPoints.length];
		IRecordFormat[] inputRecordFormats = new IRecordFormat[inputEndPoints.length];
		String[] inputNames = new String[inputEndPoints.length];
		for (int i = 0; i < inputQs.length; i++) {
			inputQs[i] = findOutQueue(inputEndPoints[i], epm);
			inputRecordFormats[i] = inputEndPoints[i].getRecordFormat();
			inputNames[i] = inputEndPoints[i].getName();
		}
		IQueueInputEndpoint outputQ = findInQueue(outEndPoint, epm, true);
		return new SchemaDiscoveryInstance(this, context, inputQs, inputRecordFormats, inputNames, outputQ, outEndPoint.getRecordFormat());
	}

	/**
	 * With two inputs the result is [out, in1, in2]: the output first, then the inputs in
	 * configured order.
	 */
	public EndPoint[] getEndpoints() {
		EndPoint[] ep = new EndPoint[inputEndPoints.length + 1];
		ep[0] = outEndPoint;
		System.arraycopy(inputEndPoints, 0, ep, 1, inputEndPoints.length);
		return ep;
	}

	@Override
	public void onPropertiesChanged() {
		refresh();
		super.onPropertiesChanged();
	}

	@Override
	protected void validateStep(IValidationContext ctx) {
		super.validateStep(ctx);
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		validateInputs(ctx, path.addProperty("inputs"));
		if (maxKeyLength < 1) {
			ctx.addMessage(Severity.ERROR, "discovery.schema.key.max.length.out.of.range", new Object[] { maxKeyLength }, path
					.addProperty("maxKeyLength").getPath());
		}
		validateLeeway(defaultInclusionLeeway, "defaultInclusionLeeway", ctx, path);

		if (!outEndPoint.isConnected()) {
			ctx.addMessage(Severity.WARNING, "discovery.schema.output.not.connected", new Object[] {}, path.getPath());
		}
	}

	/**
	 * Does nothing unless inputs changed. Existing endpoints are kept by name, so an input that
	 * keeps its name keeps its endpoint object and whatever that object holds.
	 */
	private void refresh() {
		if (!inputsDirty) {
			return;
		}
		Map<String, EndPoint> endPointMap = new HashMap<String, EndPoint>();
		for (int i = 0; i < inputEndPoints.length; i++) {
			endPointMap.put(inputEndPoints[i].getName(), inputEndPoints[i]);
		}
		EndPoint[] newEndPoints = new EndPoint[inputs.length];
		for (int i = 0; i < newEndPoints.length; i++) {
			String endPointName = inputs[i].getName();
			EndPoint endPoint;
			// An input without a name gets a new endpoint named after its 1-based position, such
			// as "in_2" for the second entry; these are never reused from the earlier set.
			if (endPointName == null) {
				endPoint = new EndPoint(this, "in_" + (i + 1), true, false, 1);
			} else {
				endPoint = endPointMap.get(endPointName);
				if (endPoint == null) {
					endPoint = new EndPoint(this, endPointName, true, false, 1);
				}
			}
			newEndPoints[i] = endPoint;
		}

		// Endpoints whose names no longer appear among the inputs are dropped here.
		inputEndPoints = newEndPoints;

		inputsDirty = false;
	}

	/**
	 * Names are trimmed before comparison, so " a" and "a" count as duplicates; blank or null
	 * names are skipped. Each repeat after the first one gets its own error at that entry's path.
	 */
	private void validateInputs(final IValidationContext ctx, final PathContext path) {
		final Set<String> names = new HashSet<String>();
		for (int i = 0; i < inputs.length; i++) {
			TableInput pi = inputs[i];
			String name = StringUtil.trimToNull(pi.getName());
			if (name != null) {
				if (!names.add(name)) {
					ctx.addMessage(Severity.ERROR, "discovery.schema.inputs.duplicate.name", new Object[] { name, "inputs" }, path
							.addIndex(i).addProperty("name").getPath());
				}
			}
		}
	}

	/**
	 * The leeway is a percentage, so only 0 to 100 inclusive is accepted.
	 */
	private void validateLeeway(float leeway, String name, final IValidationContext ctx, final PathContext path) {
		if (leeway < 0 || leeway > 100) {
			ctx.addMessage(Severity.ERROR, "discovery.schema.leeway.out.of.range", new Object[] { leeway }, path.addProperty(name)
					.getPath());
		}
	}
}
