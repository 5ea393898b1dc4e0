/*
 * Scores one feature row through a fixed decision tree. Most inner nodes are bitset membership
 * tests on categorical columns 31, 47 and 48, with numeric thresholds on columns 4, 5, 39 and 88.
 * Each GRPSPLIT array is passed to exactly one test, so changing a bitset changes a single split.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_19 {
	
  static final double score0(double[] data) {
    // A data[88] of 0.5 or more, or NaN, returns 0.10058679 without reading any other column. Rows
    // whose column 47 code is in GRPSPLIT0 go on to the GRPSPLIT3 and GRPSPLIT4 tests, each read
    // with offset 1.
    double pred = (   (data[88] < 0.5)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
         ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
         ? ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[48])
         ? ( (data[39] < 8.5) ? -0.096422054F : -0.096414916F )
         : -0.09628389F )
         : -0.09584494F )
         : ( !GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47])
         ? ( !GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[31])
         ? ( (data[5] < 15.226545333862305) ? -0.09635F : -0.09606F )
         : ( !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[31])
         ? -0.09584647F
         : -0.09579303F ) )
         : ( !GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[47])
         ? ( (data[4] < 920.5) ? -0.09583574F : -0.095819026F )
         : -0.09580182F ) ) )
         : 0.10058679F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {63,111,-105,126,-2,31};
  public static final byte[] GRPSPLIT1 = new byte[] {-3,-1,-1,-9,-1,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[] {-2,-33,-11,7};
  public static final byte[] GRPSPLIT3 = new byte[] {-1,-8,-10,-1,-1,15};
  public static final byte[] GRPSPLIT4 = new byte[] {-1,-25,-1,-1,-2,-1,-1,-1,-1,-1,3};
  public static final byte[] GRPSPLIT5 = new byte[] {53,-4,-81,-13,-65,-25,-1,126,-17,31,2};
  public static final byte[] GRPSPLIT6 = new byte[] {-55,-98,-6,-59,87,15};
}
