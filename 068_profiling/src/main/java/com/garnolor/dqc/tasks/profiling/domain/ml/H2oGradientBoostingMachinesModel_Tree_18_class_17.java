/*
 * Scores a row with one tree. Column 77 at 0.5 or above returns 0.11737172 at once; below that,
 * the tree tests columns 42, 8, 9, 16 and 2 and codes in columns 47 and 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_17 {
  static final double score0(double[] data) {
    // Example: column 77 at 0, column 42 at 50, column 8 at 12, column 9 at 30 and column 2 at 200
    // end on -0.09603907.
    double pred = (data[77] < 0.5
       ?
       (data[42] < 99.91606140136719
       ?
       (data[8] < 9.5
       ?
       (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
       ? 
       (-0.098115824f) 
       : 
       (!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31]) 
       ? 
       (-0.0962929f) 
       : 
       (-0.095822245f))) 
       : 
       (data[9] < 22.5 
       ? 
       (data[16] < 0.002045332919806242 
       ? 0.14432348f 
       : -0.09617702f): (data[2] < 156.5 
       ? (-0.101188235f) : 
       -0.09603907f))) 
       : 
       (0.04612531f)) 
       : 
       0.11737172f);
    return pred;
  }

  /**
   * GRPSPLIT0 is read with offset 0 against column 47, GRPSPLIT1 with offset 1 against column 31.
   */
  public static final byte[] GRPSPLIT0={(byte)63,(byte)255,(byte)245,(byte)255,(byte)255,(byte)31};
  public static final byte[] GRPSPLIT1={(byte)27,(byte)238,(byte)255,(byte)247,(byte)254,(byte)255,(byte)255,(byte)255,(byte)255,(byte)254,(byte)3};
}
