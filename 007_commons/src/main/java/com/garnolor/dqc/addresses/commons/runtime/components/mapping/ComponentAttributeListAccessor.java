package com.garnolor.dqc.addresses.commons.runtime.components.mapping;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.model.components.UnionEntityComponent;
import com.garnolor.dqc.addresses.commons.runtime.components.DictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.runtime.components.IAddressComponentFactory;
import com.garnolor.dqc.addresses.commons.util.CartesianGenerator;
import com.garnolor.dqc.commons.util.AssertUtil;

/**
 * Class for accessing {@code int} entity values and converting the list of entity values to the {@code int[][]}
 * structure.
 * <p>
 * Each component is one dimension; a union component contributes the values of all its sub-components to its
 * dimension, an atomic component contributes a single value. The result is the cartesian product of all dimensions.
 *
 */
public class ComponentAttributeListAccessor implements IAttributeListAccessor {

	/** Attribute accessors grouped by dimensions */
	private IAttributeAccessor[][] dimAccessors;

	/**
	 * Creates new {@link ComponentAttributeListAccessor} for the given array of {@link IAddressComponentRuntime}s
	 */
	public ComponentAttributeListAccessor(IAddressComponentRuntime[] comps) {
		dimAccessors = new IAttributeAccessor[comps.length][];
		int[] dimCards = new int[comps.length];
		for (int i = 0; i < comps.length; i++) {
			// Every component, union or atomic, must be a DictionaryAddressComponentRuntime or
			// this cast fails.
			DictionaryAddressComponentRuntime dacr = (DictionaryAddressComponentRuntime) comps[i];
			IAddressComponentFactory cf = comps[i].getRegistratingFactory();
			if (comps[i].getConfig() instanceof UnionEntityComponent) {
				UnionEntityComponent uac = (UnionEntityComponent) comps[i].getConfig();
				EntityComponentReference[] subs = uac.getComponents();
				// A union with N sub-components gives a dimension of size N. For example,
				// dimensions of sizes 2, 1 and 3 yield 2*1*3 = 6 rows from getList.
				dimCards[i] = subs.length;
				dimAccessors[i] = new IAttributeAccessor[subs.length];
				for (int j = 0; j < subs.length; j++) {
					// Sub-components are resolved through the factory that registered the union,
					// so they must be registered with that same factory.
					DictionaryAddressComponentRuntime sdacr = (DictionaryAddressComponentRuntime) cf.getComponentById(
							subs[j].getId());
					// The union runtime is passed so each sub-component value is translated into
					// the union's value space.
					dimAccessors[i][j] = createAttributeAccessor(sdacr, dacr);
				}
			} else {
				dimCards[i] = 1;
				IAttributeAccessor aa = createAttributeAccessor(dacr, null);
				dimAccessors[i] = new IAttributeAccessor[1];
				dimAccessors[i][0] = aa;
			}
		}
	}

	/**
	 * Creates new attribute accessor for the given atomic component {@code ec} that needs to be unified to parent
	 * union component {@code uac}
	 */
	private IAttributeAccessor createAttributeAccessor(DictionaryAddressComponentRuntime ec,
			DictionaryAddressComponentRuntime uac) {
		IAttributeAccessor aa = null;
		if (uac != null) {
			aa = new UnionAttributeAccessor(ec, uac);
		} else {
			aa = new AttributeAccessor(ec);
		}
		return aa;
	}

	@Override
	public int[][] getList(int[] attrs) {
		int[][] dimensions = calculateDimensions(attrs);
		// Each row of the result picks one value per dimension; atomic dimensions repeat the same
		// value in every row.
		return CartesianGenerator.calculate(dimensions);
	}

	private int[][] calculateDimensions(int[] attrs) {
		int[][] dimensions = new int[dimAccessors.length][];
		for (int i = 0; i < dimAccessors.length; i++) {
			dimensions[i] = new int[dimAccessors[i].length];
			for (int j = 0; j < dimAccessors[i].length; j++) {
				dimensions[i][j] = dimAccessors[i][j].getAttributeValue(attrs);
			}
		}
		return dimensions;
	}

	@Override
	public void setList(int[] attrs, int[] list) {
		AssertUtil.assertEquals(dimAccessors.length, list.length,
				"Tried to set list of different length!");
		for (int i = 0; i < dimAccessors.length; i++) {
			// Only single-accessor dimensions can be written, because a union value cannot be
			// split back into one of several sub-components.
			AssertUtil.assertTrue(dimAccessors[i].length == 1,
					"Cannot use union components for setting into attribute list");
			dimAccessors[i][0].setAttributeValue(attrs, list[i]);
		}
	}

}
