/*
 * Walks a fixed decision tree that tests data[8] for the exact code 10 first, then numeric
 * thresholds and category sets, and returns the leaf reached.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_10 {
    static final double score0(double[] data) {
        // data[8] exactly equal to 10 bypasses the whole left subtree and splits only on data[2];
        // for example, data[2] = 300 gives 0.171844. NaN in data[26] fails the 0.1845703423023224
        // test and moves to the data[1] branch.
        double pred = data[8] != 10.0 ? (data[26] < 0.1845703423023224 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.09948329f : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.09776755f : -0.09726773f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.096819095f : -0.096581995f))) : (data[1] < 443.5 ? 0.11727974f : (data[2] < 972.5 ? (data[3] < 76.5 ? -0.09733464f : -0.09741226f) : -0.096806996f))) : (data[2] < 348.5 ? 0.171844f : -0.09840684f);
        return pred;
    }
  /**
   * GRPSPLIT0 and GRPSPLIT2 test data[47]; GRPSPLIT1, with offset 1, and GRPSPLIT3 test data[31].
   */
  public static final byte[] GRPSPLIT0 = new byte[]{63,-1,-25,-1,-1,31};
  public static final byte[] GRPSPLIT1 = new byte[]{-1,-17,-1,-42,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[]{-1,127,-65,126,-2,31};
  public static final byte[] GRPSPLIT3 = new byte[]{53,-24,32,-46,31,-124,15,74,-114,27,2};
}
