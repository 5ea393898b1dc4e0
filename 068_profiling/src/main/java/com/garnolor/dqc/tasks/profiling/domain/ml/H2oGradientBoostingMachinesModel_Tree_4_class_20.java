/*
 * Walks one decision tree for a row. At the root is a set test on column 31 with an offset of 16.
 * Below it come an exact test on column 10, numeric thresholds, and further
 * GenModel.bitSetContains lookups into the static GRPSPLIT tables. The method has no state of its
 * own.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_20 {

	static final double score0(double[] data) {
		double pred;
		// Codes contained in GRPSPLIT0 go to the else branch, which always returns a positive
		// leaf.
		if (!GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[31])) {
			// Any value other than exactly 2.0 takes this subtree, NaN included.
			if (data[10] != 2.0D) {
				if (data[22] < 0.0011458334047347307D) {
					if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) {
						if (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[49])) {
							pred = -0.09873954F;
						}
						else {
							pred = -0.09823395F;
						}
					}
					else if (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])) {
						pred = -0.09791841F;
					}
					else {
						pred = -0.09752208F;
					}
				}
				else {
					pred = -0.099649675F;
				}
			}
			else if (data[37] < 937.5D) {
				pred = -0.09809462F;
			}
			else {
				pred = 0.08216816F;
			}
		}
		else if (!GenModel.bitSetContains(GRPSPLIT4, 13, (int) data[35])) {
			pred = 0.1736753F;
		}
		else {
			pred = 0.19569644F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {79, -95, -3, 101, -15, -65, 123, 16, 2};
	public static final byte[] GRPSPLIT1 = new byte[] {63, -1, -73, 126, -2, 7};
	public static final byte[] GRPSPLIT2 = new byte[] {-1, -9, -66, -1, 7};
	public static final byte[] GRPSPLIT3 = new byte[] {-1, -68, -26, -1, -1, 3};
	public static final byte[] GRPSPLIT4 = new byte[] {21, -112, 77, 0, -92, -83, -126};
}
