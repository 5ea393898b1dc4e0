/*
 * Scores a row with one tree whose top three levels test category codes: column 49 against
 * GRPSPLIT0 with offset 33, then column 47, then column 31. After that, thresholds on columns 5, 1
 * and 4 and further code tests on columns 31 and 32 pick a leaf. All leaves except 0.0997326 lie
 * between -0.0965 and -0.0957.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_19 {
  static final double score0(double[] data) {
    // A match of column 49 returns 0.0997326 without further tests. Example: no match for columns
    // 49, 47 and 31, then column 5 at 10 passes 15.2265 but not 8.1416, giving -0.096403345.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 33, (int) data[49])
       ?
       (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
       ?
       (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])
       ?
       (data[5] < 15.226545333862305
       ?
       (data[5] < 8.141609191894531
       ? 
       (-0.096133485f) 
       : 
       (-0.096403345f))
       : 
       (data[5] < 43.23505783081055  
       ? 
       (-0.09603015f) 
       : 
       (-0.09578336f))) 
       : 
       (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31])
       ? 
       (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32]) ? 
       (-0.09583035f) 
       : (-0.09580824f)) 
       : 
      (-0.095765494f))) 
      : 
      (data[1] < 111.5 
      ? 
      (-0.09576724f) 
      : 
      (!GenModel.bitSetContains(GRPSPLIT5, 2, (int) data[47]) 
      ? (-0.095796525f) 
      : (data[4] < 960.0 
      ? (-0.09580382f) 
      : (-0.095788896f))))) 
      : 
      0.0997326f);
    return pred;
  }
public static final byte[] GRPSPLIT0={(byte)1};
public static final byte[] GRPSPLIT1={(byte)159,(byte)180,(byte)66,(byte)63,(byte)255,(byte)15};
/**
 * GRPSPLIT2 holds the same bytes as GRPSPLIT0 in class_22 and class_6, and all three are read with
 * offset 1 against column 31.
 */
public static final byte[] GRPSPLIT2={(byte)253,(byte)231,(byte)255,(byte)246,(byte)254,(byte)255,(byte)254,(byte)255,(byte)255,(byte)254,(byte)3};
public static final byte[] GRPSPLIT3={(byte)53,(byte)252,(byte)128,(byte)210,(byte)31,(byte)132,(byte)15,(byte)74,(byte)142,(byte)27,(byte)2};
public static final byte[] GRPSPLIT4={(byte)61,(byte)242,(byte)255,(byte)255,(byte)191,(byte)255,(byte)255,(byte)254,(byte)255,(byte)127,(byte)9};
public static final byte[] GRPSPLIT5={(byte)251,(byte)214,(byte)127,(byte)250,(byte)239,(byte)3};
}
