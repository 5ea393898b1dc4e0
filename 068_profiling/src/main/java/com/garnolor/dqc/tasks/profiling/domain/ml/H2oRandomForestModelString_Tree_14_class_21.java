/*
 * Scores a row through a decision tree split first on data[41] at 34.5. The lower side starts with
 * a data[33] category test against GRPSPLIT0 at offset 37, the upper side with a data[47] test
 * against GRPSPLIT1. Both sides then descend through numeric thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_21 {
  static final double score0(double[] data) {
    // Leaves include 0.5 as well as 0.0 and 1.0. For example, data[41] = 40 with data[47] not in
    // GRPSPLIT1 returns 0.0 at once, since the upper side reads nothing else before that test.
    double pred = ((data[41] < 34.5) ? 
      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 37, (int) data[33])) ? 
        ((data[29] < 0.9960938692092896) ?
          0.0F :
          ((data[5] < 8.113272666931152) ? 
            ((data[60] < 0.5) ? 
              ((data[39] < 65.5) ? 
                ((data[71] < 0.5) ?
                  0.0F :
                  ((data[39] < 43.5) ? 
                    ((data[76] < 0.5) ? 
                      ((data[41] < 2.5) ?
                        1.0F :
                        0.0F) :
                      0.0F) :
                    1.0F)) :
                0.5F) :
              0.0F) :
            0.0F)) :
        1.0F) :
      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
        0.0F :
        ((data[7] < 1.2211146354675293) ? 
          ((data[37] < 1015.5) ? 
            ((data[89] < 0.5) ? 
              ((data[38] < 5.5) ? 
                ((data[30] < 0.4987531900405884) ?
                  1.0F :
                  0.0F) :
                0.0F) :
              0.0F) :
            0.0F) :
          0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1 }; 

  public static final byte[] GRPSPLIT1 = new byte[] { 1 ,
    0 ,
    0 ,
    1 }; 
}
