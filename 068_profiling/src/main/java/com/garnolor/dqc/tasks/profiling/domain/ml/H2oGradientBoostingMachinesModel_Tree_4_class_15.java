/*
 * Returns one decision tree's leaf value for a row, using numeric thresholds plus two
 * GenModel.bitSetContains lookups into static byte tables. No state is shared beyond those
 * read-only tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_15 {

	static final double score0(double[] data) {
		double pred;
		// Any value except exactly 2.0 enters here, NaN included. Rows equal to 2.0 are split only
		// on column 39.
		if (data[10] != 2.0D) {
			if (data[22] < 0.002843156922608614D) {
				if (data[71] < 0.5D) {
					if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) {
						if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) {
							pred = -0.09813146F;
						}
						else {
							pred = -0.09758276F;
						}
					}
					else if (data[9] < 22.5D) {
						pred = -0.097622F;
					}
					else {
						pred = -0.09746062F;
					}
				}
				else if (data[9] < 11.5D) {
					if (data[4] < 941.5D) {
						pred = -0.10010316F;
					}
					else {
						pred = -0.09752498F;
					}
				}
				else {
					pred = 0.16504261F;
				}
			}
			else {
				pred = 0.11761717F;
			}
		}
		else if (data[39] < 7.0D) {
			pred = 0.11206153F;
		}
		else {
			pred = 0.16880436F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {-97, -67, 90, 61, -1, 15};
	public static final byte[] GRPSPLIT1 = new byte[] {-3, -1, -2, -33, -1, -1, -1, -1, -1, -2, 3};
}
