package com.garnolor.dqc.spark.util;

import com.garnolor.dqc.spark.IFunctionWrapper;
import com.garnolor.dqc.spark.IRddProvider;
import com.garnolor.dqc.spark.SparkFactory;

/**
 * Supplies the Spark implementations: each factory creates one RddProvider and one Wrapper and
 * returns the same objects on every call.
 */
public class SparkFactoryImpl extends SparkFactory {
	private final RddProvider rddProvider = new RddProvider();
	private final Wrapper wrapper = new Wrapper();

	@Override
	public IRddProvider getRddProvider() {
		return rddProvider;
	}

	@Override
	public IFunctionWrapper getFunctionWrapper() {
		return wrapper;
	}
}
