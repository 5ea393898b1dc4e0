package com.garnolor.dqc.tasks.analysis.common;

import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.commons.serialize.StringSerializerFactory;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.LocaleUtil;
import com.garnolor.dqc.commons.util.compare.BooleanComparator;
import com.garnolor.dqc.commons.util.compare.ComparableComparator;
import com.ibm.icu.text.Collator;

import java.util.Comparator;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;

/**
 * The value strategy defines, how values of given type are serialized and compared.
 * So, the algorithm, which uses values, is independent of its type.
 *
 */
public class ValueStrategyFactory {

	private static final Map<DataTypeEnum,IValueStrategy> VALSTRATEGIES = new EnumMap<DataTypeEnum,IValueStrategy>(DataTypeEnum.class);

	/**
	 * @param type the data type
	 * @param locale defines the locale sorting order for string values. This parameter may be null,
	 * 				in this case the natural order is used.
	 */
	public static IValueStrategy getStrategy(RuntimeDataType type, Locale locale) {
		// A locale-aware strategy is only used when the collator that is created is an ICU
		// Collator; otherwise the natural-order string strategy is used.
		if (type.isString() && locale!=null) {
			Comparator comp=LocaleUtil.createCollator(locale);
			if (comp instanceof Collator) {
				// A new instance is created on each call, unlike the shared registered strategies.
				return new LocaleStringValueStrategy((Collator)comp);
			}
		}
		// Returns null for types that were never registered, so callers must handle a missing
		// strategy.
		return VALSTRATEGIES.get(type.toEnum()); // null for types that are not registered
	}

	private static void register(DataTypeEnum dataType) {
		register(dataType, ComparableComparator.INSTANCE);
	}

	private static void register(DataTypeEnum dataType, Comparator comp) {
		Class<?> typeClass=dataType.getTypeClass();
		VALSTRATEGIES.put(dataType, new GenericValueStrategy(comp, SerializerFactory.getSerializer(typeClass), StringSerializerFactory.getSerializer(typeClass)));
	}

	static {
		register(DataTypeEnum.STRING);
		register(DataTypeEnum.INTEGER);
		register(DataTypeEnum.LONG);
		register(DataTypeEnum.FLOAT);
		register(DataTypeEnum.DATETIME);
		register(DataTypeEnum.DAY);
		// Boolean gets its own comparator; all other registered types use their natural Comparable
		// order.
		register(DataTypeEnum.BOOLEAN, BooleanComparator.INSTANCE);
	}
}
