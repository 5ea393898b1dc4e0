package com.garnolor.dqc.tasks.common.usersteps;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.ColumnsMapping;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.common.usersteps.io.InputStep;

/**
 * Composite object for single component (edge defined by one Input step, node composed of any number of internal Process steps)
 *         used by the framework to track user-defined flow from final Output steps through chain of steps to initial Input Steps.
 */
public class ComponentFlowOrigin {

	private final InputStep inputStep;

	private InputModelMappingEndPoint mmep;

	public ComponentFlowOrigin(InputStep inputStep) {
		super();
		this.inputStep = inputStep;
	}

	/**
	 * @return the inputStep
	 */
	public InputStep getInputStep() {
		return this.inputStep;
	}

	/**
	 * @return the format of the outer end point, or the default format if none has been set yet
	 */
	public IRecordFormat getOuterRecordFormat() {
		// Until an input end point is set, the default format is returned, so records made before
		// inclusion use that format for their outer part.
		if (this.mmep != null) {
			return this.mmep.getComponentStepEpFmt();
		}
		return WARecordFormat.INSTANCE;
	}

	public ColumnsMapping[] getInputMappings() {
		// Fails unless setInputEndPoint was called with a non-null end point.
		AssertUtil.assertNotNull(mmep, "Component hasn't been included into the outer environment yet!");
		return this.mmep.getColumnMappings();
	}

	public void setInputEndPoint(InputModelMappingEndPoint mep) {
		this.mmep = mep;
	}

}
