/*
 * Names a primary-key analysis and holds its key components. A null component array is stored as a
 * shared empty array.
 */
package com.garnolor.dqc.tasks.profiling.config;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.tasks.common.components.KeyComponent;

public class PkAnalysis {
  private static final KeyComponent[] NO_COMPS = new KeyComponent[0];
  
  private String            name;
  private KeyComponent[]    components = NO_COMPS;
  
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public KeyComponent[] getComponents() {
    return components;
  }

  /**
   * Here the Required marker sits on the setter, not on the getter as in the other config classes.
   */
  @Required
  public void setComponents(KeyComponent[] components) {
    this.components = (components==null) ? NO_COMPS : components;
  }
}
