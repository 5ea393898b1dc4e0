/*
 * Evaluates a fixed decision tree that splits first on column 3 at 173.5. The lower side tests
 * column 47's category in GRPSPLIT0 and column 31's in GRPSPLIT1 (offset 1). The upper side uses
 * only numeric thresholds on columns 30, 29 and 23.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_59_class_11 {
  static final double score0(double[] data) {
    double pred = (data[3] < 173.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[10] != 2.0f ? (data[5] < 15.226545333862305 ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[31]) ? -0.095656216f : -0.09565325f) : (data[1] < 1329.5 ? -0.09565255f : -0.09565465f)) : (data[37] < 937.5 ? -0.095654935f : -0.09566399f)) : 0.09567223f) : (data[30] < 0.9980469942092896 ? (data[29] < 0.0859375149011612 ? (data[23] < 0.01562500186264515 ? -0.09565231f : -0.09565225f) : -0.09565307f) : -0.09574326f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)0, (byte)0, (byte)16, (byte)0, };
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)255, (byte)247, (byte)247, (byte)127, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)255, (byte)1, };
}
