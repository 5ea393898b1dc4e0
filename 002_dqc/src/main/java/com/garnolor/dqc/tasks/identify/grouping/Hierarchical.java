/*
 * Hierarchical grouping settings: a primary and a secondary conditional key, which the inherited
 * createStrategy passes, together with its chosen pivot runtime and iterative matcher, to a
 * HierarchicalStrategy.
 */
package com.garnolor.dqc.tasks.identify.grouping;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.CondKey;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;
import com.garnolor.dqc.tasks.identify.grouping.strategy.GroupingStrategy;
import com.garnolor.dqc.tasks.identify.grouping.strategy.HierarchicalStrategy;

import java.util.concurrent.ExecutorService;

/**
 * Hierarchical grouping method.
 */
public class Hierarchical extends GroupingMethod {

	/**
	 * Both keys are final and built here, so their getters never return null and have no setters;
	 * any change goes through the returned objects.
	 */
	private final CondKey primary = new CondKey();
	private final CondKey secondary = new CondKey();

	/** {@inheritDoc} */
	@Override
	protected GroupingStrategy createStrategyImpl(final int num,
		final ISerializer<IUnifyRecord> serializer,
		final OrderByRuntime msr,
		final IClientGrouper clientStrategy,
		final ExecutorService es,
		final IPerformanceSettings ps,
		final IProcessContext ctx) {

		// Passing this lets the strategy read both keys; msr is the pivot runtime from
		// createStrategy, which uses this method's own pivot rule when it is non-empty and the
		// default otherwise.
		return new HierarchicalStrategy(this, num, serializer, msr, clientStrategy, es, ps, ctx);
	}

	/**
	 * Primary key description for the grouping scope.
	 *
	 * @return primary key description for the grouping scope
	 */
	@Required
	@PropertyTab("propertyTab.pkeys")
	@Expanded
	public CondKey getPrimary() {
		// Returns the live field rather than a copy.
		return primary;
	}

	/**
	 * Secondary key description for the grouping scope.
	 *
	 * @return secondary key description for the grouping scope
	 */
	@Required
	@PropertyTab("propertyTab.skeys")
	@Expanded
	public CondKey getSecondary() {
		return secondary;
	}
}
