/*
 * Scores one input row against a single fixed decision tree and returns the leaf value it lands
 * on. score0 reads numeric columns of data through threshold or equality tests and reads
 * categorical codes through GenModel.bitSetContains lookups against the static GRPSPLIT byte
 * tables. Nothing is written between calls, so calls are independent and may run in any order. The
 * caller must pass an array long enough for every index read, up to 47 here.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_12 {

	static final double score0(double[] data) {
		double pred;
		// Only a row whose column 6 equals exactly 39.0 reaches the two positive leaves below. A
		// NaN makes != true, so it stays in this negative subtree.
		if (data[6] != 39.0) {
			// The (int) cast truncates the column value toward zero before the set lookup, and a
			// NaN becomes 0.
			if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) {
				if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) {
					if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) {
						if (data[39] < 14.5) {
							pred = -0.09865397F;
						}
						else {
							pred = -0.09831362F;
						}
					}
					else if (data[5] < 44.528106689453125D) {
						pred = -0.09801099F;
					}
					else {
						pred = -0.09743075F;
					}
				}
				else if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])) {
					if (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32])) {
						pred = -0.097616106F;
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
				if (data[5] < 16.657514572143555D) {
					if (data[4] < 958.0D) {
						pred = -0.09759147F;
					}
					else {
						pred = -0.09757763F;
					}
				}
				else if (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])) {
					pred = -0.09745718F;
				}
				else {
					pred = -0.09752054F;
				}
			}
			else {
				pred = -0.09731046F;
			}
		}
		else if (data[8] < 35.0D) {
			pred = 0.14029105F;
		}
		else {
			pred = 0.17720264F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {-97, -76, 66, 63, -1, 15};
	public static final byte[] GRPSPLIT1 = new byte[] {-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
	public static final byte[] GRPSPLIT2 = new byte[] {63, -1, -73, 126};
	public static final byte[] GRPSPLIT3 = new byte[] {-3, -17, 33, -46, 31, -124, -97, 74, -50, 27, 3};
	public static final byte[] GRPSPLIT4 = new byte[] {-3, -1, -97, -1, 95, -1, -1, -1, -1, 63};
	public static final byte[] GRPSPLIT5 = new byte[] {-55, -105, -5, -59, -61, 29};
	public static final byte[] GRPSPLIT6 = new byte[] {-1, -33, -1, -10, -27, 1};
}
