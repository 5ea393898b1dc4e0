/*
 * Builds range strategies that group profiled values into buckets for frequency results, choosing
 * a kind from the range configuration and the data type. Each strategy maps a value to the lower
 * bound of its bucket and maps a lower bound to the next bound, so callers walk the buckets by
 * alternating these calls. setResult copies the parameters that define the buckets into a
 * FrequencyResult. Fixed ranges split a from–to span into a set count of parts through the type's
 * number convertor; interval ranges use a fixed step in numbers, milliseconds or calendar months.
 */
package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.config.RangeCfg;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.profiling.api.INumberConvertor;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.model.RangeIntervalUnit;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * Creates range strategies for parameters and answers
 *
 */
public class RangeStrategy {

	/**
	 * Creates strategy from given parameters. Strategy can return <code>null</code> if is not necessary for requested values.
	 * @param cfg required range configuration
	 * @param type type of data
	 * @param valueStrategy strategy for manipulation with values
	 * @return required range strategy or <code>null</code> if is not necessary for requested values
	 */
	public static IRangeStrategy createStrategy(RangeCfg cfg, RuntimeDataType type, IValueStrategy valueStrategy) {
		// Returns null when no ranges apply: no config, boolean or string data, a count or
		// interval of zero or less, or a config that sets both count and interval or neither.
		if (cfg == null || type.isBoolean() || type.isString()) {
			return null;
		}
		Integer interval = cfg.getInterval();
		Integer count = cfg.getCount();

		if ((count != null) && (count <= 0)) {
			return null;
		}
		if ((interval != null) && (interval <= 0)) {
			return null;
		}
		// True when both are null or both are set, since exactly one must be given.
		if ((count == null) == (interval == null)) {
			return null;
		}

		// A count selects the fixed split for any type; an interval on day or datetime data steps
		// by calendar months for MONTHS and YEARS and by fixed milliseconds otherwise.
		if (count != null) {
			return new FixedRangeStrategy(cfg, valueStrategy, ProfilingUtil.getStringSerializerForType(type.toEnum()));
		} else if (type.isDay() || type.isDateTime()) {
			RangeIntervalUnit unit = cfg.getIntervalUnit();
			if (unit == RangeIntervalUnit.MONTHS || unit == RangeIntervalUnit.YEARS) {
				return new DateModulRangeStrategy(unit, interval);
			} else {
				return new TimeModulRangeStrategy(unit, interval);
			}
		} else {
			return new ModulRangeStrategy(interval, valueStrategy);
		}
	}

	/**
	 * Buckets span from to to in numeric form; values below from have no bucket, and values at or
	 * past to all fall into the bucket that starts at to.
	 */
	public static class FixedRangeStrategy implements IRangeStrategy {

		private final Comparator<Object> comparator;

		private final INumberConvertor convertor;

		private final Integer count;

		private final Object from;

		private final Object to;

		private final BigDecimal rangeCount;

		private final BigDecimal rangeFrom;

		private final BigDecimal rangeLength;

		private final int scale;

		/**
		 * For integer types the bucket count is capped at the span length so no bucket is narrower
		 * than one unit, e.g. from 0 to 10 with count 20 gives 10 buckets; other types keep the
		 * requested count and work at 16 decimal places.
		 */
		private FixedRangeStrategy(RangeCfg cfg, IValueStrategy vs, IStringSerializer ss) {
			comparator = vs.getComparator();
			convertor = vs.getConvertor();
			count = cfg.getCount();
			from = vs.toInternal(ss.deserialize(cfg.getFrom()));
			to = vs.toInternal(ss.deserialize(cfg.getTo()));
			rangeFrom = convertor.convertToNumber(from);
			BigDecimal rangeTo = convertor.convertToNumber(to);
			rangeLength = rangeTo.subtract(rangeFrom);

			if (convertor.isInteger()) {
				BigDecimal bdCount = BigDecimal.valueOf(count);
				if (bdCount.compareTo(rangeLength) < 0) {
					rangeCount = bdCount;
				} else {
					rangeCount = rangeLength;
				}
				scale = 0;
			} else {
				rangeCount = BigDecimal.valueOf(count);
				scale = 16;
			}
		}

		@Override
		public Object getLowerValue(Object value) {
			if (comparator.compare(value, from) < 0) {
				return null;
			}
			if (comparator.compare(value, to) >= 0) {
				return to;
			}
			return getValueForId(getIdForValue(value));
		}

		@Override
		public Object getUpperValueFromLower(Object value) {
			// Null stands for the part below from, so its upper bound is from; from to onward
			// there is no next bound.
			if (value == null) {
				return from;
			}
			if (comparator.compare(value, to) >= 0) {
				return null;
			}
			int id = getIdForValue(value);

			// Ceiling rounding can map the next id to the same value, so ids are stepped until the
			// bound exceeds the input; in the example below, from 5 the id 3 gives 7.5, rounded up
			// to 8.
			for (;;) {
				id++;
				Object upper = getValueForId(id);
				if (comparator.compare(upper, value) > 0) {
					return upper;
				}
			}
		}

		/**
		 * Example with integers from 0 to 10 and count 4: value 7 gives (7 - 0) * 4 / 10 = 2.8,
		 * floored to id 2.
		 */
		private int getIdForValue(Object value) {
			return convertor.convertToNumber(value).subtract(rangeFrom).multiply(rangeCount).divide(rangeLength, scale, BigDecimal.ROUND_FLOOR).intValue();
		}

		/**
		 * Continuing the example, id 2 gives 10 * 2 / 4 = 5, rounded up, so the bucket of 7 starts
		 * at 5.
		 */
		private Object getValueForId(int id) {
			return convertor.convertToObject(rangeLength.multiply(BigDecimal.valueOf(id)).divide(rangeCount, scale, BigDecimal.ROUND_CEILING).add(rangeFrom));
		}

		@Override
		public void setResult(FrequencyResult fr) {
			fr.setRangeCount(count);
			fr.setRangeFrom(from);
			fr.setRangeTo(to);
		}
	}

	/**
	 * Buckets are multiples of the interval counted from zero: with interval 5, value 12 gives id
	 * 2, lower bound 10 and upper bound 15.
	 */
	private static class ModulRangeStrategy implements IRangeStrategy {

		private final INumberConvertor convertor;

		private final Integer interval;

		private final BigDecimal modul;

		private ModulRangeStrategy(Integer interval, IValueStrategy vs) {
			convertor = vs.getConvertor();
			this.interval = interval;
			modul = BigDecimal.valueOf(interval);
		}

		@Override
		public Object getLowerValue(Object value) {
			return getValueForId(getIdForValue(value));
		}

		@Override
		public Object getUpperValueFromLower(Object value) {
			return getValueForId(getIdForValue(value).add(BigDecimal.ONE));
		}

		private  BigDecimal getIdForValue(Object value) {
			return convertor.convertToNumber(value).divide(modul, 0, BigDecimal.ROUND_FLOOR);
		}

		private Object getValueForId(BigDecimal id) {
			return convertor.convertToObject(modul.multiply(id));
		}

		@Override
		public void setResult(FrequencyResult fr) {
			fr.setRangeInterval(interval);
		}	
	}

	/**
	 * Steps are fixed millisecond lengths counted from the epoch, so bucket edges follow UTC
	 * rather than the default time zone; interval 2 with HOURS gives a step of 7200000 ms.
	 */
	private static class TimeModulRangeStrategy implements IRangeStrategy {

		private final RangeIntervalUnit unit;

		private final Integer interval;

		private final long modul;

		private TimeModulRangeStrategy(RangeIntervalUnit unit, Integer interval) {
			this.unit = unit;
			this.interval = interval;
			long ms = 0;
			switch (unit) {
			case SECONDS:
				ms = 1000;
				break;
			case MINUTES:
				ms = 60 * 1000;
				break;
			case HOURS:
				ms = 60 * 60 * 1000;
				break;
			case DAYS:
				ms = 24 * 60 * 60 * 1000;
				break;
			default:
				// Only SECONDS to DAYS are valid here, because MONTHS and YEARS are sent to the
				// month-based strategy.
				throw new IllegalArgumentException("Invalid time unit " + unit);
			}

			modul = ms * interval;
		}

		@Override
		public Object getLowerValue(Object value) {
			long t = ((Date)value).getTime();
			// Uses a non-negative remainder, so times before the epoch also round down.
			return new Date(t - Math.floorMod(t, modul));
		}

		@Override
		public Object getUpperValueFromLower(Object value) {
			return new Date(((Date)value).getTime() + modul);
		}

		@Override
		public void setResult(FrequencyResult fr) {
			fr.setRangeInterval(interval);
			fr.setRangeIntervalUnit(unit);
		}	
	}

	private static class DateModulRangeStrategy implements IRangeStrategy {

		private final RangeIntervalUnit unit;

		private final Integer interval;

		private final int modul;

		/**
		 * Reused by every call, so one instance must not serve overlapping calls.
		 */
		private final Calendar cal = Calendar.getInstance();

		private DateModulRangeStrategy(RangeIntervalUnit unit, Integer interval) {
			this.unit = unit;
			this.interval = interval;
			int ms = 0;
			switch (unit) {
			case MONTHS:
				ms = 1;
				break;
			case YEARS:
				ms = 12;
				break;
			default:
				throw new IllegalArgumentException("Invalid time unit " + unit);
			}

			modul = ms * interval;
		}

		@Override
		public Object getLowerValue(Object value) {
			cal.setTime((Date)value);
			// Counts months from year zero: May 2021 gives 2021 * 12 + 4 = 24256, and with a
			// 3-month step the remainder 1 is removed, giving 24255, which is April 2021.
			int t = cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
			t -= t % modul;
			// Clearing drops the day and the time of day, so the result is the first of the month
			// at midnight in the default time zone.
			cal.clear();
			cal.set(Calendar.MONTH, t % 12);
			cal.set(Calendar.YEAR, t / 12);
			return cal.getTime();
		}

		@Override
		public Object getUpperValueFromLower(Object value) {
			// Adding the step in months to a bucket start gives the next start, e.g. April plus 3
			// months is July.
			cal.clear();
			cal.setTime((Date)value);
			cal.add(Calendar.MONTH, modul);
			return cal.getTime();
		}

		@Override
		public void setResult(FrequencyResult fr) {
			fr.setRangeInterval(interval);
			fr.setRangeIntervalUnit(unit);
		}	
	}
}
