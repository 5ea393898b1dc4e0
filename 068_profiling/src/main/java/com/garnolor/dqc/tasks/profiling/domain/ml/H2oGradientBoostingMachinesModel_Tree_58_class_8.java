/*
 * Evaluates one fixed decision tree over a row, combining numeric thresholds with four category
 * bit sets. The root looks up column 32 in GRPSPLIT0 with offset 22. On a hit, the result depends
 * only on column 44 in GRPSPLIT3 and is either 0.09565482 or 0.09565673.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_58_class_8 {
  static final double score0(double[] data) {
    // When the root misses and column 10 equals 2, column 37 at 937 passes < 937.5 and gives
    // -0.095654935, while 938 gives -0.095659636.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 22, (int)data[32]) ? (data[10] != 2.0f ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47]) ? (data[8] < 7.5 ? -0.09565611f : -0.095658325f) : (!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48]) ? -0.09565455f : -0.09565321f)) : (data[0] < 4305.5 ? (data[37] < 937.5 ? -0.09565268f : -0.09565237f) : -0.09565472f)) : (data[37] < 937.5 ? -0.095654935f : -0.095659636f)) : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[44]) ? 0.09565482f : 0.09565673f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)3, (byte)0, (byte)5, (byte)0, (byte)0, (byte)0, (byte)0, (byte)126, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)175, (byte)251, (byte)219, (byte)127, (byte)255, (byte)15, };
  public static final byte[] GRPSPLIT2 = new byte[] {(byte)255, (byte)215, (byte)119, (byte)127, };
  public static final byte[] GRPSPLIT3 = new byte[] {(byte)0, (byte)198, (byte)4, (byte)0, };
}
