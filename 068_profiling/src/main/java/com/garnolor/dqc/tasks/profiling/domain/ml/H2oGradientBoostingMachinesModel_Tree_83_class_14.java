/*
 * Scores a feature row through a fixed binary decision tree and returns the leaf as a double.
 * data[47] is checked against GRPSPLIT0 and then, lower down, against GRPSPLIT2. data[31] is
 * checked against GRPSPLIT1 with offset 2.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_14 {
  static final double score0(double[] data) {
    // Example: data[8]=3, data[47] in both GRPSPLIT0 and GRPSPLIT2, data[4]=100 and data[76]=0
    // give 0.085888915. Only data[8] exactly 7.0 returns 0.0074838544.
    double pred = ((double) ((data[8] != 7.0)
        ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
          ? ((data[4] < 6390.5) ? ((data[76] < 0.5) ? ((GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47])) ? 0.085888915f
            : -0.013794057f) : 0.09568408f) : -0.09573734f)
          : ((data[39] < 9.5) ? ((GenModel.bitSetContains(GRPSPLIT1, 2, (int) data[31]))
            ? -0.095652424f : -0.09599778f)
            : 0.023117466f))
        : 0.0074838544f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-1, (byte)-65, (byte)-2, (byte)-1, (byte)31};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-1, (byte)-1, (byte)111, (byte)-25, (byte)-1, (byte)-9, (byte)1};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)0, (byte)32, (byte)0};
}
