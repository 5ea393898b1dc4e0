/*
 * Scores a row through a decision tree split on data[16] at 0.0019531252328306437. The lower side
 * uses data[63] and a data[48] category test against GRPSPLIT0. The upper side tests data[47]
 * against GRPSPLIT1, then data[28], then data[16] again, where only values below
 * 0.02924347296357155 give 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_5 {
  static final double score0(double[] data) {
    double pred = ((data[16] < 0.0019531252328306437) ? 
      ((data[63] < 0.5) ? 
        ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[48])) ?
          0.0F :
          1.0F) :
        1.0F) :
      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ?
        0.0F :
        ((data[28] < 0.01367187686264515) ? 
          ((data[16] < 0.02924347296357155) ?
            1.0F :
            0.0F) :
          0.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 16 ,
    0 ,
    0 ,
    0 }; 

  public static final byte[] GRPSPLIT1 = new byte[] { 1 ,
    0 ,
    0 ,
    0 }; 
}
