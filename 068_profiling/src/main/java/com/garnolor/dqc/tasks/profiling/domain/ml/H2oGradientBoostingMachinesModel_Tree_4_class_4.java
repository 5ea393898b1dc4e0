/*
 * Scores a row through one decision tree: a set test on column 31 with an offset of 23 at the
 * root, then numeric and exact-value splits on columns 9, 12, 6 and 28, plus two
 * GenModel.bitSetContains lookups. Only static read-only tables are shared.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_4 {

	static final double score0(double[] data) {
		double pred;
		if (!GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])) {
			if (data[9] < 3.5D) {
				// Within data[9] < 3.5, only exactly 2.0 returns the positive 0.18351391, and
				// values such as 1.0 or 3.0 return -0.10661783. A NaN never reaches this test,
				// because it fails the < above.
				if (data[9] != 2.0D) {
					pred = -0.10661783F;
				}
				else {
					pred = 0.18351391F;
				}
			}
			else if (data[12] < 4.5D) {
				if (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34])) {
					pred = -0.09893069F;
				}
				else if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])) {
					pred = -0.09933668F;
				}
				else {
					pred = -0.09351975F;
				}
			}
			else if (data[6] < 10.5D) {
				pred = 0.21292739F;
			}
			else if (data[28] < 0.0546875074505806D) {
				pred = -0.0975232F;
			}
			else {
				pred = -0.09986637F;
			}
		}
		else {
			pred = 0.20627107F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {-123, 0, 0, 0, 0, 0, 13};
	public static final byte[] GRPSPLIT1 = new byte[] {19, -1, -71, -6, 95, 116, 120, -9, 11};
	public static final byte[] GRPSPLIT2 = new byte[] {-1, -17, -69, 63, -17, -73, 15, -5, -2, 23};
}
