/*
 * Returns the leaf of a fixed decision tree for one feature row. The root tests column 8 for an
 * exact value, and numeric thresholds and two bitset lookups then decide the leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_10 {
	
  static final double score0(double[] data) {
    // When data[8] equals 10.0, only column 28 matters: a value below 0.9316407442092896 gives
    // -0.097824454, otherwise 0.17243019.
    double pred = (   (data[8] != 10.0)
         ? ( (data[89] < 0.5)
         ? ( (data[26] < 0.1855469048023224)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
         ? ( (data[50] < 0.5) ? -0.09690968F : -0.0958414F )
         : ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) ? -0.096261404F : -0.09583136F ) )
         : ( (data[2] < 223.5)
         ? 0.1206734F
         : ( (data[30] < 0.6061481833457947) ? -0.09634043F : -0.015443689F ) ) )
         : -0.11874216F )
         : ( (data[28] < 0.9316407442092896) ? -0.097824454F : 0.17243019F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {63,127,-90,-1,127,31};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-25,-1,-10,-2,-1,-2,-1,-1,-2,3};
}
