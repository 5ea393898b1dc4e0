/*
 * Configures grouping of records by one key: the key's components live in a Key object created
 * with this method and owned by it, and createStrategyImpl hands this configured method, with the
 * runtime objects it receives, to a new SimpleKeyStrategy. The component accessors forward
 * straight to that Key, so this class keeps no separate copy of the components.
 */
package com.garnolor.dqc.tasks.identify.grouping;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.Key;
import com.garnolor.dqc.tasks.common.components.KeyComponent;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;
import com.garnolor.dqc.tasks.identify.grouping.strategy.GroupingStrategy;
import com.garnolor.dqc.tasks.identify.grouping.strategy.SimpleKeyStrategy;

import java.util.concurrent.ExecutorService;

/**
 * One key grouping method.
 */
public class SimpleKey extends GroupingMethod {

    /**
     * Key of the grouping method.
     */
    private final Key key = new Key();

    /**
     * This method passes itself first, so the strategy is built with this method's configuration.
     * The other arguments are forwarded unchanged in the order SimpleKeyStrategy's constructor
     * takes them.
     */
    @Override
    protected GroupingStrategy createStrategyImpl(int groupingGroupId,
                                                  ISerializer<IUnifyRecord> serializer,
                                                  OrderByRuntime msSelectionRuntime,
                                                  IClientGrouper clientGrouper,
                                                  ExecutorService executorService,
                                                  IPerformanceSettings performanceSettings,
                                                  IProcessContext processContext) {
        return new SimpleKeyStrategy(this, groupingGroupId, serializer, msSelectionRuntime, clientGrouper, executorService, performanceSettings, processContext);
    }

    /**
     * @return key components
     */
    @Required
    @PropertyTab(value = "propertyTab.keys")
    @Expanded
    public KeyComponent[] getComponents() {
        // Delegates to the final key field, so the result is whatever was last set on that key.
        return this.key.getComponents();
    }

    /**
     * @param components components
     */
    public void setComponents(KeyComponent[] components) {
        this.key.setComponents(components);
    }
}
