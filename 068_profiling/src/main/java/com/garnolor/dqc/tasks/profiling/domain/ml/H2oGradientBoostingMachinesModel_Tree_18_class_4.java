/*
 * Scores a row with one tree written as an if/else. A match of column 31 in GRPSPLIT0 with offset
 * 23 returns 0.13346371. Otherwise a ternary tests column 41 and then takes one of two paths:
 * codes of columns 47 and 32 with thresholds on columns 5, 50, 1 and 37, or thresholds on columns
 * 12, 36 and 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oGradientBoostingMachinesModel_Tree_18_class_4 {
  static final double score0(double[] data) {
    double pred;
    if (GenModel.bitSetContains(GRPSPLIT0, 23, (int) data[31])) {
      pred =  0.13346371f;
    } else {
      // Example: column 41 at 10, column 12 at 2, column 36 at 5 and column 4 at 800 give
      // -0.011730793; column 12 at 4 instead gives 0.09903407.
      pred =  (data[41] < 5.0 
        ? (data[5] < 15.226545333862305 
        ? (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47]) 
        ? (!GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[32]) 
        ? (-0.09672066f) : 
        (-0.09595535f)) : 
        (data[50] < 0.5f 
        ? 
        (-0.09600298f) : 
        (-0.095814124f))) : 
        (data[1] < 2991.5 
        ? (data[37] < 157.5 
        ? (-0.09645188f) : 
        (-0.09596437f)) : 
        (-0.0964695f))) : (data[12] < 3.5 
        ? (data[36] < 9.5 ? (data[4] < 757.5  
        ? (-0.09857798f) : 
        (-0.011730793f)) : 
        0.09058541f) : 
        0.09903407f));
    }
    return pred;
  }
public static final byte[] GRPSPLIT0={(byte)133,(byte)0,(byte)0,(byte)0,(byte)0,(byte)0,(byte)13};
public static final byte[] GRPSPLIT1={(byte)159,(byte)247,(byte)91,(byte)191,(byte)255,(byte)7};
public static final byte[] GRPSPLIT2={(byte)247,(byte)239,(byte)187,(byte)251,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)255,(byte)7};
}
