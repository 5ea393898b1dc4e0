package com.garnolor.dqc.gdr.condition;

import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.IDataStream;

import java.io.IOException;

/**
 * A detection test over a data stream; implementations validate their settings in init.
 */
public interface ICondition {

    /**
     * Evaluates contents of stream and return boolean detection result or null if it cannot be evaluated.
     * @param stream data stream
     * @return boolean detection result or null if it cannot be evaluated.
     * @throws IOException on any IO problems
     * @throws GDRException on any reading exceptions
     */
    Boolean evaluate(IDataStream stream) throws IOException, GDRException;

    void init();
}
