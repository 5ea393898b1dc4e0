/*
 * Selects the OLS trainer type by passing LinearRegressionTrainerType.OLS to the base config. It
 * has no settings of its own, so validate never adds a message.
 */
package com.garnolor.dqc.tasks.ai.supervised.regression.definition;

import com.garnolor.ai.regression.LinearRegressionTrainerType;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.ai.supervised.regression.LinearRegressionTrainerConfig;

public class LinearRegressionOlsTrainerConfig extends LinearRegressionTrainerConfig implements IValidatedConfigElement {

    public LinearRegressionOlsTrainerConfig() {
        super(LinearRegressionTrainerType.OLS);
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        //no additional parameters to validate for linear regression with ols
    }

}
