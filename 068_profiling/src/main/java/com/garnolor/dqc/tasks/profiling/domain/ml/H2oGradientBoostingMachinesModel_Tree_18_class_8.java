/*
 * Scores a row with one tree whose root tests column 31 against GRPSPLIT0 with offset 26. A match
 * leads to a second test of the same column against GRPSPLIT6, also with offset 26, which picks
 * 0.09940043 or 0.09952993. No match leads to code tests on columns 47, 31 and 33 with thresholds
 * on columns 5, 41 and 1, whose leaves all lie between -0.0964 and -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oGradientBoostingMachinesModel_Tree_18_class_8 {
  static final double score0(double[] data) {
    // Example: no match at the root or for column 47, and a match of column 31 in both GRPSPLIT2
    // and GRPSPLIT3, returns -0.09576554.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 26, (int) data[31])
      ?
      (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
      ?
      (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
      ?
      (data[5] < 15.226545333862305
      ?
      (data[41] < 17.5
      ?
      (-0.09634127f)
      : 
      (-0.096088275f))
      : 
      (data[5] < 43.23505783081055
      ? 
      (-0.09603005f) 
      : (-0.09578345f)))
      : (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])
      ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[33]) ? 
      (-0.095831655f) : 
      (-0.095809564f)) : 
      (-0.09576554f))) : 
      (data[1] < 111.5 ? 
      (-0.09576723f) : (!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]) 
      ? (-0.095795885f) : 
      (data[1] < 958.5  ? (-0.0958058f) : 
      (-0.09578888f))))) : 
      (!GenModel.bitSetContains(GRPSPLIT6, 26, (int) data[31]) 
      ? 0.09940043f : 
      0.09952993f));
    return pred;
  }

public static final byte[] GRPSPLIT0={(byte)3,(byte)0,(byte)6,(byte)0,(byte)0,(byte)0,(byte)56,(byte)1};
/**
 * GRPSPLIT1 holds the same bytes as GRPSPLIT1 in class_19, which is also read with offset 1
 * against column 47.
 */
public static final byte[] GRPSPLIT1={(byte)159,(byte)180,(byte)66,(byte)63,(byte)255,(byte)15};
/**
 * GRPSPLIT2 differs from the offset-1 column 31 table of class_19 only in its last byte, so the
 * two tables are not interchangeable.
 */
public static final byte[] GRPSPLIT2={(byte)253,(byte)231,(byte)255,(byte)246,(byte)254,(byte)255,(byte)254,(byte)255,(byte)255,(byte)254,(byte)1};
public static final byte[] GRPSPLIT3={(byte)53,(byte)252,(byte)128,(byte)222,(byte)31,(byte)156,(byte)15,(byte)74,(byte)142,(byte)251};
public static final byte[] GRPSPLIT4={(byte)147,(byte)184,(byte)174,(byte)255,(byte)239,(byte)191,(byte)191,(byte)231,(byte)255,(byte)7};
public static final byte[] GRPSPLIT5={(byte)251,(byte)214,(byte)127,(byte)250,(byte)175,(byte)3};
public static final byte[] GRPSPLIT6={(byte)3,(byte)0,(byte)2,(byte)0,(byte)0,(byte)0,(byte)8};
 }
