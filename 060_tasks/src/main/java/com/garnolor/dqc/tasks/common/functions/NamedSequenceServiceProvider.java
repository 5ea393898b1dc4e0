package com.garnolor.dqc.tasks.common.functions;

import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.services.INamedSequenceService;
import com.garnolor.dqc.expressions.model.util.services.INamedSequenceServiceProvider;
import com.garnolor.dqc.model.environment.IProcessContext;

/**
 * Implementation of {@link INamedSequenceServiceProvider} that create instances of {@link NamedSequenceService}.
 * Parameters of service are {@code start} value and {@code step}. Service can share state with other instances of same
 * process. This is achieved by providing same {@code name} for multiple service instances.
 */
public class NamedSequenceServiceProvider implements INamedSequenceServiceProvider {
    /**
     * {@inheritDoc}
     */
    public INamedSequenceService getService(IExpressionExecutionContext ctx, String name, int start, int step) {
        // The class-wide lock makes lookup and registration atomic, so two callers asking for the
        // same name in parallel share one sequence instead of creating two.
        synchronized (NamedSequenceServiceProvider.class) {
            IProcessContext processCtx = ctx.getAttribute(IProcessContext.class, null);
            if (processCtx == null) {
                throw new IllegalStateException("CODE: process context missing");
            }

            // Services are keyed by name within the process context. A later call with the same
            // name reuses the existing sequence and ignores its own start and step.
            NamedSequenceService service = processCtx.getAttribute(NamedSequenceService.class, name);
            if (service == null) {
                service = new NamedSequenceService(step, start);
                processCtx.setAttribute(NamedSequenceService.class, name, service);
            }

            return service;
        }
    }
}
