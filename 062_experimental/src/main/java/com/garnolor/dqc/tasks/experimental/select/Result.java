/*
 * Configuration of one result: a list of selections and an optional sort order. Validation
 * requires sorting only when at least one selection is order-sensitive. createRuntime returns an
 * unsorted runtime when sorting is empty, otherwise a sorted runtime that also gets the default
 * locale.
 */
package com.garnolor.dqc.tasks.experimental.select;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.validators.RequiredValidator;
import com.garnolor.dqc.tasks.common.components.OrderBy;

import java.util.Locale;

/**
 * Results of the grouping.
 */
public class Result implements IValidatedConfigElement {
    private OrderBy[] sorting = new OrderBy[0];
    private Selection[] selections = new Selection[0];

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // Becomes true as soon as one selection reports that it is order-sensitive; the loop then
        // stops.
        boolean os = false;
        for (int i=0; i<selections.length; i++) {
            if (selections[i].isOrderSensitive()) {
                os = true;
                break;
            }
        }
        if (os) {
            RequiredValidator.validate(sorting, "sorting", ctx, path.addProperty("sorting"));
        }
    }

    public ResultRuntime createRuntime(Locale defaultLocale, IProcessContext ctx, IPerformanceSettings ps) {
        // An empty sorting array selects the unsorted runtime, which does not receive the default
        // locale.
        if (sorting == null || sorting.length == 0) return new ResultRuntimeNoSort(selections, ctx, ps);
        return new ResultRuntimeWithSort(sorting, selections, defaultLocale, ctx, ps);
    }

    @Required
    @DisplayName("label.selections")
    @Expanded
    public Selection[] getSelections() {
        return selections;
    }

    public void setSelections(Selection[] selections) {
        this.selections = selections != null ? selections : new Selection[0];
    }

    @DisplayName("label.sorting")
    @Expanded
    public OrderBy[] getSorting() {
        return sorting;
    }

    public void setSorting(OrderBy[] sorting) {
        this.sorting = sorting != null ? sorting : new OrderBy[0];
    }
}
