/*
 * Maps one feature row to a leaf constant by walking a fixed tree of threshold, equality and
 * category-set tests; score0 reads the two byte tables declared after it.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_32_class_14 {
  static final double score0(double[] data) {
    // Example: data[39] = 10 fails the 8.5 test and yields -0.1303997, while 12 falls in the 11.5
    // to 17.5 band and yields 0.13540779; NaN fails every '<' test and takes the right branch.
    double pred = (data[39] < 11.5 ?
        (data[39] < 8.5 ?
            (data[39] < 6.5 ?
                (data[10] != 2.0 ? 
                    (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? -0.103518434f : -0.08074006f) : 
                    -0.10946202f) : 
                0.17680041f) : 
            -0.1303997f) : 
        (data[39] < 17.5 ? 
            0.13540779f : 
            (data[12] != 1.0 ? 
                (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49]) ? -0.097914286f : -0.096873954f) : 
                (data[1] < 233.5 ? 
                    (data[3] < 31.0 ? 
                        0.04683938f : 
                        0.09517728f) : 
                    (data[39] < 75.5 ? 
                        -0.04844933f : 
                        0.092373274f)))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = {-1,-1,-17,-1,15,}; 
  public static final byte[] GRPSPLIT1 = {-2,-1,119,0,}; 
}
