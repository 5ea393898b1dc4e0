/*
 * Produces one decision tree's leaf value for a row. The root is a set-membership test on the code
 * in column 47, and deeper splits mix numeric thresholds with GenModel.bitSetContains lookups into
 * the static GRPSPLIT tables, which are read, never written. The call has no side effects.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_17 {

	static final double score0(double[] data) {
		double pred;
		// A code found in GRPSPLIT0 short-circuits to 0.17318986, and the rest of the tree is
		// skipped.
		if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
			if (data[1] < 111.5D) {
				// For example, with data[1] = 100, a data[27] of 0.99 returns 0.3044317, the
				// largest leaf here. A NaN fails < and also lands there.
				if (data[27] < 0.9824219942092896D) {
					if (!GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31])) {
						pred = -0.09813636F;
					}
					else if (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[35])) {
						pred = -0.09758327F;
					}
					else {
						pred = -0.09723764F;
					}
				}
				else {
					pred = 0.3044317F;
				}
			}
			else if (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])) {
				if (data[43] < 99.91229248046875D) {
					if (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])) {
						pred = -0.097964704F;
					}
					else {
						pred = -0.09803836F;
					}
				}
				else {
					pred = -0.1007248F;
				}
			}
			else {
				pred = 0.102146566F;
			}
		}
		else {
			pred = 0.17318986F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {54, 72, 4, 0};
	public static final byte[] GRPSPLIT1 = new byte[] {-1, -10, 127, 107, -1, 127, -1, -1, 127, -1, 1};
	public static final byte[] GRPSPLIT2 = new byte[] {-65, 119, 37, -39, 38, 69, -37, -82, -69};
	public static final byte[] GRPSPLIT3 = new byte[] {59, 36, 67, 33, 33, 14};
	public static final byte[] GRPSPLIT4 = new byte[] {-17, -17, -42, -49, 127};
}
