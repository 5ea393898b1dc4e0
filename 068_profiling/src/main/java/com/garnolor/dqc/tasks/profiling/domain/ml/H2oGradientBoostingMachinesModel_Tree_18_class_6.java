/*
 * Scores a row with one tree written as nested if/else. Column 21 below about 0.886 leads to code
 * tests; at or above it, column 9 alone picks 0.11218806 or 0.03165586. Inside the code branch, a
 * match of column 31 in GRPSPLIT0 leads to tests on columns 31, 32 and 34. No match leads to tests
 * on column 47 with thresholds on columns 39, 9, 22 and 5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oGradientBoostingMachinesModel_Tree_18_class_6 {
  static final double score0(double[] data) {
    double pred;
    // A NaN in column 21 fails this test and goes to the else branch that reads column 9.
    if (data[21] < 0.8857423067092896) {
      // This if is positive, so a match goes to the first block, unlike the ternaries below, which
      // take their first leaf on no match.
      if (GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])) {
        pred = (!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[31]) 
          ? (!GenModel.bitSetContains(GRPSPLIT4, 1, (int) data[32]) 
          ? (-0.095828876f) : 
          (!GenModel.bitSetContains(GRPSPLIT5, 1, (int) data[34]) 
          ? (-0.095809996f) : (-0.09580335f))) : 
          (!GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[31]) 
          ? (-0.09577184f) : (-0.09576196f)));
      } else {
        // Example: column 47 not in GRPSPLIT1, column 39 at 20 and column 9 at 10 give
        // -0.096231215.
        pred = (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) 
          ? (data[39] < 9.5 
          ? (-0.09631594f) : (data[9] < 20.5 
          ? (-0.096231215f) : 
          (-0.096279226f))) : 
          (!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[47]) 
          ? (data[22] < 0.0011458334047347307 ? 
          (-0.09615272f) : (-0.096470036f)) : 
          (data[5] < 16.102832794189453  
          ? (-0.0958042f) : (-0.09579055f))));
      }
    }else{
      // Column 9 at 44 or 44.4 gives 0.11218806, while 44.5 gives 0.03165586.
      pred = (data[9] < 44.5 
        ? (0.11218806f) : (0.03165586f));
    }
    return pred;
  }

/**
 * The table numbering does not follow the order of the tests: GRPSPLIT3 to GRPSPLIT6 are read in
 * the matching block, and GRPSPLIT1 and GRPSPLIT2 in the other.
 */
public static final byte[] GRPSPLIT0={(byte)253,(byte)231,(byte)255,(byte)246,(byte)254,(byte)255,(byte)254,(byte)255,(byte)255,(byte)254,(byte)3};
public static final byte[] GRPSPLIT1={(byte)63,(byte)127,(byte)183,(byte)126,(byte)255,(byte)30};
public static final byte[] GRPSPLIT2={(byte)255,(byte)244,(byte)230,(byte)127,(byte)255,(byte)1};
public static final byte[] GRPSPLIT3={(byte)53,(byte)248,(byte)128,(byte)210,(byte)15,(byte)196,(byte)15,(byte)74,(byte)142,(byte)27,(byte)2};
public static final byte[] GRPSPLIT4={(byte)61,(byte)242,(byte)255,(byte)255,(byte)191,(byte)255,(byte)255,(byte)254,(byte)255,(byte)127,(byte)9};
public static final byte[] GRPSPLIT5={(byte)255,(byte)63,(byte)251,(byte)249,(byte)223,(byte)255,(byte)237,(byte)255,(byte)187,(byte)17};
public static final byte[] GRPSPLIT6={(byte)255,(byte)255,(byte)255,(byte)31,(byte)251,(byte)221,(byte)255,(byte)251,(byte)250,(byte)247,(byte)3};
 }
