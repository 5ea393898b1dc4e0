/*
 * Column bean that pairs an output name with an optional source name. Validation checks the name
 * as a column only when no source name is given.
 */
package com.garnolor.dqc.tasks.common.column;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.annotations.OverridableColumn;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validation.ColumnValidator;

/**
 * Defines how is column named in source/input.
 * <p>Specify how is column named in input data source (if not specified, name is used)
 */
@DisplayExpression("${name}")
public class ColumnSrcDef extends Column implements IValidatedConfigElement {

  /**
   * Source column name; when blank, the name itself is validated as the column.
   */
  private String src;

  public static final ColumnSrcDef[] EMPTY = new ColumnSrcDef[0];

  public void validate(IValidationContext ctx, PathContext path) {
    // validate name
    if (StringUtil.trimToNull(getSrc()) == null) {
      if (StringUtil.trimToNull(getName()) != null) {
        ColumnValidator.validate(StringUtil.trimToNull(getName()), null, null, ctx,
            path.addProperty("name"));
      }
    }
  }

  @Override
  @Required
  @OverridableColumn(overrideBy = "src")
  @ColumnDefinition
  @DisplayPriority(priority = 10)
  public String getName() {
    return super.getName();
  }

  @com.garnolor.dqc.model.annotations.Column
  public String getSrc() {
    return this.src;
  }

  public void setSrc(String src) {
    this.src = src;
  }
}
