/*
 * Maps data to one leaf of a fixed decision tree. It splits data[12] into bands at 3.5 and 5.5 and
 * tests the data[49] and data[47] codes against three byte tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_29_class_2 {
  static final double score0(double[] data) {
    // A data[56] at 0.5 or above returns 0.0968434 without reading any table.
    return (((double)(float)(data[56] < 0.5
        ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, + (int) data[49])
            ? data[12] < 5.5f
                ? data[12] < 3.5f ? !hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, + (int) data[49]) ? -0.096733876f : -0.09587025f : !hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, + (int) data[47]) ? -0.09651778f : 0.080396116f
                : data[12] != 8 ? -0.098123975f : -0.09567487f
            : 0.046928413f
         : 0.0968434f
    )));
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0,16,2,0};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-1,-17,-2,15};
  public static final byte[] GRPSPLIT2 = new byte[] {1,0,0,0};
}
