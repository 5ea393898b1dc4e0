/*
 * Offers the attribute names of a reader's catalog item as choices for a column name; any other
 * step gets an empty list.
 */
package com.garnolor.dqc.tasks.catalogItems;

import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.tasks.common.column.Column;
import com.garnolor.dqc.tasks.common.listValuesProviders.IListValuesProvider;

import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Provides auto-complete values.
 *
 */
public class ColumnValuesProvider implements IListValuesProvider {

    @Override
    public Collection<String> getValues(String parameter, IProcessStepConfig step, String propertyPath) {
        // getInputColumns is protected but reachable from the same package; names keep the
        // server's attribute order.
        if (step instanceof CatalogItemReader) {
            // This may query the metadata server if no item is cached.
            return Stream.of(((CatalogItemReader) step).getInputColumns())
                    .map(Column::getName)
                    .collect(Collectors.toList());
        }

        return Collections.emptyList();
    }
}
