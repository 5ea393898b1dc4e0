/*
 * Maps data to one leaf of a fixed decision tree. GRPSPLIT0 is tested with the data[47] code at
 * offset 6, and GRPSPLIT1 with the data[32] code at offset 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_11 {
  static final double score0(double[] data) {
    // A data[8] of exactly 9 skips the left subtree; it returns 0.092418924 if data[50] is 0.5 or
    // more, otherwise 0.04961449.
    return (((double)(float)(data[8] != 9
        ? data[3] < 173.5
            ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 6, + (int) data[47])
                ? data[10] != 2 ? data[5] < 15.226545333862305 ? -0.09580519f : -0.09571756f : -0.09580536f
                : 0.09653891f
            : data[23] < 0.4355469346046448
                ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, + (int) data[32]) ? data[30] < 0.7812501192092896 ? -0.09574126f : -0.09567442f : -0.09570774f
                : -0.109989874f
         : data[50] < 0.5 ? 0.04961449f : 0.092418924f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {7,64,10,9,36};
  public static final byte[] GRPSPLIT1 = new byte[] {-9,-1,-1,-1,-1,-1,-1,-1,-1,-1,7};
}
