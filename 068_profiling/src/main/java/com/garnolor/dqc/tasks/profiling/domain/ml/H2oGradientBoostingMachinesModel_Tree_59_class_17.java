/*
 * Scores a row with a fixed decision tree split first on column 3 at 173.5. The lower side
 * combines column 43, column 47's category in GRPSPLIT0 and columns 22, 10 and 37. The upper side
 * uses columns 30, 5 and 25 and column 32's category in GRPSPLIT1 (offset 1).
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_17 {
  static final double score0(double[] data) {
    double pred = (data[3] < 173.5 ? (data[43] < 99.90235137939453 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[22] < 0.0029361979104578495 ? (data[10] != 2.0f ? -0.030409357f : -0.095701955f) : -0.09578995f) : (data[37] < 937.5 ? 0.038155526f : 0.09577847f)) : 0.06845221f) : (data[30] < 0.9980469942092896 ? (data[5] < 20.77924919128418 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[32]) ? (data[25] < 0.17407897114753723 ? -0.09565843f : -0.09565288f) : -0.09565317f) : -0.09571745f) : -0.09578994f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)54, (byte)64, (byte)6, (byte)0, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)253, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)1, };
}
