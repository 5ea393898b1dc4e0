package com.garnolor.dqc.model.elements.steps;

/**
 * Complex step processes inputs on its own (defines own workflow), produces outputs (whatever it wants). It can be also
 * used to extend functionality of some algorithms.
 *
 */
public interface IComplexStep extends IProcessStep {

    /**
     * Run the algorithm.
     * @throws Exception on serious error
     */
    void run() throws Exception;
}
