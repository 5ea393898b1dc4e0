/*
 * Configures one dependency analysis: a determinant made of key components and a list of
 * dependants, each an expression with an integer threshold. Dependants check their own threshold
 * through validate, which reports problems to the supplied context under the dependant's path
 * instead of throwing. Both array setters turn null into a shared empty array, so the getters
 * never return null.
 */
package com.garnolor.dqc.tasks.profiling.config;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.components.KeyComponent;

@DisplayExpression("${name}")
public class DependencyAnalysis {
  /**
   * Shared zero-length arrays stand in for null. Being empty, they can be shared by every instance
   * without one instance seeing another's data.
   */
  private static final KeyComponent[] NO_COMPS = new KeyComponent[0];
  private static final Dependant[]    NO_DEPENDANTS = new Dependant[0];
  
  @DisplayExpression("${expression}")
  public static class Dependant implements IValidatedConfigElement {
    /**
     * Defaults to 90, which lies inside the range that validate accepts without a message.
     */
    private int               threshold = 90;
    private ExpressionWrapper expression;
    
    /**
     * Splits the threshold into three bands. Zero, negatives and values above 100 are errors; 1 to
     * 49 gives a warning; 50 to 100 passes silently. For example 40 gives the low warning, 0 gives
     * the invalid error, and the default 90 gives nothing.
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
      if (threshold<=0 || threshold>100) {
        ctx.addMessage(Severity.ERROR, "profile.dependency_threshold.invalid", null, path.addProperty("threshold").getPath());
      } else if (threshold<50) {
        ctx.addMessage(Severity.WARNING, "profile.dependency_threshold.low", null, path.addProperty("threshold").getPath());
      }
    }
    
    @Required
    @Expression
    public ExpressionWrapper getExpression() {
      return expression;
    }

    public void setExpression(ExpressionWrapper expression) {
      this.expression = expression;
    }
    
    public int getThreshold() {
      return threshold;
    }
    
    public void setThreshold(int threshold) {
      this.threshold = threshold;
    }
  }
  
  private String            name;
  private KeyComponent[]    determinant = NO_COMPS;
  private Dependant[]       dependants = NO_DEPENDANTS;
  
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  @Required
  @DisplayPriority(priority = 50)
  public KeyComponent[] getDeterminant() {
    return determinant;
  }

  public void setDeterminant(KeyComponent[] components) {
    // Null becomes NO_COMPS, so code that loops over the determinant never has to check for null.
    this.determinant = (components==null) ? NO_COMPS : components;
  }
  
  @Required
  @DisplayPriority(priority = 60)
  public Dependant[] getDependants() {
    return dependants;
  }
  
  public void setDependants(Dependant[] dependants) {
    this.dependants = (dependants==null) ? NO_DEPENDANTS : dependants;
  }
}
