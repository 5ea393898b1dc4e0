/*
 * Scores a row through a decision tree whose root tests data[41] for exact equality with 16.0.
 * That value sends the row to a single data[37] threshold at 372.0. Any other value, including
 * NaN, descends through tests on data[1], data[29], data[49], data[68] and further slots.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_7 {
  static final double score0(double[] data) {
    // data[1] is compared twice, against 942.5 and then 1190.5. On that side, only values from
    // 942.5 up to below 1190.5, with data[68] below 0.5, reach the data[7] test.
    double pred = ((data[41] != 16.0) ? 
      ((data[1] < 942.5) ? 
        ((data[29] < 0.003906250465661287) ? 
          ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? 
            ((data[6] < 17.5) ? 
              ((data[2] < 446.5) ?
                0.0F :
                ((data[30] < 0.30000004172325134) ?
                  1.0F :
                  0.0F)) :
              0.0F) :
            1.0F) :
          0.0F) :
        ((data[68] < 0.5) ? 
          ((data[1] < 1190.5) ? 
            ((data[7] < 1.5864053964614868) ?
              0.0F :
              ((data[67] < 0.5) ? 
                ((data[11] < 15.5) ? 
                  ((data[8] < 5.5) ?
                    1.0F :
                    0.0F) :
                  0.0F) :
                1.0F)) :
            0.0F) :
          1.0F)) :
      ((data[37] < 372.0) ?
        0.0F :
        1.0F));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 0 ,
    0 ,
    32 ,
    0 }; 
}
