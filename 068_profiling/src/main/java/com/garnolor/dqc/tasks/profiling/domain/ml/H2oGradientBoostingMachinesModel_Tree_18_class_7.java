/*
 * Scores a row with one tree. When column 6 is exactly 15, it returns 0.09747113. Otherwise column
 * 23 chooses a path: code tests on columns 31 and 32 with thresholds on columns 5 and 95, or
 * thresholds on columns 27, 14, 8 and 50.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oGradientBoostingMachinesModel_Tree_18_class_7 {
  static final double score0(double[] data) {
    // Example: column 6 at 0, column 23 at 1, column 27 at 0.1 and column 14 at 0.1 give
    // 0.10759225, one of only two positive leaves.
    double pred = (data[6] != 15 
      ? 
      (data[23] < 0.9853516817092896 
      ? 
      (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
      ? 
      (data[5] < 15.226545333862305 
      ? (data[5] < 8.141609191894531 
      ? (-0.09612608f) 
      : (-0.09641025f)) : 
    (data[95] < 0.5 ? 
    (-0.095995925f) : (-0.095779456f))) : 
    (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31])
     ? (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[32]) 
     ? (-0.095850535f) : 
      (-0.09580906f)) : 
    (-0.09576729f))) : 
    (data[27] < 0.1835937649011612  
    ? (data[14] < 0.2382812798023224  
    ? (0.10759225f): (-0.09617438f)) : 
    (data[8] < 20.0 ? (data[50] < 0.5 ? 
    (-0.096248716f) : (-0.09580953f)) : 
    (-0.10074657f)))) : 
    (0.09747113f));
    return pred;
  }

/**
 * GRPSPLIT0 differs from the offset-1 column 31 tables of class_6 and class_22 only in its first
 * byte, so they are not interchangeable.
 */
public static final byte[] GRPSPLIT0={(byte)255,(byte)231,(byte)255,(byte)246,(byte)254,(byte)255,(byte)254,(byte)255,(byte)255,(byte)254,(byte)3};
public static final byte[] GRPSPLIT1={(byte)53,(byte)248,(byte)128,(byte)82,(byte)10,(byte)132,(byte)14,(byte)72,(byte)142,(byte)11};
public static final byte[] GRPSPLIT2={(byte)61,(byte)242,(byte)255,(byte)235,(byte)175,(byte)255,(byte)122,(byte)255,(byte)253,(byte)238,(byte)15};
 }
