/*
 * Follows a fixed decision tree over one feature row and returns the leaf value. The root tests a
 * threshold on column 16. The left side then walks bitset tests on categorical columns 47 and 31,
 * and the right side uses columns 8 and 12.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_13 {
	
  static final double score0(double[] data) {
    // Example: data[16]=0.1 is not below 0.0493164137005806, and data[8]=20.0 is not below 17.0,
    // so the row scores 0.10956673. On the left side, a column 47 code outside GRPSPLIT0 ends at
    // -0.09848298.
    double pred = (   (data[16] < 0.0493164137005806)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
         ? -0.09848298F
         : ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])
         ? ( (data[5] < 15.226545333862305)
         ? ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47])
         ? -0.09642555F
         : -0.09600084F )
         : ( (data[23] < 0.1718750149011612) ? -0.09610178F : -0.095979035F ) )
         : ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])
         ? ( !GenModel.bitSetContains(GRPSPLIT4, 4, (int) data[31])
         ? -0.09584894F
         : -0.09584193F )
         : ( (data[9] < 8.0) ? -0.095792964F : -0.09579066F ) ) ) )
         : ( (data[8] < 17.0)
         ? ( (data[12] < 4.5) ? -0.09624165F : -0.095817514F )
         : 0.10956673F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-65,-9,-1,-1,27};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,-25,-1,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT2 = new byte[] {-1,-11,95,63,-1,1};
  public static final byte[] GRPSPLIT3 = new byte[] {63,-4,-128,-46,15,-60,15,74,-114,27,2};
  public static final byte[] GRPSPLIT4 = new byte[] {-1,-1,-4,127,-7,-1,-1,-1,-122};
}
