/*
 * Keeps a registry that maps each data type to a value strategy, built once in the static block.
 * It hands out strategies, serializers, value converters, a store that discards everything and a
 * masking translator to profiling tasks. Each registered strategy combines a comparator, the
 * type's serializer, its object size counter and a number convertor that maps values to BigDecimal
 * and back, which range code uses to compute bucket bounds. DATETIME becomes fractional days since
 * the epoch and DAY becomes whole days from REFDATE. String strategies are built per locale when a
 * collator is available.
 */
package com.garnolor.dqc.tasks.profiling.common;

import com.garnolor.dqc.commons.serialize.IObjectSizeCounter;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.commons.serialize.VectorSerializer;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.compare.BooleanComparator;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.model.memory.ObjectSizeCounterFactory;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.common.text.CharacterGroup;
import com.garnolor.dqc.tasks.common.text.CharacterGroupsRuntime;
import com.garnolor.profiling.api.INumberConvertor;
import com.garnolor.profiling.api.IValueStrategy;
import com.garnolor.profiling.results.model.IValueConvertor;
import com.garnolor.profiling.results.model.ProfileValueConvertUtil;
import com.ibm.icu.text.Collator;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * Utility methods for profiling tasks
 *
 */
public class ProfilingUtil {

	/**
	 * Reference date for converting from/to day number
	 */
	private static final Date REFDATE = DateUtil.constructDate(1970, 1, 1);

	/**
	 * Multiplier for converting date time to number of days 
	 */
	private static final long MSINDAY = 24 * 60 * 60 * 1000;

	/**
	 * Big decimal expression of multiplier for converting date time to number of days 
	 */
	private static final BigDecimal MSINDAYBD = BigDecimal.valueOf(MSINDAY);

	/**
	 * One shared instance serves every getTrash call whatever the element type, which works
	 * because it holds no state.
	 */
	private static final IObjectStore<?> TRASHSTORE = new TrashStore();

	/**
	 * Filled only by the static block below; STRING is stored with a null convertor and the
	 * Comparable-based comparator.
	 */
	private static final Map<DataTypeEnum, IValueStrategy> VALSTRATEGIES = new EnumMap<DataTypeEnum, IValueStrategy>(DataTypeEnum.class);

	static {
		register(DataTypeEnum.INTEGER, new INumberConvertor() {
			@Override
			public BigDecimal convertToNumber(Object value) {
				return BigDecimal.valueOf(((Integer)value).longValue());
			}

			@Override
			public Object convertToObject(BigDecimal value) {
				// Truncates toward zero through intValue, so 2.7 becomes 2.
				return value.intValue();
			}

			@Override
			public boolean isInteger() {
				return true;
			}
		});
		// LONG values are held as BigInteger; converting back goes through longValue, so a
		// fraction such as 4.9 becomes 4 and only values in the long range survive the round trip.
		register(DataTypeEnum.LONG, new INumberConvertor() {
			@Override
			public BigDecimal convertToNumber(Object value) {
				return new BigDecimal((BigInteger)value);
			}

			@Override
			public Object convertToObject(BigDecimal value) {
				return BigInteger.valueOf(value.longValue());
			}	

			@Override
			public boolean isInteger() {
				return true;
			}
		});
		// FLOAT values are already BigDecimal, so both directions return the same object
		// unchanged.
		register(DataTypeEnum.FLOAT, new INumberConvertor() {
			@Override
			public BigDecimal convertToNumber(Object value) {
				return (BigDecimal)value;
			}

			@Override
			public Object convertToObject(BigDecimal value) {
				return value;
			}

			@Override
			public boolean isInteger() {
				return false;
			}
		});
		// A fractional day count, so isInteger is false and fixed ranges work at 16 decimal
		// places.
		register(DataTypeEnum.DATETIME, new INumberConvertor() {
			@Override
			public BigDecimal convertToNumber(Object value) {
				return convertDate((Date)value, false);
			}

			@Override
			public Object convertToObject(BigDecimal value) {
				return convertDate(value, false);
			}

			@Override
			public boolean isInteger() {
				return false;
			}
		});
		// A whole day count, so fixed range bounds for DAY are computed at scale 0.
		register(DataTypeEnum.DAY, new INumberConvertor() {
			@Override
			public BigDecimal convertToNumber(Object value) {
				return convertDate((Date)value, true);
			}

			@Override
			public Object convertToObject(BigDecimal value) {
				return convertDate(value, true);
			}

			@Override
			public boolean isInteger() {
				return true;
			}
		});
		// Uses a dedicated boolean comparator; true maps to 1 and false to 0, and back-conversion
		// treats any value whose integer part is 0, such as 0.4, as false.
		register(DataTypeEnum.BOOLEAN, BooleanComparator.INSTANCE, new INumberConvertor() {
			@Override
			public BigDecimal convertToNumber(Object value) {
				return (Boolean)value ? (new BigDecimal(BigInteger.ONE)) : (new BigDecimal(BigInteger.ZERO));
			}

			@Override
			public Object convertToObject(BigDecimal value) {
				return value.intValue() == 0 ? Boolean.FALSE : Boolean.TRUE;
			}

			@Override
			public boolean isInteger() {
				return true;
			}
		});
		register(DataTypeEnum.STRING, null);
	}

	/**
	 * return value strategy for type 
	 * @param type data type 
	 * @param locale current locale
	 * @return requested strategy or <code>null</code> if there is no strategy 
	 */
	public static IValueStrategy getStrategy(RuntimeDataType type, Locale locale) {
		return getStrategy(type.toEnum(), locale);
	}

	/**
	 * For STRING with a locale, a new strategy is built on each call around the locale's ICU
	 * collator. If the locale is null or yields no Collator, the shared STRING entry is returned,
	 * and types never registered give null.
	 */
	public static IValueStrategy getStrategy(DataTypeEnum type, Locale locale) {
		if (type == DataTypeEnum.STRING && locale != null) {
			Comparator comp = LocaleUtil.createCollator(locale);
			if (comp instanceof Collator) {
				return new LocaleStringValueStrategy((Collator)comp);
			}
		}

		return VALSTRATEGIES.get(type);
	}

	public static IStringSerializer getStringSerializerForType(DataTypeEnum ct) {
		return StringSerializerFactory.getSerializer(ct.getTypeClass());
	}

	public static IValueConvertor getResultValueConvertor(DataTypeEnum type) {
		return ProfileValueConvertUtil.getValueConvertorForClass(type.getTypeClass());
	}

	public static IValueConvertor getDbValueConvertor(DataTypeEnum type) {
		return ProfileValueConvertUtil.getDbValueConvertorForClass(type.getTypeClass());
	}	

	@SuppressWarnings("unchecked")
	public static ISerializer<Object[]> getSerializerForArray(DataTypeEnum[] types) {
		ISerializer<Object>[] sers = new ISerializer[types.length];
		for(int i = 0; i < sers.length; i++) {
			sers[i] = SerializerFactory.getSafeSerializer(types[i].getTypeClass());
		}
		return (ISerializer) new VectorSerializer(sers);
	}

	@SuppressWarnings("unchecked")
	public static <T> IObjectStore<T> getTrash() {
		return (IObjectStore<T>)TRASHSTORE;
	}

	/**
	 * copyOther is passed straight to createMask for each translated string.
	 */
	public static IStringTranslator createMasker(CharacterGroup[] cgs, boolean copyOther) {
		return new Masker(new CharacterGroupsRuntime(cgs), copyOther);
	}

	private static void register(DataTypeEnum ct, INumberConvertor conv) {
		register(ct, ComparableComparator.INSTANCE, conv);
	}

	/**
	 * The type's Java class selects both the serializer and the size counter, so the parts of a
	 * strategy agree on one value class.
	 */
	private static void register(DataTypeEnum ct, Comparator comp, INumberConvertor conv) {
		Class tc = ct.getTypeClass();
		IObjectSizeCounter osc = ObjectSizeCounterFactory.getObjectSizeCounter(tc);
		VALSTRATEGIES.put(ct, new GenericValueStrategy(comp, SerializerFactory.getSerializer(tc), conv, osc));
	}

	/**
	 * Example for DATETIME: 129600000 ms divided by the 86400000 ms in a day gives 1.5, kept at 16
	 * decimal places with half-up rounding.
	 */
	private static BigDecimal convertDate(Date val, boolean days) {
		if (days) {
			// The last argument, Calendar.DATE (5), is passed through to DateUtil; the result is a whole
			// number of days from the reference date.
			return BigDecimal.valueOf(DateUtil.dateDiff(REFDATE, val, Calendar.DATE).longValue());
		} else {
			return BigDecimal.valueOf(val.getTime()).divide(MSINDAYBD, 16, BigDecimal.ROUND_HALF_UP);
		}
	}

	/**
	 * Inverse of the method above: DAY rounds half-up to whole days and adds them to REFDATE, so
	 * 2.5 becomes day 3; DATETIME multiplies by ms per day and rounds to whole ms, so 1.5 gives
	 * 129600000 ms.
	 */
	private static Date convertDate(BigDecimal val, boolean days) {
		if (days) {
			return DateUtil.dayAdd(REFDATE, new Integer(val.setScale(0, BigDecimal.ROUND_HALF_UP).intValue()), Calendar.DATE);
		} else {
			return new Date(val.multiply(MSINDAYBD).setScale(0, BigDecimal.ROUND_HALF_UP).longValue());
		}
	}

	private static class TrashStore implements IObjectStore<Object> {

		@Override
		public Object read() {
			return null;
		}

		@Override
		public void write(Object obj) {
		}

		@Override
		public void close() {
		}

		@Override
		public void reset() {
		}

		@Override
		public void rewind() {
		}

		@Override
		public long size() {
			return 0;
		}	
	}

	/**
	 * Turns each string into its mask by character group and keeps no per-call state.
	 */
	private static class Masker implements IStringTranslator {

		private final CharacterGroupsRuntime cgr;
		private final boolean copyOther;
		
		private Masker(CharacterGroupsRuntime cgr, boolean copyOther) {
			this.cgr = cgr;
			this.copyOther = copyOther;
		}

		@Override
		public Result translate(String text) {
			return new Result(cgr.createMask(text, copyOther));
		}
	}
}
