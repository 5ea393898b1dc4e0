package com.garnolor.dqc.tasks.common.config;

import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;

/**
 * The basis for filter step configuration, contains two endpoints
 * with same format in in and out; also supports WhenCondition.
 */
public abstract class FilterStepConfigBase extends ValidatingStepConfigBase implements IFilterStepConfig {

	protected final EndPoint in = new EndPoint(this, "in", true, false, 1);
	protected final EndPoint out = new EndPoint(this, "out", false, false, 1);

	protected FilterStepConfigBase(String moduleNames) {
		super(moduleNames);
		// Without this listener the output endpoint would never receive the input format.
		in.addRecordFormatListener(new MyListener());
	}

	/** Gets the private endpoints that should be returned in endpoint array. */
	protected EndPoint[] getAdditionalEndPoints() {
		return new EndPoint[0];
	}

	/** {@inheritDoc} */
	public final EndPoint getSourceEndpoint() {
		return in;
	}

	/** {@inheritDoc} */
	public final EndPoint getTargetEndpoint() {
		return out;
	}

	/** {@inheritDoc} */
	@Override
	public final EndPoint[] getEndpoints() {
		EndPoint[] additional = getAdditionalEndPoints();
		// The first two slots are always in and out, followed by any additional endpoints.
		EndPoint[] eps = new EndPoint[additional.length + 2];
		eps[0] = in;
		eps[1] = out;
		System.arraycopy(additional, 0, eps, 2, additional.length);
		return eps;
	}

	/** Field describing the filter condition. */
	private String whenCondition = null;

	/**
	 * Gets a boolean expression returning true for output records.
	 *
	 * @return a {@link java.lang.String} object.
     */
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@Expression(returnType = DataTypeEnum.BOOLEAN)
	public String getWhenCondition() {
		return whenCondition;
	}

	/**
	 * <p>Setter for the field <code>whenCondition</code>.</p>
	 *
	 * @param whenCondition a {@link java.lang.String} object.
     */
	public void setWhenCondition(String whenCondition) {
		// Blank or whitespace-only input is stored as null, meaning no condition.
		this.whenCondition = StringUtil.trimToNull(whenCondition);
	}
	
	private class MyListener implements IRecordFormatListener {
		/** {@inheritDoc} */
		public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
			// Reads the current input format instead of newValue, so the output always matches the
			// input.
			out.setRecordFormat(in.getRecordFormat());
		}
	}
}
