/*
 * Scores a row through one decision tree. The root tests the code in column 49 for set membership,
 * and column 39 is split twice, at 108.0 and then 150.5. Only the static byte tables and the input
 * array are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_18 {

	static final double score0(double[] data) {
		double pred;
		// This lookup uses an offset of 2, so the same code can map to a different table position
		// than it would in the offset-0 lookups below.
		if (!GenModel.bitSetContains(GRPSPLIT0, 2, (int) data[49])) {
			if (data[39] < 108.0D) {
				if (!GenModel.bitSetContains(GRPSPLIT1, 9, (int) data[47])) {
					if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) {
						pred = -0.10921192F;
					} else if (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[31])) {
						pred = -0.09800859F;
					} else {
						pred = -0.09757254F;
					}
				} else {
					pred = 0.11252868F;
				}
			} else if (data[39] < 150.5D) {
				pred = 0.16125031F;
			} else {
				pred = -0.09760572F;
			}
		} else {
			pred = 0.18028443F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {-111, 2, 0, 72};
	public static final byte[] GRPSPLIT1 = new byte[] {9, 66, 48, 39, 4};
	public static final byte[] GRPSPLIT2 = new byte[] {63, -1, -11, 127, -2, 31};
	public static final byte[] GRPSPLIT3 = new byte[] {-1, -19, -1, -42, -2, -1, -2, -1, -1, -2, 3};
}
