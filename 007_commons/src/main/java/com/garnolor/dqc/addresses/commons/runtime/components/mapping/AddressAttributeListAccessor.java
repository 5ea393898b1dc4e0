package com.garnolor.dqc.addresses.commons.runtime.components.mapping;

import com.garnolor.dqc.addresses.commons.model.AddressAttribute;

/**
 * Class for accessing {@code int} attribute values at the positions given by the corresponding
 * {@link AddressAttribute}s and converting the list of these attribute values to the {@code int[][]} structure
 * with only one element.
 *
 */
public class AddressAttributeListAccessor extends SimpleAttributeListAccessor {

	/**
	 * Builds the array of all attribute positions that should be retrieved for the elements of
	 * given {@code AddressAttribute}.
	 */
	public AddressAttributeListAccessor(AddressAttribute[] attrs) {
		// The order of positions follows the order of attrs, so list element i of getList and
		// setList maps to attrs[i].
		super(extractPositions(attrs));
	}

	/**
	 * Builds the array of all attribute positions that should be retrieved for the elements of
	 * given {@code attrs}.
	 */
	private static int[] extractPositions(AddressAttribute[] attrs) {
		int[] positions = new int[attrs.length];
		for (int i = 0; i < attrs.length; i++) {
			// No null check: a null element in attrs throws here, and an empty array gives an
			// accessor whose getList returns one empty row.
			positions[i] = attrs[i].attributeIndex;
		}
		return positions;
	}

}
