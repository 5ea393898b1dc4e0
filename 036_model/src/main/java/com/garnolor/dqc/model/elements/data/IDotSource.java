/*
 * A named source of records that exposes its record format and whether it is an input.
 */
package com.garnolor.dqc.model.elements.data;

public interface IDotSource {

	public String getSourceIdentificationName();

	public IRecordFormat getRecordFormat();

	public boolean isInput();
}
