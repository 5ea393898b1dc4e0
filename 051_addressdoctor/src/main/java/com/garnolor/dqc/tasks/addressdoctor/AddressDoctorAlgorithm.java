/*
 * Concrete filter configuration for the address step. It adds an optional boolean whenCondition
 * expression. createFilter builds an AddressDoctorInstance from this configuration, the input
 * endpoint's current record format and the algorithm context; the mappings argument is not used.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IFilterStep;
import com.garnolor.dqc.model.elements.steps.IFilterStepConfig;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

/**
 * Configuration class for AddressDoctor (cleansing) algorithm.
 * 
 */
@Algorithm(largeIcon = "icons/AddressDoctor.large.png", 
		category = @AlgorithmCategory("category.business_contacts"))
@Invisible
public class AddressDoctorAlgorithm extends AbstractAddressDoctorAlgorithm implements IFilterStepConfig {

	private String whenCondition = null;

	public AddressDoctorAlgorithm() {
		// The module string is passed unchanged to the base configuration constructor.
		super("ER0Beesftt");
	}

	@Override
	public IFilterStep createFilter(EndPointMapping[] mappings,
			IAlgorithmContext context) throws Exception {
		// The format is read at creation time, so the input format must already be set before the
		// filter is created.
		return new AddressDoctorInstance(this, in.getRecordFormat(), context);
	}

	@PropertyCategory("propertyCategory.general")
	@Expression(returnType = DataTypeEnum.BOOLEAN)
	public String getWhenCondition() {
		return whenCondition;
	}

	public void setWhenCondition(String whenCondition) {
		this.whenCondition = whenCondition;
	}

}
