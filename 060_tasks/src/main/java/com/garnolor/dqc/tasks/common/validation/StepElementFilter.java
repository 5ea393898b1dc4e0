package com.garnolor.dqc.tasks.common.validation;

import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.validation.filters.ClassElementFilter;

/**
 * Element filter for checking expression referenced endpoint elements.
 *
 */
public class StepElementFilter extends ClassElementFilter {

    /** It is stateless, we can use a one instance. */
    private static final StepElementFilter INSTANCE = new StepElementFilter();

    /**
     * The default constructor.
     */
    private StepElementFilter() {
        // Only endpoints, models and record format sources are accepted as elements that
        // expressions may reference.
        super(new Class[] {
                EndPoint.class, IModel.class,
                IDotSourceProvider.class, IDotSource.class, IRecordFormat.class});
    }

    /**
     * Get The one and only instance.
     * @return the instance
     */
    public static StepElementFilter getInstance() {
        // Shared by every StepValidationContext; this works because the filter holds no state.
        return INSTANCE;
    }

}
