/*
 * Scores a row through a decision tree that returns 0.0 for any data[4] of 569.5 or above, or NaN.
 * Below that, it splits on data[23] into three bands: under 0.01367187686264515, under
 * 0.47408679127693176, and the rest.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_15_class_10 {
  static final double score0(double[] data) {
    // data[4] is narrowed again at 243.0, 157.5 and 225.5 on inner paths. In the top data[23]
    // band, data[10] must equal 1.0 exactly before data[26], data[2], data[30] or data[37] are
    // read.
    double pred = ((data[4] < 569.5) ? 
      ((data[23] < 0.01367187686264515) ? 
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ?
          0.0F :
          ((data[4] < 243.0) ? 
            ((data[30] < 0.5703125596046448) ?
              0.0F :
              ((data[4] < 157.5) ?
                0.0F :
                1.0F)) :
            0.0F)) :
        ((data[23] < 0.47408679127693176) ? 
          ((data[7] < 1.506313681602478) ? 
            ((data[9] < 22.5) ?
              0.0F :
              1.0F) :
            0.0F) :
          ((data[10] != 1.0) ?
            0.0F :
            ((data[26] < 0.1796875298023224) ? 
              ((data[2] < 446.5) ? 
                ((data[4] < 225.5) ? 
                  ((data[30] < 0.6000000834465027) ?
                    0.0F :
                    1.0F) :
                  0.0F) :
                0.0F) :
              ((data[37] < 313.5) ?
                1.0F :
                0.0F))))) :
      0.0F);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 
}
