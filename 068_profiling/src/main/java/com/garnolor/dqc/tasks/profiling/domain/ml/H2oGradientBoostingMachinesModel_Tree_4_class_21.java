/*
 * Maps a row to one leaf of a fixed decision tree. Column 41 is split twice along the path, first
 * at 34.5 and then at 9.5, and the other splits mix numeric thresholds with
 * GenModel.bitSetContains lookups into the static GRPSPLIT tables. The method has no side effects.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_21 {

	static final double score0(double[] data) {
		double pred;
		// A NaN fails this < and is handled by the right-hand subtree keyed on column 39.
		if (data[41] < 34.5D) {
			if (data[71] < 0.5D) {
				if (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[47])) {
					if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) {
						if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) {
							pred = -0.09857065F;
						}
						else {
							pred = -0.09798792F;
						}
					}
					else if (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])) {
						pred = -0.09759922F;
					}
					else {
						pred = -0.097447656F;
					}
				}
				else if (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])) {
					if (data[5] < 16.832904815673828D) {
						pred = -0.097584695F;
					}
					else {
						pred = -0.09748373F;
					}
				}
				else {
					pred = -0.09728481F;
				}
			}
			else if (data[41] < 9.5D) {
				pred = 0.24938211F;
			}
			else {
				pred = -0.057674903F;
			}
		}
		else if (data[39] < 57.0D) {
			if (data[36] != 3.0D) {
				pred = 0.14266816F;
			}
			else {
				pred = 0.18688387F;
			}
		}
		else if (data[7] < 1.05094313621521D) {
			pred = -0.101877436F;
		}
		else {
			pred = 0.15741052F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {-97, -76, 66, 63, -1, 15};
	public static final byte[] GRPSPLIT1 = new byte[] {-3, -1, -1, -34, -1, -1, -2, -1, -1, -2, 3};
	public static final byte[] GRPSPLIT2 = new byte[] {63, -1, -73, 126};
	public static final byte[] GRPSPLIT3 = new byte[] {-3, -17, 33, -46, 31, -124, -97, 90, -50, 27, 3};
	public static final byte[] GRPSPLIT4 = new byte[] {-55, -105, -5, -59, -53, 29};
}
