/*
 * Scores a feature row through a fixed binary decision tree and returns the leaf as a double. One
 * split looks up the integer-cast data[47] in GRPSPLIT0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_0 {
  static final double score0(double[] data) {
    // Example: data[7]=2, data[47] not in the set, data[22]=0.001, data[50]=1 and data[2]=500
    // yield 0.08146432.
    double pred = ((double) ((data[7] < 3.485917091369629)
        ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
          ? 0.09565339f
          : ((data[22] < 0.0033376191277056932)
            ? ((data[50] < 0.5) ? ((data[10] < 1.5) ? -0.095652536f
              : -0.095652826f) : ((data[2] < 780.5) ? 0.08146432f
              : -0.095652185f))
            : -0.0956544f))
        : 0.029522981f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)33, (byte)0, (byte)56};
}
