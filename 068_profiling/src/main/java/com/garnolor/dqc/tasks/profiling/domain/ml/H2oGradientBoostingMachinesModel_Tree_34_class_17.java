/*
 * Returns the leaf value of one decision tree over the feature array.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_34_class_17 {
  static final double score0(double[] data) {
    // data[6] equal to 9 returns 0.05569518. When data[47]'s level is in GRPSPLIT0 and data[48]'s
    // level is in GRPSPLIT2, data[9] decides: 10 gives 0.10101178 and 20 gives 0.09605295.
    double pred = (data[6]!=9.0f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47]) ? (data[42]<99.90406799316406f ? (data[22]<0.003294271f ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47]) ? -0.09599828f : -0.029926779f) : -0.098920755f) : -0.09627106f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[48]) ? -0.06043296f : (data[9]<16.5f ? 0.10101178f : 0.09605295f))) : 0.05569518f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {54, 72, 6, 0};
  public static final byte[] GRPSPLIT1 = new byte[] {63, 111, -9, -2, -1, 27};
  public static final byte[] GRPSPLIT2 = new byte[] {1, 1, 0, 0};
}
