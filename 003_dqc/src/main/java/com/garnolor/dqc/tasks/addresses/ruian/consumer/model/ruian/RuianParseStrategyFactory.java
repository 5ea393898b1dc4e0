/*
 * Maps each RuianColumnType to the parser that turns its text into a value. BOOLEAN accepts "1" or
 * "true" as true and "0" or "false" as false. DAY and DATETIME use the same date-time pattern. The
 * three list types wrap the matching single-value parser in a ListParseStrategy. Any other type,
 * including null, ends in an IllegalStateException.
 */
package com.garnolor.dqc.tasks.addresses.ruian.consumer.model.ruian;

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

public class RuianParseStrategyFactory implements IParseStrategyFactory {

	@Override
	public IParseStrategy createParseStrategy(RuianColumnType type) {

		if (type == RuianColumnType.BOOLEAN) {
			return new BooleanParseStrategy(new String[] {"1", "true"}, new String[] {"0", "false"});
		}
		
		if (type == RuianColumnType.INTEGER) {
			return new IntegerParseStrategy("");
		}
		
		if (type == RuianColumnType.LONG) {
			return new LongParseStrategy("");
		}
		
		if (type == RuianColumnType.FLOAT) {
			return new FloatParseStrategy("", ".");
		}
		
		if (type == RuianColumnType.STRING) {
			return StringParseStrategy.DEFAULT;
		}
		
		if (type == RuianColumnType.DAY) {
			// A new formatter is created on every call, so no two returned strategies share a
			// formatter instance.
			ThreadSafeSimpleDateFormat df = new ThreadSafeSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			return new DateParseStrategy(df);
		}
		
		if (type == RuianColumnType.DATETIME) {
			ThreadSafeSimpleDateFormat df = new ThreadSafeSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			return new DateParseStrategy(df);
		}
		
		if (type == RuianColumnType.LIST_DAY) {
			ThreadSafeSimpleDateFormat df = new ThreadSafeSimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			return new ListParseStrategy<>(new DateParseStrategy(df));
		}

		if (type == RuianColumnType.LIST_INTEGER) {
			return new ListParseStrategy<Integer>(new IntegerParseStrategy(""));
		}

		if (type == RuianColumnType.LIST_STRING) {
			return new ListParseStrategy<String>(StringParseStrategy.DEFAULT);
		}

		// Reached by any type not checked above, so a new enum constant fails here until it gets
		// its own branch.
		throw new IllegalStateException("Unknown column type " + type);
	}

}
