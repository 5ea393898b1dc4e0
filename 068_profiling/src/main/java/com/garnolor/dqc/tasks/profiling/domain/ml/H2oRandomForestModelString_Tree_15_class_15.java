/*
 * Scores a row through a deep decision tree. A data[72] of 0.5 or more, or NaN, returns 0.875 at
 * once. Otherwise data[22] at 0.0016688095638528466 separates a small subtree driven by data[10]
 * and data[49] from a larger one that mixes numeric tests with category tests against GRPSPLIT0 to
 * GRPSPLIT3.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_15_class_15 {
  static final double score0(double[] data) {
    // In the larger subtree, data[10] must differ from 2.0 exactly to reach the category tests. A
    // value of 2.0 routes to a data[2] band instead: 2958.0 or more gives 0.0, and values from
    // 577.5 up to below 2958.0 give 1.0 or 0.33333334 depending on data[37] at 937.5.
    double pred = ((data[72] < 0.5) ? 
      ((data[22] < 0.0016688095638528466) ? 
        ((data[10] != 2.0) ? 
          ((data[27] < 0.01171875186264515) ? 
            ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ? 
              ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[45])) ?
                0.0F :
                ((data[37] < 500.5) ? 
                  ((data[75] < 0.5) ? 
                    ((data[25] < 0.05000000447034836) ?
                      0.0F :
                      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[31])) ?
                        0.0F :
                        1.0F)) :
                    0.0F) :
                  0.0F)) :
              ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT3, 34, (int) data[32])) ?
                0.0F :
                1.0F)) :
            0.0F) :
          ((data[2] < 2958.0) ? 
            ((data[2] < 577.5) ? 
              ((data[27] < 0.5000000596046448) ? 
                ((data[2] < 57.5) ?
                  0.0F :
                  1.0F) :
                0.0F) :
              ((data[37] < 937.5) ?
                1.0F :
                0.33333334F)) :
            0.0F)) :
        ((data[10] < 1.5) ? 
          ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[49])) ?
            0.0F :
            1.0F) :
          1.0F)) :
      0.875F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0 ,
    0 ,
    0 ,
    1 }; 

  public static final byte[] GRPSPLIT1 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 

  public static final byte[] GRPSPLIT2 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 

  /**
   * A single-byte table, used with offset 34 against data[32].
   */
  public static final byte[] GRPSPLIT3 = new byte[] { 1 }; 

  public static final byte[] GRPSPLIT4 = new byte[] { 2 ,
    0 ,
    0 ,
    0 }; 
}
