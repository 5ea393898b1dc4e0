/*
 * Configuration step that adds an output endpoint and a boolean delete expression on top of
 * ManualOverrideBuilder, and builds an IncrementalManualOverrideBuilderInstance to do the work.
 * The constructor keeps the output format equal to the input format, so output records carry the
 * same columns the input bindings read. createComplexStep resolves the input queue and the output
 * queue from the endpoint mappings before constructing the instance; the instance writes nothing
 * when the output queue is null. The type, child key and parent key getters are overridden only to
 * attach required string-column annotations.
 */
package com.garnolor.dqc.tasks.identify.override;

import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

@Algorithm(
	largeIcon = "icons/IncrementalManualOverrideBuilder.large.png",
	smallIcon = "icons/IncrementalManualOverrideBuilder.small.png",
	category = @AlgorithmCategory("category.match_lookup"),
	expertMode = true
)
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class IncrementalManualOverrideBuilder extends ManualOverrideBuilder {

	// Receives the full rule set after a run; its record format follows the input's through the
	// listener registered in the constructor.
	final EndPoint out = new EndPoint(this, "out", false, false,0);
	
	private String deleteColumn;

	public IncrementalManualOverrideBuilder() {
		super("ER0Nbudi");
		
		// Copies every input format change to out, so records created from out's format can be
		// written through bindings built on the input.
		in.addRecordFormatListener(new IRecordFormatListener() {
			
			@Override
			public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
				out.setRecordFormat(newFormat);
			}
		});
	}
	
	@Override
	public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
		IQueueOutputEndpoint inEp = findOutQueue(in, epm);
		IQueueInputEndpoint outEp = findInQueue(out, epm, false);
		return new IncrementalManualOverrideBuilderInstance(this, inEp, outEp, context);
	}
	
	@Override
	public EndPoint[] getEndpoints() {
		// Appends out after the parent's endpoints, so the step exposes both the input and the
		// output.
		return (EndPoint[]) ArrayUtil.joinArrays(EndPoint.class, 
			super.getEndpoints(),
			new EndPoint[]{ out }
		);
	}

	@Override
	@Required
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getTypeColumn() {
		return super.getTypeColumn();
	}

	@Override
	@Required
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getChildRecordPkColumn() {
		return super.getChildRecordPkColumn();
	}

	@Override
	@Required
	@Column(expectedColumnTypes = DataTypeEnum.STRING)
	@PropertyCategory("propertyCategory.bindings")
	public String getParentRecordPkColumn() {
		return super.getParentRecordPkColumn();
	}

	// Simple boolean expression evaluated for each input row; true deletes that row's rule instead
	// of inserting or updating it.
	@Expression(simple = true, returnType = DataTypeEnum.BOOLEAN)
	@PropertyCategory("propertyCategory.bindings")
	public String getDeleteColumn() {
		return deleteColumn;
	}

	public void setDeleteColumn(String deleteColumn) {
		this.deleteColumn = deleteColumn;
	}

}
