package com.garnolor.dqc.processor.monitoring.console;

import com.garnolor.dqc.processor.internal.runner.IProcessor;
import com.garnolor.dqc.processor.internal.runner.components.AbstractRuntimeComponentAdapter;

/**
 * Installs a hook that writes current monitoring progress onto console.
 *
 */
public class ConsoleProgressMonitoringComponent extends AbstractRuntimeComponentAdapter {

    /**
     * Registers one new hook per processor, so each run gets its own progress thread and state.
     */
    @Override
    public void selfRegister(IProcessor processor) {
        processor.addHook(new ConsoleProgressMonitoringHook());
    }
}
