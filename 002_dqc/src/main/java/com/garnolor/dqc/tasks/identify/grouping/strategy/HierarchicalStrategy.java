/*
 * Builds a primary and a secondary key for each record from the Hierarchical configuration and
 * leaves all grouping work to HierarchicalStandardStrategy.
 */
package com.garnolor.dqc.tasks.identify.grouping.strategy;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.CondKeyRuntime;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.Hierarchical;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;

import java.util.concurrent.ExecutorService;

public class HierarchicalStrategy extends HierarchicalStandardStrategy {
	
	private final CondKeyRuntime pKeyRuntime;
	private final CondKeyRuntime sKeyRuntime;
	

	public HierarchicalStrategy(Hierarchical config, int num, ISerializer<IUnifyRecord> serializer,
				OrderByRuntime msr, IClientGrouper clientStrategy, ExecutorService es, IPerformanceSettings ps, IProcessContext ctx) {
		super(config, serializer, msr, clientStrategy, es, ps, ctx);
		// Each runtime gets a prefix built from num plus ":p:" for the primary key or ":s:" for
		// the secondary key.
		this.pKeyRuntime = new CondKeyRuntime(config.getPrimary(), num + ":p:", ctx);
		this.sKeyRuntime = new CondKeyRuntime(config.getSecondary(), num + ":s:", ctx);
	}

	@Override
	public String[] constructKeys(IRecord record) {
		// Either key may be null; the inherited constructKeys returns null only when both are
		// missing.
		return constructKeys(pKeyRuntime.constructKey(record, null), sKeyRuntime.constructKey(record, null));
	}
}
