package com.garnolor.dqc.model.elements.steps;

/**
 * Base class for complex steps.
 *
 */
public abstract class ComplexStepBase implements IComplexStep {

}
