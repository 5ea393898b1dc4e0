/*
 * Checked exception for a detected model cycle; only the implicit no-arg constructor exists.
 */
package com.garnolor.dqc.model.elements;

public class CycleInModelDetectedException extends Exception {

    public static final String CYCLE_DETECTED_MSG_KEY = "runtime.error.cycle_in_model_detected";

    private static final long serialVersionUID = 6017190048680673031L;
}
