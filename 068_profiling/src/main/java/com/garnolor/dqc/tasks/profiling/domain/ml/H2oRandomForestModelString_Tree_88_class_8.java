/*
 * Walks one fixed decision tree and returns 0.0 or 1.0. The only 1.0 leaf needs data[48], data[34]
 * and data[44] all inside their bitSetContains sets, together with data[1] < 56.5 and data[58] <
 * 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_88_class_8 {
  static final double score0(double[] data) {
    // A data[48] level outside GRPSPLIT0 returns 0.0 without reading any other column. NaN in
    // data[1] or data[58] fails its `<` test and also ends at 0.0.
    double pred = (               !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])
      ? 0.0F
      :               data[1] < 56.5F
        ?               data[58] < 0.5
          ?               !GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[34])
            ? 0.0F
            :               !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[44])
              ? 0.0F
              : 1.0F
          : 0.0F
        : 0.0F
      );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
  /**
   * Set for the data[44] split, the last test on the path to 1.0.
   */
  public static final byte[] GRPSPLIT2 = new byte[]{0, 76, 7, 0};
}
