/*
 * Maps each RUIAN column type to a parse strategy for UIR-ADR text values. Most types get a newly
 * built strategy on each call, and the string types reuse StringParseStrategy.DEFAULT. List types
 * wrap the strategy for their element type in a ListParseStrategy.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.uiradr.model.uiradr;

import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.io.parse.BooleanParseStrategy;
import com.garnolor.dqc.io.parse.DateParseStrategy;
import com.garnolor.dqc.io.parse.FloatParseStrategy;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.io.parse.IntegerParseStrategy;
import com.garnolor.dqc.io.parse.LongParseStrategy;
import com.garnolor.dqc.io.parse.StringParseStrategy;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.IParseStrategyFactory;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ListParseStrategy;
import com.garnolor.dqc.tasks.addresses.ruian.consumer.model.RuianColumnType;

/**
 * Parse strategy factory for UIR-ADR data
 */
public class UirAdrParseStrategyFactory implements IParseStrategyFactory {

    /**
     * Shared instance; the factory has no state of its own.
     */
    public static final IParseStrategyFactory INSTANCE = new UirAdrParseStrategyFactory();

    @Override
    public IParseStrategy createParseStrategy(RuianColumnType type) {
        if (type == RuianColumnType.BOOLEAN) {
            // Only "1" and "true" are accepted as true, and only "0" and "false" as false.
            return new BooleanParseStrategy(new String[] {"1","true"}, new String[] {"0","false"});
        } else if (type == RuianColumnType.INTEGER) {
            return new IntegerParseStrategy("");
        } else if (type == RuianColumnType.LONG) {
            return new LongParseStrategy("");
        } else if (type == RuianColumnType.FLOAT) {
            return new FloatParseStrategy("", ".");
        } else if (type == RuianColumnType.STRING) {
            return StringParseStrategy.DEFAULT;

        } else if (type == RuianColumnType.DAY){
            // Day columns carry only the date part, for example 2020-01-31.
            return new DateParseStrategy(new ThreadSafeSimpleDateFormat("yyyy-MM-dd"));
        } else if (type == RuianColumnType.DATETIME){
            // Date-time columns use a space between date and time, for example 2020-01-31
            // 12:00:00.
            return new DateParseStrategy(new ThreadSafeSimpleDateFormat("yyyy-MM-dd HH:mm:ss"));

        } else if (type == RuianColumnType.LIST_DAY) {
            // Each list type reuses the pattern or settings of its scalar counterpart for the
            // elements.
            return new ListParseStrategy<>(new DateParseStrategy(new ThreadSafeSimpleDateFormat("yyyy-MM-dd")));
        } else if (type == RuianColumnType.LIST_INTEGER) {
            return new ListParseStrategy<>(new IntegerParseStrategy(""));
        } else if (type == RuianColumnType.LIST_STRING) {
            return new ListParseStrategy<>(StringParseStrategy.DEFAULT);
        }

        // Any type not matched above, null included, ends here with an exception instead of a
        // default strategy.
        throw new IllegalStateException("Unknown column type " + type);

    }
}
