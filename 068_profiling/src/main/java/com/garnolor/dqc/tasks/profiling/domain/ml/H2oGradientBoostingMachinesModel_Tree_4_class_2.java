/*
 * Returns a single decision tree's leaf value for a row, using numeric thresholds on columns 56,
 * 22 and 12 and GenModel.bitSetContains lookups on the codes in columns 49, 47 and 48. The method
 * is stateless apart from reading its static tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_2 {

	static final double score0(double[] data) {
		double pred;
		// For example, data[56] = 1.0 skips every other test and returns 0.17950006.
		if (data[56] < 0.5D) {
			if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) {
				if (data[22] < 0.0006180775817483664D) {
					if (data[12] < 4.5D) {
						if (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])) {
							pred = -0.09800438F;
						} else {
							pred = -0.09760682F;
						}
					} else if (!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])) {
						pred = -0.09885334F;
					} else {
						// This leaf is close to zero, unlike the values of about -0.098 around it.
						pred = -0.0012416198F;
					}
				} else {
					pred = 0.08638626F;
				}
			} else {
				pred = 0.1475047F;
			}
		} else {
			pred = 0.17950006F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {0, 16, 2, 0};
	public static final byte[] GRPSPLIT1 = new byte[] {-97, -75, 122, 127, -1, 15};
	public static final byte[] GRPSPLIT2 = new byte[] {63, -33, -36, -1, 1};
}
