/*
 * Scores a row with one tree. Column 59 below 0.5 leads to a code test on column 33, a threshold
 * on column 22, a code test on column 47 and thresholds on columns 1 or 2; otherwise column 7
 * alone picks between two positive leaves.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

 class H2oGradientBoostingMachinesModel_Tree_18_class_20 {
  static final double score0(double[] data) {
    // Example: column 59 at 1 and column 7 at 2.0 return 0.1434169.
    double pred = (data[59] < 0.5  
      ? 
      (!GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[33]) 
      ? 
      (data[22] < 0.0011458334047347307 
      ? 
      (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) 
      ? 
      (data[1] < 937.5 
      ? (-0.09623679f) 
      : (-0.09683132f)) 
      : (data[2] < 4994.5 
      ? (-0.09607541f) 
      : (-0.09650469f))) 
      : (-0.097834885f)) 
      : 
      (0.09527678f)) 
      : (data[7] < 1.2211147546768188 
      ? (0.095814295f) 
      : (0.1434169f)));
    return pred;
  }
public static final byte[] GRPSPLIT0={(byte)235,(byte)218,(byte)127,(byte)214,(byte)239,(byte)255,(byte)239,(byte)255,(byte)253,(byte)9};
public static final byte[] GRPSPLIT1={(byte)63,(byte)111,(byte)183,(byte)254,(byte)255,(byte)7};
}
