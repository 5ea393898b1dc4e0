/*
 * Callback that receives a PurityEvent through changed.
 */
package com.garnolor.dqc.model.environment;

public interface IEventListener {
    void changed(PurityEvent event);
}
