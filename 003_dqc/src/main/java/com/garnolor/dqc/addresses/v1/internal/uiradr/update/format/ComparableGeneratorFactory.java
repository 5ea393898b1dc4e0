/*
 * Maps data type names to IComparableGenerator classes and creates a generator for a name on
 * request. The three built-in names are stored upper-cased, and createGenerator upper-cases its
 * argument, so "String" and "STRING" both resolve to the string generator.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.format;

import com.garnolor.dqc.commons.util.reflect.ReflectionUtil;

import java.util.HashMap;
import java.util.Map;

public class ComparableGeneratorFactory {

	public static final String TYPE_STRING = "string";
	public static final String TYPE_NUMBER = "number";
	public static final String TYPE_DATE = "date";

	/**
	 * Keys are type names as passed to registerGenerator; because lookups upper-case the name,
	 * only upper-case keys can be found.
	 */
	private static final Map /* String-> Class */ registeredGenerators = new HashMap();
	static {
		registerGenerator(TYPE_STRING.toUpperCase(), IComparableGenerator.StringComparableGenerator.class);
		registerGenerator(TYPE_NUMBER.toUpperCase(), IComparableGenerator.LongComparableGenerator.class);
		registerGenerator(TYPE_DATE.toUpperCase(), IComparableGenerator.DateComparableGenerator.class);
	}

	public static IComparableGenerator createGenerator(String type) {
		Class clazz = (Class)registeredGenerators.get(type.toUpperCase());

		// Instantiates the registered class through ReflectionUtil, checked against
		// IComparableGenerator.
		Object obj = ReflectionUtil.createClassInstance(clazz, IComparableGenerator.class);

		return (IComparableGenerator)obj;
	}

	/**
	 * use it to register your own generators
	 */
	public static synchronized void registerGenerator(String type, Class generatorClass) {
		if (type == null || generatorClass == null) {
			throw new IllegalStateException("you must specify both name and generatorClass");
		}
		// Rejects classes that do not implement IComparableGenerator; a second registration under
		// the same name replaces the first.
		if (!IComparableGenerator.class.isAssignableFrom(generatorClass)) {
			throw new IllegalStateException(generatorClass.getName()
					+ " is not an instance of IFormatter");
		}
		registeredGenerators.put(type, generatorClass);
	}

	public static synchronized void registerGenerator(String type, String generatorClass) {
		if (generatorClass == null) {
			throw new IllegalStateException("you must provide generator class");
		}

		Class clazz;
		try {
			// A load failure of any kind is rethrown as IllegalStateException carrying the
			// exception class and message.
			clazz = Class.forName(generatorClass);
		} catch (Exception e) {
			throw new IllegalStateException("Unable to instantiate class '" + generatorClass
					+ "' : " + e.getClass().getName() + ": " + e.getMessage());
		}
		registerGenerator(type, clazz);
	}

}
