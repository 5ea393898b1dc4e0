/*
 * Returns one decision tree's leaf value for a row, mainly through numeric thresholds on columns
 * 95, 21, 7 and 37, plus a single GenModel.bitSetContains lookup. The method keeps no state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_4_class_3 {

	static final double score0(double[] data) {
		double pred;
		if (data[95] < 0.5D) {
			if (data[21] < 0.1796875149011612D) {
				// Column 7 is split at 2.3587 and then again at 1.8520. Values from 1.852 up to
				// but not including 2.3587 go to the column 67 test.
				if (data[7] < 2.358734369277954D) {
					if (data[7] < 1.8519749641418457D) {
						if (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) {
							pred = -0.09867938F;

						}
						else {
							pred = -0.09788296F;
						}
					}
					else if (data[67] < 0.5D) {
						pred = -0.0985303F;
					}
					else {
						pred = -0.097665384F;
					}
				}
				else if (data[37] < 859.5D) {
					pred = 0.14438471F;
				}
				else if (data[7] < 3.124854564666748D) {
					pred = -0.098578736F;
				}
				else {
					pred = -0.097611286F;
				}
			}
			else if (data[37] < 957.0D) {
				pred = 0.18863885F;
			}
			else {
				pred = -0.10074467F;
			}
		}
		else {
			pred = 0.18923984F;
		}
		return pred;
	}

	public static final byte[] GRPSPLIT0 = new byte[] {63, -1, -73, 127, -2, 31};
}
