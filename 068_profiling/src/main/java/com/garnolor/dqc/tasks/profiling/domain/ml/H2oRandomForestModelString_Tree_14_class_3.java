/*
 * Scores a row through a decision tree split on data[21] at 0.1035156399011612. The lower side
 * reads data[5], data[29] and data[30]; the upper side first requires data[47] to be in GRPSPLIT0
 * and then reads data[30], data[2] and data[29].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oRandomForestModelString_Tree_14_class_3 {
  static final double score0(double[] data) {
    double pred = ((data[21] < 0.1035156399011612) ? 
      ((data[5] < 29.45309066772461) ?
        0.0F :
        ((data[29] < 0.01562500186264515) ? 
          ((data[30] < 0.8632813692092896) ?
            0.0F :
            1.0F) :
          0.0F)) :
      ((!hex.genmodel.GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) ?
        0.0F :
        ((data[30] < 0.2011718899011612) ? 
          ((data[2] < 669.5) ? 
            ((data[29] < 0.01562500186264515) ?
              1.0F :
              0.0F) :
            0.0F) :
          1.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] { 1 ,
    0 ,
    0 ,
    0 ,
    -128 }; 
}
