package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.expressions.compile.FunctionRegistry;

/**
 * General functions utility class. It allows to initialize general functions.
 */
public class GeneralFunctions {
	/**
	 * Registers all built-in general functions in the global registry
	 */
	public static void registerAll() {
		// Each factory is registered once in the global default registry; calling this again
		// registers them again.
		FunctionRegistry.registerDefault(new NvlFunctorFactory());
		FunctionRegistry.registerDefault(new IifFunctorFactory());
		FunctionRegistry.registerDefault(new CaseFunctorFactory());
		FunctionRegistry.registerDefault(new DecodeFunctorFactory());
		FunctionRegistry.registerDefault(new SequenceFunctorFactory());
		FunctionRegistry.registerDefault(new RandomFunctorFactory());
		FunctionRegistry.registerDefault(new RandomUUIDFunctorFactory());
		FunctionRegistry.registerDefault(GeoDistanceFunction.INSTANCE);
	}
}
