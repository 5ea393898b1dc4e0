/*
 * Returns 1 when column 31 is in GRPSPLIT0 at offset 16. Otherwise a 1 needs data[6] below 11,
 * data[29] and data[22] not below their thresholds and data[10] not below 1.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_31_class_20 {
  static final double score0(double[] data) {
    double pred = (           !GenModel.bitSetContains(GRPSPLIT0, 16, (int) data[31]) ? (data[6] < 11.0f
 ? (data[29] < 0.9960938692092896f
 ? 0 /* 0 */ : (data[22] < 0.0012361551634967327f
 ? 0 /* 0 */ : (data[10] < 1.5f
 ? 0 /* 0 */ : 1))) : 0 /* 0 */) : 1);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {
    0x4f,
    (byte)0xa1,
    (byte)0xfd,
    0x65,
    (byte)0xf1,
    (byte)0xbf,
    0x7b,
    0x10,
    0x02,
  };
}
