/*
 * Builds one parse strategy per accessor column from a strategy factory, in column order. It
 * offers them by index, by column name, or as the key column's strategy.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.model;

import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.uiradr.RecordAccessor;

import java.util.HashMap;
import java.util.Map;

public class RecordSerializer {

    private IParseStrategy[] strategies;

    private IParseStrategy primaryStrategy;

    private Map<String, IParseStrategy> strategiesByName = new HashMap<String, IParseStrategy>();

    public RecordSerializer(RecordAccessor accessor, IParseStrategyFactory strategyFactory) {
        ColumnDef[] columns = accessor.getColumns();
        this.strategies = new IParseStrategy[columns.length];
        // strategies[i] matches columns[i]; FormatInfo relies on this order when pairing
        // strategies with line positions.
        for (int i = 0; i < columns.length; i++) {
            IParseStrategy strategy = strategyFactory.createParseStrategy(columns[i].getType());
            strategies[i] = strategy;
            strategiesByName.put(columns[i].getName(), strategy);
            // Primary key and parent key columns both qualify. When several do, the last one in
            // column order is kept, and it stays null when none does. A duplicate name keeps the
            // later strategy in the map.
            if (columns[i].isPrimaryKey() || columns[i].isParentKey()) {
                primaryStrategy = strategy;
            }
        }
    }

    public IParseStrategy[] getStrategies() {
        return strategies;
    }

    public IParseStrategy getStrategy(String name) {
        return strategiesByName.get(name);
    }

    public IParseStrategy getPrimaryStrategy() {
        return primaryStrategy;
    }

}
