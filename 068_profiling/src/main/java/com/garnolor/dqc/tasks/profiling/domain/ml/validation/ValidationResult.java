/*
 * Holds one pass/fail flag per sample value and turns them into a verdict by comparing the pass
 * count with a threshold fraction. Validators build one result per check, combine them index by
 * index with and() or or(), and read getResult() at the end.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml.validation;

import java.util.ArrayList;
import java.util.List;

public class ValidationResult {

  private List<Boolean> passedList = new ArrayList<>();
  private double threshold;

  public ValidationResult(double threshold) {
    this.threshold = threshold;
  }

  public void addResult(boolean passed) {
    passedList.add(passed);
  }

  public boolean getResult() {
    int passedCnt = 0;
    for (Boolean passed : passedList) {
      if (passed) {
        passedCnt++;
      }
    }

    // Strictly more than threshold times the count must pass: with 0.5 and four flags, two passes
    // give false and three give true. An empty list always gives false.
    return passedCnt > this.threshold * passedList.size();
  }

  public void or(ValidationResult other) {
    // Walks only this list's length and reads other at the same index, so other must hold at least
    // as many entries; extra entries in other are ignored.
    for (int i = 0; i < passedList.size(); i++) {
      boolean newVal = passedList.get(i) || other.passedList.get(i);
      passedList.set(i, newVal);
    }
  }

  public void and(ValidationResult other) {
    for (int i = 0; i < passedList.size(); i++) {
      boolean newVal = passedList.get(i) && other.passedList.get(i);
      passedList.set(i, newVal);
    }
  }

  public static ValidationResult createPositive(int size, double threshold) {
    ValidationResult result = new ValidationResult(threshold);
    makePositive(result, size);
    return result;
  }

  public static void makePositive(ValidationResult result, int size) {
    result.passedList.clear();
    for (int i = 0; i < size; i++) {
      result.addResult(true);
    }
  }

  public static ValidationResult createNegative(int size, double threshold) {
    ValidationResult result = new ValidationResult(threshold);
    makeNegative(result, size);
    return result;
  }

  public static void makeNegative(ValidationResult result, int size) {
    result.passedList.clear();
    for (int i = 0; i < size; i++) {
      result.addResult(false);
    }
  }
}
