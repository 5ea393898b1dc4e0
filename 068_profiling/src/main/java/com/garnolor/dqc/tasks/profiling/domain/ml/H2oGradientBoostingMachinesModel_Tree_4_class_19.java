/*
 * Computes one tree's leaf value for a row. A single-byte set test on column 49 sits at the root.
 * Below it, nested GenModel.bitSetContains lookups on the codes in columns 47, 31, 48 and 32
 * alternate with numeric splits on column 6. The GRPSPLIT tables are static and read-only, and
 * score0 keeps no other state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_19 {

	static final double score0(double[] data) {
		double pred;
		// GRPSPLIT0 is one byte, read with an offset of 33. The positive leaf is reached only when
		// this lookup reports the code as contained.
		if (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])) {
			if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) {
				if (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) {
					if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) {
						if (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[48])) {
							pred = -0.09854049F;
						}
						else {
							pred = -0.09839306F;
						}
					}
					else if (data[6] < 50.5D) {
						pred = -0.09800699F;
					}
					else {
						pred = -0.09743891F;
					}
				}
				else if (!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])) {
					if (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[32])) {
						pred = -0.09761612F;
					}
					else {
						pred = -0.097559996F;
					}
				}
				else {
					pred = -0.097440496F;
				}
			}
			else if (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])) {
				// Column 6 is split at 16.5 here but at 50.5 in the other subtree, so the same
				// value can fall on different sides depending on the path taken.
				if (data[6] < 16.5D) {
					pred = -0.09758245F;
				}
				else if (!GenModel.bitSetContains(GRPSPLIT8, 0, (int) data[47])) {
					pred = -0.0974596F;
				}
				else {
					pred = -0.09751994F;
				}
			}
			else {
				pred = -0.09730154F;
			}
		}
		else {
			pred = 0.17060563F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {1};
	public static final byte[] GRPSPLIT1 = new byte[] {-97, -76, 66, 63, -1, 15};
	public static final byte[] GRPSPLIT2 = new byte[] {-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
	public static final byte[] GRPSPLIT3 = new byte[] {63, -1, -105, 126};
	public static final byte[] GRPSPLIT4 = new byte[] {-2, -33, -11, 7};
	public static final byte[] GRPSPLIT5 = new byte[] {-3, -17, 33, -46, 31, -124, -97, 74, -50, 27, 3};
	public static final byte[] GRPSPLIT6 = new byte[] {-3, -1, -97, -1, 95, -1, -1, -1, -1, 63};
	public static final byte[] GRPSPLIT7 = new byte[] {-55, -105, -5, -59, -61, 31};
	public static final byte[] GRPSPLIT8 = new byte[] {-1, -33, -1, -10, 5};
}
