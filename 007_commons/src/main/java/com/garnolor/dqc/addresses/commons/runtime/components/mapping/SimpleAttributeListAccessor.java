package com.garnolor.dqc.addresses.commons.runtime.components.mapping;

import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Class for accessing {@code int} attribute values by position from the given attribute array
 * and converting the list of these attribute values to the {@code int[][]} structure with only one element.
 * 
 */
public class SimpleAttributeListAccessor implements IAttributeListAccessor {

	/** The list of attribute positions that should be retrieved from an attribute array. */
	protected final int[] positions;

	/**
	 * Creates new {@link SimpleAttributeListAccessor} for the given attribute positions {@code positions}
	 */
	public SimpleAttributeListAccessor(int[] positions) {
		// The array is stored without copying, so changes the caller makes to it later alter this
		// accessor.
		this.positions = positions;
	}

	@Override
	public int[][] getList(int[] attrs) {
		int[] list = new int[positions.length];
		for (int i = 0; i < positions.length; i++) {
			list[i] = attrs[positions[i]];
		}
		// The result always has exactly one row, unlike the cartesian result of the
		// component-based accessor.
		return new int[][]{list};
	}

	@Override
	public void setList(int[] attrs, int[] list) {
		// The list length must equal the number of positions; duplicate positions let later list
		// entries overwrite earlier ones.
		AssertUtil.assertEquals(positions.length, list.length,
				"Tried to set list of different length!");
		for (int i = 0; i < positions.length; i++) {
			attrs[positions[i]] = list[i];
		}
	}

}
