package com.garnolor.dqc.tasks.identify.grouping;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.CondKey;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.common.components.UnionKey;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;
import com.garnolor.dqc.tasks.identify.grouping.strategy.GroupingStrategy;
import com.garnolor.dqc.tasks.identify.grouping.strategy.HierarchicalUnionStrategy;

import java.util.concurrent.ExecutorService;

/**
 * Hierarchical with union grouping: a conditional primary key and a set of
 * union secondary keys.
 */
public class HierarchicalUnion extends GroupingMethod {

	/**
	 * The primary key is final and is mutated in place. The secondaries array is replaced as a
	 * whole by its setter.
	 */
	private final CondKey primary = new CondKey();
	/**
	 * This field stays null until it is set, and the setter does not replace null with an empty
	 * array.
	 */
	private UnionKey[] secondaries;

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected GroupingStrategy createStrategyImpl(final int num,
		final ISerializer<IUnifyRecord> serializer,
		final OrderByRuntime msr,
		final IClientGrouper cs,
		final ExecutorService es,
		final IPerformanceSettings ps,
		final IProcessContext ctx) {

		// The strategy reads the primary key and the union secondaries from this object.
		return new HierarchicalUnionStrategy(this, num, serializer, msr, cs, es, ps, ctx);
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
	public UnionKey[] getSecondaries() {
		return secondaries;
	}

	public void setSecondaries(UnionKey[] secondaries) {
		this.secondaries = secondaries;
	}
}
