/*
 * Evaluates one tree for a row. Column 5 splits it into two branches: one tests column 27 and then
 * codes of column 31, the other tests codes of column 47, column 42 and codes of column 49.
 * GRPSPLIT0 to GRPSPLIT4 are the membership tables these tests read.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_16 {
  static final double score0(double[] data) {
    // Comparisons with NaN are false, so a NaN in column 5 takes the right-hand category branch,
    // and a NaN in column 27 or 42 takes that test's second leaf.
    double pred = (data[5] < 4.556636333465576 
      ?
      (data[27] < 0.4423828721046448
      ?
      (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31]) 
      ? 
      -0.09597143f 
      : 
      (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[31]) 
      ? 
      -0.09579707f 
      : 
      -0.0957821f))
      : 
      0.107701816f)
      : (!GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[47]) 
      ? 
      (data[42] < 98.90416717529297 
      ? 
      (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47]) 
      ? 
      -0.11000343f 
      : 
      (!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49]) 
      ? 
      -0.096270114f 
      : 
     -0.09613624f)) 
     : 
   -0.09959942f) 
   : 
   0.105250224f));
    return pred;
  }

/**
 * The second argument passed with each table (1, 0, 2, 0, 0 for GRPSPLIT0 to GRPSPLIT4) is the
 * bit-offset argument of bitSetContains, so a table and its offset must change together.
 */
public static final byte[] GRPSPLIT0={(byte)255,(byte)239,(byte)255,(byte)255,(byte)215,(byte)255,(byte)255,(byte)191,(byte)247,(byte)255,(byte)3};
public static final byte[] GRPSPLIT1={(byte)255,(byte)221,(byte)255,(byte)63,(byte)255,(byte)247,(byte)255,(byte)255,(byte)25};
public static final byte[] GRPSPLIT2={(byte)55,(byte)0,(byte)162,(byte)150,(byte)192,(byte)6};
public static final byte[] GRPSPLIT3={(byte)255,(byte)255,(byte)249,(byte)255,(byte)255,(byte)7};
public static final byte[] GRPSPLIT4={(byte)237,(byte)239,(byte)125,(byte)255,(byte)15};
}
