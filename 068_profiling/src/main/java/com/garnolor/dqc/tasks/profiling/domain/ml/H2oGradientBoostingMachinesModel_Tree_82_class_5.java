/*
 * Scores one feature row through a fixed binary decision tree and returns the leaf as a double.
 * Three splits test integer-cast values of data[49], data[47] and data[31] against the byte
 * tables, each with its own offset argument. The remaining splits are numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_82_class_5 {
  static final double score0(double[] data) {
    // data[16] is split three times, into four bands. Example: data[49] not in GRPSPLIT0, data[47]
    // in GRPSPLIT1 and data[16]=0.002 pass 0.003906250465661287 but fail 0.0005187988863326609.
    // That path returns 0.05808513.
    double pred = ((double) ((GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49]))
        ? 0.09395043f
        : ((GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]))
          ? ((data[16] < 0.003906250465661287)
            ? ((data[16] < 0.0005187988863326609) ? ((data[5] < 15.226545333862305) ? -0.095653206f
              : -0.09565248f) : 0.05808513f)
            : ((data[16] < 0.01168823428452015)
              ? ((data[8] < 10.5) ? -0.09565226f
                : 0.09317717f)
              : ((data[0] < 996.5) ? -0.0956522f
                : -0.095652185f)))
          : ((data[2] < 390.5) ? ((GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]))
            ? -0.09565247f
            : -0.09565235f) : -0.09565284f))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)-119, (byte)-48};
  public static final byte[] GRPSPLIT1 = new byte[]{(byte)-1, (byte)123, (byte)-1, (byte)-2, (byte)-1, (byte)31};
  public static final byte[] GRPSPLIT2 = new byte[]{(byte)-1, (byte)-9, (byte)-1, (byte)-1, (byte)-2, (byte)-1, (byte)-1, (byte)3};
}
