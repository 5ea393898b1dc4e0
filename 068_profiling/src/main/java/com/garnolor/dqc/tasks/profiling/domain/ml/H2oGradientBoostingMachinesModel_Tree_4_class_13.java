/*
 * Maps one row to one leaf value of a single fixed decision tree. score0 branches on numeric
 * thresholds, exact-value tests and GenModel.bitSetContains lookups into the static GRPSPLIT
 * tables, then widens the float leaf constant to double. No field changes during scoring, so
 * repeated or concurrent calls give the same result for the same row. The array must be long
 * enough for index 77.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_13 {

	static final double score0(double[] data) {
		double pred;
		// Only data[8] == 17.0 reaches the positive leaves, and a NaN counts as unequal.
		if (data[8] != 17.0D) {
			if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) {
				if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) {
					if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) {
						if (data[39] < 14.5D) {
							pred = -0.09865397F;
						}
						else {
							pred = -0.09831362F;
						}
					}
					else if (data[5] < 44.528106689453125D) {
						pred = -0.098007925F;
					}
					else {
						pred = -0.0974311F;
					}
				}
				else if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])) {
					if (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32])) {
						pred = -0.09761611F;
					}
					else {
						pred = -0.097559996F;
					}
				}
				else {
					pred = -0.097440496F;
				}
			}
			else if (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])) {
				// Unlike the other lookups in this method, this one passes an offset of 2. The
				// same table would give different answers if the offset were changed to match its
				// neighbours.
				if (!GenModel.bitSetContains(GRPSPLIT6, 2, (int) data[47])) {
					pred = -0.09747537F;
				}
				else if (data[77] < 0.5D) {
					pred = -0.09754376F;
				}
				else {
					pred = -0.09758589F;
				}
			}
			else {
				pred = -0.09730176F;
			}
		}
		else if (data[30] < 0.6367188096046448D) {
			pred = 0.19398081F;
		}
		else {
			pred = 0.052331515F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {-97, -76, 66, 63, -1, 15};
	public static final byte[] GRPSPLIT1 = new byte[] {-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
	public static final byte[] GRPSPLIT2 = new byte[] {63, -1, -73, 126};
	public static final byte[] GRPSPLIT3 = new byte[] {-3, -17, 33, -46, 31, -124, -97, 74, -50, 27, 3};
	public static final byte[] GRPSPLIT4 = new byte[] {-3, -1, -97, -1, 95, -1, -1, -1, -1, 63};
	public static final byte[] GRPSPLIT5 = new byte[] {-55, -105, -5, -59, -61, 29};
	public static final byte[] GRPSPLIT6 = new byte[] {-7, 119, -65, 120, -69, 3};
}
