/*
 * Produces one tree's leaf value for a row. After a numeric root split on column 24, the tree
 * mostly tests the categorical codes in columns 47, 31 and 32 with GenModel.bitSetContains against
 * static tables, with a few numeric splits in between. The result is a float leaf widened to
 * double. Calls share nothing but those read-only tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_22 {

	static final double score0(double[] data) {
		double pred;
		// Any data[24] of 0.7441407442 or more, or a NaN, returns 0.18089822 without further
		// tests.
		if (data[24] < 0.7441407442092896D) {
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
					else if (data[95] < 0.5D) {
						pred = -0.09804885F;
					}
					else {
						pred = -0.097395845F;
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
				if (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])) {
					// This leaf returns exactly 0.0, while every other negative leaf in this
					// method is about -0.097.
					pred = 0.0F;
				}
				else if (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[47])) {
					pred = -0.09760241F;
				}
				else {
					pred = -0.09762057F;
				}
			}
			else if (data[12] < 4.5D) {
				pred = -0.097285226F;
			}
			else {
				pred = -0.09746807F;
			}
		}
		else {
			pred = 0.18089822F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {-97, -75, 74, 63, -1, 15};
	public static final byte[] GRPSPLIT1 = new byte[] {-3, -17, -1, -42, -2, -1, -2, -1, -1, -2, 3};
	public static final byte[] GRPSPLIT2 = new byte[] {63, -1, -73, 126};
	public static final byte[] GRPSPLIT3 = new byte[] {-3, -17, 33, -46, 31, -124, -97, 74, -50, 27, 3};
	public static final byte[] GRPSPLIT4 = new byte[] {-3, -1, -97, -1, 95, -1, -1, -1, -1, 63};
	public static final byte[] GRPSPLIT5 = new byte[] {-55, -75, -21, -59, -5, 29};
	public static final byte[] GRPSPLIT6 = new byte[] {-1, -2, -9, -1, -1, 15};
	public static final byte[] GRPSPLIT7 = new byte[] {-1, -2, -9, -1, -1, 1};
}
