/*
 * Maps data to one leaf of a fixed decision tree that splits first on data[0], then on data[30] or
 * data[20], and ends with three chained set tests on the data[47] code.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_10 {
  static final double score0(double[] data) {
    // Example: data[0] = 100, data[30] = 0.6 and data[3] = 120 return 0.100954264. One leaf on the
    // data[47] chain is exactly 0f.
    return (((double)(float)(data[0] < 601.5
        ? data[30] < 0.5214844346046448
            ? data[27] < 0.9960938692092896
                ? data[2] < 309.5 ? data[37] < 112.5 ? -0.095756255f : -0.09585318f : -0.09567815f
                : -0.09774151f
            : data[3] < 90 ? -0.040331054f : 0.100954264f
         : data[20] < 0.1523437649011612
            ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, + (int) data[47])
                ? -0.09572487f
                : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, + (int) data[47]) ? 0f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, + (int) data[47]) ? -0.0956678f : -0.09582328f
            : -0.0979273f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {-1,-5,-13,-1,-1,15};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-1,-9,-1,-1,15};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-1,-9,-1,3};
}
