package com.garnolor.dqc.tasks.common.column;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;

/**
 * Base of the column definitions in step configurations: a column known by its name. Two columns
 * are equal when their names are equal; subclasses add their own fields to equals and hashCode.
 */
@DisplayExpression("${name}")
public class Column {

  private String name;

  @Required
  @DisplayPriority(priority = 10)
  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Consistent with equals: only the name counts, and a null name hashes to 0.
   */
  @Override
  public int hashCode() {
    return this.name == null ? 0 : this.name.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof Column)) {
      return false;
    }
    Column other = (Column) obj;
    // Two columns without a name are equal.
    if (this.name == null) {
      return other.name == null;
    }
    return this.name.equals(other.name);
  }

}
