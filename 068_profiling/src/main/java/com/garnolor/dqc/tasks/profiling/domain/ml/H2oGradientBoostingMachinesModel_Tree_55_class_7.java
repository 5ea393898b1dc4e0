/*
 * Walks one decision tree and returns the leaf value. data[67] >= 0.5 returns 0.06710253.
 * Otherwise data[47] is tested against GRPSPLIT0 at offset 3, followed by numeric splits and a
 * data[31] bitset test at offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_55_class_7 {
  static final double score0(double[] data) {
    // Example: data[67]=0, a data[47] code outside GRPSPLIT0, data[10]=1, data[7]=2 and
    // data[28]=0.1 return 0.07502126. data[10]=2 moves the row to the data[30] branch instead.
    double pred = data[67] < 0.5f ?
                    (!GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[47])) ?
                    (data[10] < 1.5f ?
                      (data[7] < 1.9412592649459839 ?
                        (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) ? -0.09565797f :
                        -0.09565249f :
                        (data[28] < 0.0625000074505806 ? -0.09565677f :
                      0.07502126f)) :
                      (data[30] < 0.1953125298023224 ?
                      (data[1] < 860.5f ? -0.09565822f :
                      -0.095664315f) :
                      -0.09565397f)) :
                      0.08780317f :
                      0.06710253f;
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1,4,16,96,2,1};
  public static final byte[] GRPSPLIT1 = new byte[]{-3,-25,-17,-1,-16,-33,-1,-2,-1,-1,3};
}
