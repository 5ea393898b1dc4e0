/*
 * Column definition bean that adds a declared DataType to the inherited column. Equality and
 * hashing are extended to include that type. The Compatible annotation lists other column class
 * names alongside this one.
 */
package com.garnolor.dqc.tasks.common.column;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.Compatible;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataType;

@Compatible({"com.garnolor.dqc.tasks.common.column.ShadowColumnDef", "com.garnolor.dqc.tasks.common.column.ColumnDef",
    "com.garnolor.dqc.tasks.flow.AddedColumn", "com.garnolor.dqc.tasks.io.text.read.TextReaderColumn",
    "com.garnolor.dqc.tasks.io.text.read.FixedWidthColumn", "com.garnolor.dqc.tasks.io.jdbc.read.JdbcReaderColumn",
    "com.garnolor.dqc.webServices.steps.input.Column", "com.garnolor.dqc.webServices.steps.input.ShadowColumn"})
@DisplayExpression("${name}:${type}")
public class ColumnDef extends Column {

  public static final ColumnDef[] EMPTY = new ColumnDef[0];

  // Declared data type of the column; may be null until set.
  private DataType type;

  @Required
  @DisplayPriority(priority = 11)
  @ColumnWidth(14)
  public DataType getType() {
    return this.type;
  }

  public void setType(DataType type) {
    this.type = type;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    // Combines the inherited hash with the type's, using 0 for a null type, so definitions equal
    // under equals also hash the same.
    result = (prime * result) + (this.type == null ? 0 : this.type.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Parent equality is checked first; the instanceof test then guards the cast, so an object
    // that is not a ColumnDef is unequal.
    if (!super.equals(obj)) {
      return false;
    }
    if (!(obj instanceof ColumnDef)) {
      return false;
    }
    ColumnDef other = (ColumnDef) obj;
    // Two null types count as equal; a null and a non-null type do not.
    if (this.type == null) {
      if (other.type != null) {
        return false;
      }
    } else if (!this.type.equals(other.type)) {
      return false;
    }
    return true;
  }

}
