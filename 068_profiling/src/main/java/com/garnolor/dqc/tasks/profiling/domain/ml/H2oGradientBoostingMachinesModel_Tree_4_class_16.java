/*
 * Evaluates one fixed decision tree on a row: numeric cut-offs on columns 43 and 6, and
 * GenModel.bitSetContains lookups on the codes in columns 47, 34 and 48. The result is a leaf
 * constant widened to double. Only the static tables are read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_16 {

	static final double score0(double[] data) {
		double pred;
		// A NaN in column 43 fails this test and falls to the branch on column 6.
		if (data[43] < 89.84375D) {
			if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) {
				if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[34])) {
					if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) {
						if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[48])) {
							pred = -0.09861071F;
						}
						else {
							pred = -0.098102234F;
						}
					}
					else if (data[5] < 43.67963790893555D) {
						pred = -0.09799344F;
					}
					else {
						pred = -0.09744414F;
					}
				}
				else {
					pred = 0.069528215F;
				}
			}
			else {
				pred = 0.31808785F;
			}
		}
		else if (data[6] < 5.0D) {
			pred = 0.19025064F;
		}
		else {
			pred = -0.09866834F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {123, 4, 70, 16, 3, 5};
	public static final byte[] GRPSPLIT1 = new byte[] {-1, 31, 88, 114, 114, 1, -22, 21, -62, -85};
	public static final byte[] GRPSPLIT2 = new byte[] {-9, -56, -65, 58, 118, 10};
	public static final byte[] GRPSPLIT3 = new byte[] {-98, -75, -21, -97};
}
