/*
 * Scores a row through a decision tree whose root is an exact equality test on data[41]. Rows with
 * data[41] equal to 3.0 are decided by data[37] alone; all others go through nested tests on
 * data[5], data[29], data[28], data[35] and several more slots.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_2 {
  static final double score0(double[] data) {
    // NaN compares unequal to everything, so a NaN in data[41] takes the first branch. For
    // example, data[41] = 3.0 with data[37] = 50.0 fails the < 50.0 test and returns 1.0.
    double pred = ((data[41] != 3.0) ? 
      ((data[5] < 11.669909477233887) ? 
        ((data[29] < 0.9882813692092896) ?
          0.0F :
          ((data[28] < 0.2226562798023224) ? 
            ((data[5] < 7.501976013183594) ?
              0.0F :
              ((data[29] < 0.9998103380203247) ?
                1.0F :
                ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[35])) ?
                  0.0F :
                  ((data[88] < 0.5) ? 
                    ((data[12] < 6.0) ? 
                      ((data[56] < 0.5) ?
                        ((data[1] < 479.0) ?
                          0.0F :
                          ((data[5] < 9.528556823730469) ?
                            1.0F :
                            0.0F)) :
                        1.0F) :
                      0.0F) :
                    0.0F)))) :
            1.0F)) :
        0.0F) :
      ((data[37] < 50.0) ?
        0.0F :
        1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 
}
