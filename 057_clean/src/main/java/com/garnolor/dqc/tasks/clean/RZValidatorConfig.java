/*
 * Holds the configuration for RZ validation, namely the value components, an alphabet, current and
 * old pattern sets, type lists and length bounds, and checks part of it. validate first records an
 * error when the alphabet is missing or empty, then requires a non-empty component array whose
 * entries each pass their own check, and finally builds a ValidatorComponentFactory from the
 * components and alphabet to check rzPatterns. Each check reports under the given PathContext.
 */
package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validators.ValidatorComponentFactory;
import com.garnolor.dqc.tasks.common.validators.ValidatorPattern;

public class RZValidatorConfig {
  private ValidatorComponentFactory.IValidatorComponent components[];
  private String alphabet;

  private String[] rzTypes;
  private ValidatorPattern[] rzPatterns, oldPatterns;
  private String[] vehicleTypes;
  /**
   * Defaults cover every non-negative length up to Integer.MAX_VALUE until the setters narrow
   * them.
   */
  private int minLength = 0;
  private int maxLength = Integer.MAX_VALUE;

  public boolean validate(IValidationContext ctx, PathContext path) {
    // Only adds an error to ctx; its outcome does not decide the return value, so the checks below
    // still run.
    validateAlphabet(ctx, path);

    // Null or empty components return false with no message added here.
    if (components == null || components.length == 0) {
      return false;
    }

    for (int i = 0; i < components.length; i++) {
      // Each component reports under a path like components/i; the loop stops at the first
      // failure, so later components are not checked.
      if (!components[i].validate(ctx, path.addProperty("components").addIndex(i))) {
        return false;
      }
    }

    // The factory is built from the current components and alphabet, so it is built only after
    // every component has passed.
    ValidatorComponentFactory vcf = ValidatorComponentFactory.getFactory(getComponents(), getAlphabet());
    return ValidatorPattern.validateRZPatterns(vcf, rzPatterns, ctx, path);
  }

  public String getAlphabet() {
    return alphabet;
  }

  public void setAlphabet(String alphabet) {
    this.alphabet = alphabet;
  }

  public ValidatorPattern[] getRzPatterns() {
    return rzPatterns;
  }

  public void setRzPatterns(ValidatorPattern[] rzPatterns) {
    this.rzPatterns = rzPatterns;
  }

  public ValidatorComponentFactory.IValidatorComponent[] getComponents() {
    return components;
  }

  public void setComponents(ValidatorComponentFactory.IValidatorComponent[] components) {
    this.components = components;
  }

  private void validateAlphabet(IValidationContext ctx, PathContext path) {
    if (alphabet == null || alphabet.length() == 0) {
      ctx.addMessage(Severity.ERROR, "tasks.rz.config.alphabetMissing", null, path);
    }
  }

  public String[] getRzTypes() {
    return rzTypes;
  }

  public void setRzTypes(String[] rzTypes) {
    this.rzTypes = rzTypes;
  }

  public String[] getVehicleTypes() {
    return vehicleTypes;
  }

  public void setVehicleTypes(String[] vehicleTypes) {
    this.vehicleTypes = vehicleTypes;
  }

  public int getMaxLength() {
    return maxLength;
  }

  public void setMaxLength(int maxLength) {
    this.maxLength = maxLength;
  }

  public int getMinLength() {
    return minLength;
  }

  public void setMinLength(int minLength) {
    this.minLength = minLength;
  }

  public ValidatorPattern[] getOldPatterns() {
    return oldPatterns;
  }

  public void setOldPatterns(ValidatorPattern[] oldPatterns) {
    this.oldPatterns = oldPatterns;
  }
}
