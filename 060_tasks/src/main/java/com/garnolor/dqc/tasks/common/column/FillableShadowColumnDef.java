/*
 * Subclass of ShadowColumnDef whose three getters only re-declare inherited ones to attach further
 * annotations. Name and type get fill markers, and the default expression keeps Expression and
 * DoNotValidate. Values, storage, validation and runtime creation are all inherited unchanged.
 * BeanArrayItem names array items "shadowColumnDef".
 */
package com.garnolor.dqc.tasks.common.column;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.Compatible;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.beanwriter.BeanArrayItem;
import com.garnolor.dqc.commons.type.DataType;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.FillColumn;
import com.garnolor.dqc.model.annotations.FillType;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

/**
 * Extension of {@link ShadowColumnDef} where name and data type can be filled in automatically.
 */
@Compatible({"com.garnolor.dqc.tasks.common.column.ShadowColumnDef", "com.garnolor.dqc.tasks.common.column.ColumnDef",
    "com.garnolor.dqc.tasks.flow.AddedColumn", "com.garnolor.dqc.tasks.io.text.read.TextReaderColumn",
    "com.garnolor.dqc.tasks.io.text.read.FixedWidthColumn", "com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderColumn",
    "com.garnolor.dqc.webServices.steps.input.Column", "com.garnolor.dqc.webServices.steps.input.ShadowColumn"})
@DisplayExpression("${name}:${type}")
@BeanArrayItem(name = "shadowColumnDef")
public class FillableShadowColumnDef extends ShadowColumnDef {

  public static final FillableShadowColumnDef[] EMPTY = new FillableShadowColumnDef[0];

  @Override
  @ColumnDefinition
  @Required
  @FillColumn
  @DisplayPriority(priority = 10)
  public String getName() {
    // Returns the inherited name; only the annotations differ.
    return super.getName();
  }

  @Override
  @Required
  @DisplayPriority(priority = 11)
  @ColumnWidth(14)
  @FillType
  public DataType getType() {
    // Returns the inherited declared type; FillType is added to the annotations the parent uses.
    return super.getType();
  }

  @Override
  @Expression
  @DoNotValidate
  public ExpressionWrapper getDefaultExpression() {
    // Returns the delegate's expression held by ShadowColumnDef.
    return super.getDefaultExpression();
  }

}
