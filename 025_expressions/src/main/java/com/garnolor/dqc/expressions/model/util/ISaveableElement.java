package com.garnolor.dqc.expressions.model.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Expression element that could be serialized.
 * 
 *
 */
public interface ISaveableElement {
    
    /**
     * Save state of current element. If this element is not <code>null</code> only {@link IOException} will be thrown.
     *
     * If element is in incorrect state {@link IOException} should be thrown with detailed explanation of problem.
     *
     * @param output Output stream
     */
    void save(OutputStream output) throws IOException;

    /**
     * Load state of current element. If this element is not <code>null</code> only {@link IOException} will be thrown.
     *
     * If element is in incorrect state {@link IOException} should be thrown with detailed explanation of problem.
     *
     * @param input Input stream
     * 
     * @throws IOException if some error happens, fro example data in stream are not valid
     */
    void load(InputStream input) throws IOException;
    
}
