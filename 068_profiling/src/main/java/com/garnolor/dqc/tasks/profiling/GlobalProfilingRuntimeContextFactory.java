/*
 * Builds a new GlobalProfilingRuntimeContext for a ProfilingAlgorithm and lets each
 * GlobalProfilingRuntimeContextEnricher found through the Java ServiceLoader add to it. The loader
 * is reloaded on every createContext call, so providers are looked up again instead of coming from
 * its cache, and every enricher gets the same ProfilingConfig built from the step's AI feature
 * settings.
 */
package com.garnolor.dqc.tasks.profiling;

import com.garnolor.profiling.api.GlobalProfilingRuntimeContext;
import com.garnolor.profiling.api.GlobalProfilingRuntimeContextEnricher;
import com.garnolor.profiling.api.ProfilingConfig;

import java.util.Iterator;
import java.util.ServiceLoader;

public class GlobalProfilingRuntimeContextFactory {
    private final ServiceLoader<GlobalProfilingRuntimeContextEnricher> serviceLoader = ServiceLoader
            .load(GlobalProfilingRuntimeContextEnricher.class);

    public GlobalProfilingRuntimeContext createContext(ProfilingAlgorithm cfg) {
        GlobalProfilingRuntimeContext context = new GlobalProfilingRuntimeContext();

        Iterator<GlobalProfilingRuntimeContextEnricher> enrichers = enrichers(true);
        ProfilingConfig config = createConfig(cfg);
        while (enrichers.hasNext()) {
            GlobalProfilingRuntimeContextEnricher enricher = enrichers.next();
            // Enrichers run in the loader's iteration order, all writing into one shared context.
            enricher.enrichContext(context, config);
        }
        return context;
    }

    private Iterator<GlobalProfilingRuntimeContextEnricher> enrichers(boolean refresh) {
        if (refresh) {
            serviceLoader.reload();
        }
        return serviceLoader.iterator();
    }

    private ProfilingConfig createConfig(ProfilingAlgorithm algorithmCfg) {
        return new ProfilingConfig(algorithmCfg.getAiFeatures());
    }
}
