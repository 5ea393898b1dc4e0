/*
 * Scores a row with a tree made mostly of category-code tests. Column 24 at or above about 0.744
 * returns 0.10616727. Below that, codes of columns 31, 47, 49, 32 and 34, read from GRPSPLIT0 to
 * GRPSPLIT7, together with thresholds on columns 5, 41 and 95, choose among leaves that all lie
 * between -0.0965 and -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oGradientBoostingMachinesModel_Tree_18_class_22 {
  static final double score0(double[] data) {
    // A NaN in column 24 fails the < test and returns the positive leaf. Column 31 is tested
    // against GRPSPLIT0 with offset 1, and on the match path against GRPSPLIT4 and GRPSPLIT7 with
    // offset 0, so one code can pass one table and fail another. Example: column 24 at 0.5, no
    // GRPSPLIT0 match, column 5 at 20, no GRPSPLIT3 match for column 47 and column 95 at 1 give
    // -0.09577301.
    double pred = (data[24] < 0.7441407442092896
      ?
      (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
      ?
      (data[5] < 15.538800239562988
      ? 
      (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
      ?
      (data[41] < 17.5
      ?
      (-0.096438475f) 
      : 
      (-0.09609381f)) 
      : 
      (!GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49])
      ? 
      (-0.09605867f) 
      : 
      (-0.09582303f))) 
      : 
      (!GenModel.bitSetContains(GRPSPLIT3, 1, (int) data[47]) 
      ? 
      (data[95] < 0.5f ? 
      (-0.096033946f) : 
      (-0.09577301f))  
      : 
      (data[5] < 16.34222412109375 ? (-0.09579884f) : 
      (-0.09578676f)))) 
      : 
      (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31]) 
      ? 
      (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[32]) ? 
      (-0.09582889f) 
      : (!GenModel.bitSetContains(GRPSPLIT6, 1, (int) data[34]) 
      ? 
      (-0.095809996f) 
      : (-0.09580338f))) 
      : 
      (!GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[31]) 
      ? (-0.09577184f) 
      : (-0.095761985f)))) 
      : 
      (0.10616727f));
    return pred;
  }
public static final byte[] GRPSPLIT0={(byte)253,(byte)231,(byte)255,(byte)246,(byte)254,(byte)255,(byte)254,(byte)255,(byte)255,(byte)254,(byte)3};
public static final byte[] GRPSPLIT1={(byte)159,(byte)245,(byte)91,(byte)63,(byte)255,(byte)3};
public static final byte[] GRPSPLIT2={(byte)255,(byte)253,(byte)255,(byte)191};
public static final byte[] GRPSPLIT3={(byte)255,(byte)189,(byte)127,(byte)127,(byte)191,(byte)3};
/**
 * GRPSPLIT4 to GRPSPLIT7 match GRPSPLIT3 to GRPSPLIT6 of class_6 byte for byte, and are read
 * against the same columns with the same offsets.
 */
public static final byte[] GRPSPLIT4={(byte)53,(byte)248,(byte)128,(byte)210,(byte)15,(byte)196,(byte)15,(byte)74,(byte)142,(byte)27,(byte)2};
public static final byte[] GRPSPLIT5={(byte)61,(byte)242,(byte)255,(byte)255,(byte)191,(byte)255,(byte)255,(byte)254,(byte)255,(byte)127,(byte)9};
public static final byte[] GRPSPLIT6={(byte)255,(byte)63,(byte)251,(byte)249,(byte)223,(byte)255,(byte)237,(byte)255,(byte)187,(byte)17};
public static final byte[] GRPSPLIT7={(byte)255,(byte)255,(byte)255,(byte)31,(byte)251,(byte)221,(byte)255,(byte)251,(byte)250,(byte)247,(byte)3};
 }
