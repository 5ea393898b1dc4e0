/*
 * Walks a fixed decision tree over data and returns the leaf it reaches. Numeric thresholds are
 * mixed with membership tests of the data[31] code against the two byte tables, read through
 * GenModel.bitSetContains.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_28_class_7 {
  static final double score0(double[] data) {
    // data[31] is cast to int, which truncates toward zero, so 3.9 is looked up as 3 and NaN as 0.
    return (((double)(float)(data[67] < 0.5
        ? data[23] < 0.9853516817092896
            ? data[10] != 2
                ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 1, + (int) data[31])
                    ? data[5] < 15.226545333862305 ? -0.095844544f : -0.09572192f
                    : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, + (int) data[31]) ? -0.095678374f : -0.09566827f
                : data[37] < 915.5f ? -0.09575842f : -0.09588987f
            : data[27] < 0.1796875149011612
                ? data[9] < 35.5 ? 0.08468147f : 0.056276828f
                : data[1] < 414.5f ? -0.095970824f : data[50] < 0.5 ? -0.0957904f : -0.09567586f
         : 0.07522837f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-1,-25,-25,-73,-12,-1,-1,-2,-1,-2,3};
  public static final byte[] GRPSPLIT1 = new byte[] {53,-8,-75,-46,22,-92,-98,90,-115,15};
}
