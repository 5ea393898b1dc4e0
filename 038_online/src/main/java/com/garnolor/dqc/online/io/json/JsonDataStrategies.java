/*
 * Keeps one shared instance of each column and structure strategy, keyed by its configuration
 * enum, so callers look a strategy up per column or struct instead of creating one. The maps are
 * filled once in the static initializer and only read afterwards.
 */
package com.garnolor.dqc.online.io.json;

import com.garnolor.dqc.io.commons.Sequence;
import com.garnolor.dqc.online.cfg.json.JsonColumnStrategy;
import com.garnolor.dqc.online.cfg.json.JsonStructStrategy;

import java.util.HashMap;
import java.util.Map;

/**
 * Utility class providing JSON column and structure data strategies.
 */
public class JsonDataStrategies {

    /**
     * All four structure strategies receive this same Sequence, so id-column values handed out by
     * createDataRecord come from one source whichever struct strategy creates the record.
     */
    private static final Sequence recordSeq = new Sequence();

    private static Map<JsonColumnStrategy, IJsonColumnStrategy> columnStrategies = new HashMap<>();
    private static Map<JsonStructStrategy, IJsonStructStrategy> structStrategies;

    static {
        columnStrategies.put(JsonColumnStrategy.OPTIONAL, new OptionalColumnStrategy());
        columnStrategies.put(JsonColumnStrategy.NULLABLE, new NullableColumnStrategy());
        columnStrategies.put(JsonColumnStrategy.REQUIRED, new RequiredColumnStrategy());

        structStrategies = new HashMap<>();
        structStrategies.put(JsonStructStrategy.SINGLE_OPTIONAL, new SingleOptionalStrategy(recordSeq));
        structStrategies.put(JsonStructStrategy.SINGLE_REQUIRED, new SingleRequiredStrategy(recordSeq));
        structStrategies.put(JsonStructStrategy.MULTIPLE_OPTIONAL, new MultipleOptionalStrategy(recordSeq));
        structStrategies.put(JsonStructStrategy.MULTIPLE_REQUIRED, new MultipleRequiredStrategy(recordSeq));
    }

    private JsonDataStrategies() {
        // no instances
    }

    /**
     * Returns shared column strategy instance.
     *
     * @param strategyType strategy type
     * @return strategy instance
     */
    public static IJsonColumnStrategy getColumnStrategy(JsonColumnStrategy strategyType) {
        // Returns null for a type with no entry in the map. Callers invoke the result directly, so
        // any type used in configuration needs an entry in the static block above.
        return columnStrategies.get(strategyType);
    }

    /**
     * Returns shared structure strategy instance.
     *
     * @param strategyType strategy type
     * @return strategy instance
     */
    public static IJsonStructStrategy getStructStrategy(JsonStructStrategy strategyType) {
        // Like getColumnStrategy, this yields null for an unregistered struct type.
        return structStrategies.get(strategyType);
    }

}
