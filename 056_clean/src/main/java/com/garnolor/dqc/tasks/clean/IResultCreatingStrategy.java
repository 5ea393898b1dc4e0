/*
 * Declares a single untyped transformation from an input object to a result.
 */
package com.garnolor.dqc.tasks.clean;

public interface IResultCreatingStrategy {
    Object process(Object input);
}
