/*
 * Accepts a sample as numeric by passing the bundle and the lowercased toString of the FLOAT, LONG
 * and INTEGER DataTypeEnum constants to ValidatorHelper.domains, which fills the one result
 * returned.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.tasks.profiling.domain.ml.BusinessDomainProcessBundle;
import com.garnolor.profiling.results.bean.BusinessDomainBean;

public class NumberValidator extends ValidatorBase {

  private static final String[] ALLOWED_DOMAINS = new String[]{DataTypeEnum.FLOAT.toString().toLowerCase(),
          DataTypeEnum.LONG.toString().toLowerCase(), DataTypeEnum.INTEGER.toString().toLowerCase()};

  @Override
  public ValidationResult validateImpl(BusinessDomainProcessBundle bundle, BusinessDomainBean.BusinessDomainResultBean domainResult) {
    ValidationResult result = createResult();
    ValidatorHelper.domains(bundle, result, ALLOWED_DOMAINS);
    return result;
  }
}
