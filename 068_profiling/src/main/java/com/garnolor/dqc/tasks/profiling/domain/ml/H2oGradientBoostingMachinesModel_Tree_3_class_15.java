/*
 * Returns one tree's leaf for a feature row, mainly through thresholds on data[10], data[22],
 * data[12] and data[39] and a single set test on (int) data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_3_class_15 {
  static final double score0(double[] data) {
    // Example: data[10]=2.0 with data[39]=10 returns 0.2119351; GRPSPLIT0 is read with offset 4.
    double pred = (double) ((data[10] != 2.0)
        ? ((data[22] < 0.002843156922608614)
            ? ((!(hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 4, (int) (data[32]) ) ) ) ? ((data[12] != 4.0) ? ((data[71] < 0.5) ? -0.09821302F : -0.099542476F) : 0.16911432F) : 0.11529538F)
            : 0.14218487F)
        : ((data[39] < 7.0) ? 0.1405092F : 0.2119351F));
    return pred;
    }

      public static final byte [] GRPSPLIT0 = new byte[] {
    69, 18, -127, -6, -125, -26, -116, -38, -79, 2
  };
}
