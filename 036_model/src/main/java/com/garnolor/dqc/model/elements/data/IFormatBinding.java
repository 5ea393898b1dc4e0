/*
 * Reads and writes one value in a record; NO_BINDING returns null on every read and ignores every
 * write.
 */
package com.garnolor.dqc.model.elements.data;

public interface IFormatBinding {

	public Object get(IRecord rec);

	public void set(IRecord rec, Object value);

	IFormatBinding NO_BINDING = new IFormatBinding() {
		@Override
		public Object get(IRecord rec) {
			return null;
		}

		@Override
		public void set(IRecord rec, Object value) {
		}
	};

}
