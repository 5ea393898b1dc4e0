/*
 * Groups records by one composite key built from the configured components, prefixed with num and
 * a colon. Each record is put straight into the group named by its key, so no linking pass over
 * record indexes is needed.
 */
package com.garnolor.dqc.tasks.identify.grouping.strategy;

import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.components.KeyRuntime;
import com.garnolor.dqc.tasks.common.components.OrderByRuntime;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.tasks.identify.grouping.SimpleKey;
import com.garnolor.dqc.tasks.identify.grouping.client.IClientGrouper;

import java.util.concurrent.ExecutorService;

public class SimpleKeyStrategy extends GroupingStrategy {
	
	private final KeyRuntime keyRuntime;
	
	public SimpleKeyStrategy(final SimpleKey config, final int num, final ISerializer<IUnifyRecord> serializer, final OrderByRuntime msr, final IClientGrouper clientStrategy, final ExecutorService es, final IPerformanceSettings ps, final IProcessContext ctx) {
		super(config, serializer, msr, clientStrategy, es, ps, ctx);
		keyRuntime = new KeyRuntime(config.getComponents(), num+":", ctx);
	}
	
	@Override
	public String[] constructKeys(final IRecord record) {
		final String key = keyRuntime.constructKey(record, null);
		// A null key means the record has no key at all, so null is returned rather than an array
		// holding null.
		if (key==null) return null;
		return new String[]{key};
	}
	
	@Override
	public void putToUnify(final IUnifyRecord ur) throws Exception {
		// The first key is used directly as the group name.
		putGroupRecord(ur.getKeys()[0], ur);
	}
	
}
