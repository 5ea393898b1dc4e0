package com.garnolor.dqc.expressions.model.util;

/**
 * Extension interface allowing to pass some additional parameters.
 * 
 */
public interface IParameterHandler {

	/** Returns prefix of provided parameters. */
	public String getPrefix();

	/** Gets value of provided parameter. */
	public String getValue(String name);

	/** Gets value of provided parameter. */
	public String getValue(String name, String dft);

	/** Sets value of provided parameter. */
	public void setValue(String name, String value);
}
