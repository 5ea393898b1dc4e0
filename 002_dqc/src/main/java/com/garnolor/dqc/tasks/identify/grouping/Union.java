/*
 * Configures grouping of records by several keys, held as an array of UnionKey. createStrategyImpl
 * builds a UnionStrategy from this method and the runtime objects it is given. The keys array
 * stays null until setKeys is called. Both accessors pass the same array reference through without
 * copying it, so a change to the array is seen by both sides.
 */
package com.garnolor.dqc.tasks.identify.grouping;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.common.components.UnionKey;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;
import com.garnolor.dqc.tasks.identify.grouping.strategy.GroupingStrategy;
import com.garnolor.dqc.tasks.identify.grouping.strategy.UnionStrategy;

import java.util.concurrent.ExecutorService;

/**
 * Multi key grouping method.
 */
public class Union extends GroupingMethod {

    /**
     * Keys of the grouping method.
     */
    private UnionKey[] keys;

    /**
     * Same as the single-key variant except that a UnionStrategy is constructed. This method
     * itself is passed in, so the strategy is built with this method's keys and settings.
     */
    @Override
    protected GroupingStrategy createStrategyImpl(int groupingGroupId,
                                                  ISerializer<IUnifyRecord> serializer,
                                                  OrderByRuntime msSelectionRuntime,
                                                  IClientGrouper clientGrouper,
                                                  ExecutorService executorService,
                                                  IPerformanceSettings performanceSettings,
                                                  IProcessContext processContext) {
        return new UnionStrategy(this, groupingGroupId, serializer, msSelectionRuntime, clientGrouper, executorService, performanceSettings, processContext);
    }

    /**
     * @return keys of the grouping method
     */
    @Required
    @PropertyTab(value = "propertyTab.keys")
    @Expanded
    public UnionKey[] getKeys() {
        // Returns null when no keys were set, even though the property is marked required.
        return keys;
    }

    /**
     * @param keys keys of the grouping method
     */
    public void setKeys(UnionKey[] keys) {
        this.keys = keys;
    }
}
