/*
 * Configures a foreign-key analysis between two named inputs, a left one and a right one, matched
 * through an ordered list of FkComponent column pairs. Input names live in a two-slot array
 * indexed by the LEFT and RIGHT constants. FkComponent uses the same constants, so
 * _getInputName(lr) and FkComponent._getExpression(lr) pick the same side for the same index.
 */
package com.garnolor.dqc.tasks.profiling.config;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Required;

@DisplayExpression("${name}")
public class FkAnalysis {
  /**
   * Array indices for the two sides, shared with FkComponent; they must stay 0 and 1 to fit the
   * two-slot arrays.
   */
  public final static int          LEFT = 0;
  public final static int          RIGHT = 1;

  private final static FkComponent[]  NO_FKCOMPS = new FkComponent[0];
  
  private String                   name;
  /**
   * Final two-slot array: slot LEFT holds the left input name and slot RIGHT the right one. The
   * setters write into the slots; the array itself is never replaced.
   */
  private final String[]           inputNames = new String[2];
  private FkComponent[]            components = NO_FKCOMPS;

  @DisplayPriority(priority = 5)
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  @Required
  @DynamicValueList(source="com.garnolor.dqc.tasks.profiling.InputDynamicValueListProvider")
  @DisplayPriority(priority = 20)
  public String getRightInputName() {
    return inputNames[RIGHT];
  }
  public void setRightInputName(String inputName) {
    inputNames[RIGHT] = inputName;
  }
  
  @Required
  @DynamicValueList(source="com.garnolor.dqc.tasks.profiling.InputDynamicValueListProvider")
  @DisplayPriority(priority = 10)
  public String getLeftInputName() {
    return inputNames[LEFT];
  }

  public void setLeftInputName(String inputName) {
    inputNames[LEFT] = inputName;
  }
  
  @Required
  @DisplayPriority(priority = 30)
  public FkComponent[] getComponents() {
    return components;
  }

  /**
   * Null becomes NO_FKCOMPS, so getComponents always returns an array.
   */
  public void setComponents(FkComponent[] fkComponents) {
    this.components = fkComponents==null ? NO_FKCOMPS : fkComponents;
  }
  
  /**
   * Index-based access for code that treats both sides the same way. lr must be LEFT or RIGHT; any
   * other value throws ArrayIndexOutOfBoundsException.
   */
  public String _getInputName(int lr) {
    return inputNames[lr];
  }
  
}
