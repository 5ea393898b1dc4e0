/*
 * Computes one tree's leaf value for a row by walking nested comparisons on numeric columns and
 * GenModel.bitSetContains lookups into the static GRPSPLIT tables. The method keeps no state, and
 * the tables are only read. The result is a float constant widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_14 {

	static final double score0(double[] data) {
		double pred;
		// A NaN fails every < test, so a NaN in column 76 goes straight to the 0.18265985 leaf.
		if (data[76] < 0.5D) {
			if (data[71] < 0.5D) {
				if (data[41] < 25.0D) {
					if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) {
						if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) {
							pred = -0.0980556F;
						}
						else {
							pred = -0.097574346F;
						}
					}
					else if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) {
						pred = -0.09753777F;
					}
					else {
						pred = -0.09728481F;
					}
				}
				else if (data[1] < 443.5D) {
					pred = 0.10748467F;
				}
				else {
					pred = -0.09768699F;
				}
			}
			else if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) {
				if (data[5] < 6.084124565124512D) {
					pred = 0.112891465F;
				}
				else {
					pred = -0.108709745F;
				}
			}
			else {
				pred = 0.17286299F;
			}
		}
		else {
			pred = 0.18265985F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {-97, -76, 66, 63, -1, 15};
	public static final byte[] GRPSPLIT1 = new byte[] {-3, -1, -1, -34, -1, -1, -2, -1, -1, -2, 3};
	public static final byte[] GRPSPLIT2 = new byte[] {-55, -105, -5, -59, -53, 29};
	public static final byte[] GRPSPLIT3 = new byte[] {0, 0, 32, 1};
}
