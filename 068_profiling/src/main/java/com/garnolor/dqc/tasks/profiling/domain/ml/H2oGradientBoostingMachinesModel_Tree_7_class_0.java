/*
 * Maps a feature row to one leaf value through a fixed decision tree that checks a category set on
 * data[48] first, then numeric thresholds on data[7] and data[37], then further category sets.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_7_class_0 {
    static final double score0(double[] data) {
        // Example: with data[48] outside GRPSPLIT0, data[7] = 2.5 passes 3.1884660720825195 but
        // fails 2.0426111221313477, returning -0.10350917. With data[7] at or above
        // 3.1884660720825195, data[37] below 820.5 gives 0.1454013.
        double pred = !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48]) ? (data[7] < 3.1884660720825195 ? (data[7] < 2.0426111221313477 ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[47]) ? -0.097817555f : -0.09725355f) : (!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) ? -0.09682357f : -0.09660878f)) : -0.10350917f) : (data[37] < 820.5 ? 0.1454013f : -0.09757031f)) : 0.14015289f;
        return pred;
    }
  /**
   * GRPSPLIT1 and GRPSPLIT3 both test data[31], with offsets 1 and 0; GRPSPLIT2 tests data[47].
   */
  public static final byte[] GRPSPLIT0 = new byte[]{-32,0,35,0};
  public static final byte[] GRPSPLIT1 = new byte[]{-3,-17,-1,-34,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[]{63,-1,-73,126,-2,31};
  public static final byte[] GRPSPLIT3 = new byte[]{-75,-20,32,-46,31,-60,15,74,-114,27};
}
