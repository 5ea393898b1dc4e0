/*
 * Returns one tree score. A data[47] found in GRPSPLIT0 gives the positive leaf 0.05747652f.
 * Otherwise the tree tests data[16], data[10], data[37], data[5], data[9], data[8] and data[3],
 * and one path reads data[16] at two thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_53_class_5 {
  static final double score0(double[] data) {
    // Example: a data[47] miss with data[16] = 0.1, data[9] = 20 and data[5] = 10 gives 0.1 ≥
    // 0.00195, 20 ≥ 17.5 and 10 < 16.13, which returns 0.09568299f, the only positive leaf on the
    // miss side.
    double pred = (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])
                       ? (data[16] < (float)0.0019531252328306437
                              ? (data[10] != 2.0
                                     ? (data[37] < (float)4995.0
                                            ? (data[5] < 15.226545333862305 ? -0.09569224f
                                                                            : -0.09565832f)
                                            : -0.09568025f)
                                     : (data[37] < (float)937.5 ? -0.09565639f : -0.09566433f))
                              : (data[9] < (float)17.5
                                       ? (data[16] < (float)0.03318750113248825
                                              ? (data[8] < (float)8.5 ? -0.09565462f : -0.09565482f)
                                              : (data[3] < (float)68.5 ? -0.09565377f
                                                                       : -0.09565289f))
                                       : (data[5] < 16.133899688720703 ? 0.09568299f
                                                                       : -0.053893544f)))
                       : 0.05747652f);
    return pred;
  }
  /**
   * (4 * 8 + 7) / 8 = 4 bytes.
   */
  public static final byte[] GRPSPLIT0 = new byte[(4 * 8 + 7) / 8];
  static {
    GRPSPLIT0[0] = (byte)0;
    GRPSPLIT0[1] = (byte)4;
    GRPSPLIT0[2] = (byte)0;
    GRPSPLIT0[3] = (byte)0;
  }

}
