/*
 * Scores one feature row through a fixed binary decision tree and returns the leaf as a double.
 * data[3] at 86.5 chooses between two large subtrees. Set tests look up the integer-cast data[47],
 * data[48] and data[34] in the three byte tables, the last two with offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_10 {
  static final double score0(double[] data) {
    // Example: data[3]=90, data[28]=1.0, data[4]=300 and data[5]=20 take the second subtree past
    // 207.5 and return 0.024197124. On the first side, data[3] is split again at 61.5 and 49.5, so
    // the same feature narrows twice along one path. The data[25] split yields -0.09565218 on both
    // sides, so it never changes the result.
    double pred = ((double) ((data[3] < 86.5)
        ? ((GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]))
          ? ((data[39] < 33.5) ? ((data[3] < 61.5) ? ((data[37] < 313.5) ? -0.09565244f
            : -0.09565222f) : ((data[30] < 0.6250000596046448) ? -0.09565219f
            : 0.08295658f)) : ((data[41] < 14.5) ? -0.095653184f
            : ((data[3] < 49.5) ? -0.09565235f
              : -0.095652334f)))
          : ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[48]))
            ? ((data[50] < 0.5) ? ((data[8] < 8.5) ? -0.09565254f
              : -0.095653266f) : -0.09565218f)
            : -0.095652275f))
        : ((data[28] < 0.9902344942092896)
          ? ((data[37] < 486.5)
            ? ((data[29] < 0.0234375037252903) ? ((data[25] < 0.17407897114753723) ? -0.09565218f
              : -0.09565218f) : ((GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[34])) ? -0.09565218f
              : -0.09565243f))
            : ((data[30] < 0.2226562798023224) ? -0.09565244f
              : -0.095652275f))
          : ((data[4] < 207.5) ? 0.073036134f
            : ((data[5] < 29.913822174072266) ? 0.024197124f
              : -0.0956527f)))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-9, (byte)-19, (byte)-2, (byte)-17, (byte)31};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)-9, (byte)-1, (byte)-1};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-33, (byte)-1, (byte)-1, (byte)-1, (byte)127, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)31};
}
