/*
 * Finds DataProfilingChildRuntimeProvider implementations through Java's ServiceLoader and asks
 * each one for a child runtime, built from a value strategy and the global profiling context. The
 * loader is reloaded on every createChildProcesses call, so providers are looked up afresh each
 * time.
 */
package com.garnolor.dqc.tasks.profiling.runtime;

import com.garnolor.dqc.tasks.profiling.common.GlobalRuntimeContext;
import com.garnolor.profiling.api.DataProfilingChildRuntime;
import com.garnolor.profiling.api.DataProfilingChildRuntimeProvider;
import com.garnolor.profiling.api.GlobalProfilingRuntimeContext;
import com.garnolor.profiling.api.IValueStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Factory that creates DATA child runtimes.
 *
 */
public class ProfilingDataChildRuntimeFactory {

    private final ServiceLoader<DataProfilingChildRuntimeProvider> serviceLoader; 

    public ProfilingDataChildRuntimeFactory() {
        serviceLoader = ServiceLoader.load(DataProfilingChildRuntimeProvider.class);
    }
    
    public List<DataProfilingChildRuntime> createChildProcesses(IValueStrategy valueStrategy, GlobalRuntimeContext globalRuntimeContext) {
        // Reloading clears the loader's cache of provider instances, so each call instantiates the
        // providers again.
        Iterator<DataProfilingChildRuntimeProvider> providers = providers(true);
        List<DataProfilingChildRuntime> childProcesses = new ArrayList<>();
        GlobalProfilingRuntimeContext context = globalRuntimeContext.getGlobalProfilingRuntimeContext();
        while (providers.hasNext()) {
            DataProfilingChildRuntimeProvider provider = providers.next();
            DataProfilingChildRuntime childProcess = provider.createRuntime(valueStrategy, context);
            // Null results are left out, so the list is empty when no provider returns a runtime.
            if (childProcess != null) {
                childProcesses.add(childProcess);
            }
        }
        return childProcesses;
    }

    private Iterator<DataProfilingChildRuntimeProvider> providers( boolean refresh ) {
        if ( refresh )
            serviceLoader.reload();
        return serviceLoader.iterator( );
    }
}
