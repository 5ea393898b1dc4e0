package com.garnolor.dqc.model.elements.steps;

/**
 * Marker interface for implementation in runtime.
 *
 */
public interface IComponentStep extends IProcessStep {

}
