/*
 * Scores a feature row through one fixed decision tree. Its root and most inner tests are bitset
 * membership checks on categorical columns 31, 32 and 47, with numeric thresholds on columns 1, 5
 * and 50 near the leaves. The result is the leaf float widened to double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_11 {
	
  static final double score0(double[] data) {
    // Rows whose column 47 code is in GRPSPLIT0 end after one more test: data[50] below 0.5 gives
    // 0.02615947, otherwise 0.10017371.
    double pred = (   !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
         ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
         ? ( !GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
         ? ( (data[5] < 15.226545333862305)
         ? ( (data[5] < 8.141609191894531) ? -0.096197136F : -0.09655884F )
         : ( (data[5] < 43.23505783081055) ? -0.09608665F : -0.095810466F ) )
         : ( !GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])
         ? ( !GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32])
         ? -0.09586016F
         : -0.09584037F )
         : -0.0957937F ) )
         : ( (data[1] < 111.5) ? -0.095794074F
         : ( !GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47])
         ? -0.0958203F
         : ( (data[1] < 958.5) ? -0.09584003F : -0.095820166F ) ) ) )
         : ( (data[50] < 0.5) ? 0.02615947F : 0.10017371F ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {0,0,16,0};
  public static final byte[] GRPSPLIT1 = new byte[] {-97,-76,74,63,-1,15};
  public static final byte[] GRPSPLIT2 = new byte[] {-3,-25,-1,-10,-2,-1,-2,-1,-1,-2,3};
  public static final byte[] GRPSPLIT3 = new byte[] {53,-4,-128,-46,31,-124,15,74,-114,27,2};
  public static final byte[] GRPSPLIT4 = new byte[] {61,-14,-1,-1,-1,-1,-1,-2,-1,127,5};
  public static final byte[] GRPSPLIT5 = new byte[] {-5,-42,127,-1,-81,3};
}
