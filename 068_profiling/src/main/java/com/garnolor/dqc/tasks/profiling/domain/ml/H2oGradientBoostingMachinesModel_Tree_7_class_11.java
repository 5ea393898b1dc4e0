/*
 * Scores a row with a fixed decision tree built almost entirely from category-set tests on
 * data[47], data[31] and data[32], with a few numeric thresholds at the leaves. The root set
 * decides the sign of the result, and the deeper sets only choose among close negative values.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_11 {
    static final double score0(double[] data) {
        // Any data[47] code in GRPSPLIT0 returns 0.1063134 or 0.13118473, depending on data[50]
        // versus 0.5. Every other path ends in a negative leaf between -0.09791977 and
        // -0.096622355.
        double pred = !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) ? (data[39] < 14.5 ? -0.09791977f : -0.097674005f) : (data[5] < 16.102832794189453 ? -0.09746486f : -0.097127326f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32]) ? -0.09684913f : -0.096803665f) : -0.096728f)) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT7, 2, (int) data[47]) ? -0.09672901f : (data[5] < 16.752309799194336 ? -0.09682127f : -0.09675697f)) : -0.096622355f)) : (data[50] < 0.5 ? 0.1063134f : 0.13118473f);
        return pred;
    }
  /**
   * data[47] is tested against five separate sets (GRPSPLIT0, 1, 3, 6 and 7), data[31] against
   * GRPSPLIT2 and GRPSPLIT4, and data[32] against GRPSPLIT5 alone.
   */
  public static final byte[] GRPSPLIT0 = new byte[]{0,0,16,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-97,-75,74,63,-1,15};
  public static final byte[] GRPSPLIT2 = new byte[]{-3,-17,-1,-42,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT3 = new byte[]{63,127,-73,126};
  public static final byte[] GRPSPLIT4 = new byte[]{-11,-17,-96,-46,31,-124,15,74,-114,27,3};
  /**
   * Offsets differ per set: GRPSPLIT1, GRPSPLIT2 and GRPSPLIT5 use 1, GRPSPLIT7 uses 2, and the
   * rest use 0.
   */
  public static final byte[] GRPSPLIT5 = new byte[]{-3,-1,-97,-1,95,-1,-1,-1,-1,63};
  public static final byte[] GRPSPLIT6 = new byte[]{-55,-107,-5,-59,67,29};
  public static final byte[] GRPSPLIT7 = new byte[]{-71,119,-1,-1,-81,3};
}
