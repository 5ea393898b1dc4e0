package com.garnolor.dqc.model.elements.data;

/**
 * Two-way conversion between a source and a target format.
 */
public interface IRecordConvertor {

	/**
	 * @param rec
	 *            record in source format
	 * @return record in target format
	 */
	public IRecord convertTo(IRecord rec);

	/**
	 * @param rec
	 *            record in target format
	 * @return record in source format
	 */
	public IRecord convertFrom(IRecord rec);

}
