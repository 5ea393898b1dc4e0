/*
 * Scores one feature row with a fixed decision tree; its paths read indexes up to data[96], so
 * rows need at least 97 values.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_93_class_3 {
  static final double score0(double[] data) {
    // A data[48] category in GRPSPLIT0 gives 1.0. Otherwise data[20] below 0.0635 goes on to
    // data[9]: values in [50.5, 98.5) give 1.0 directly, and lower ones need data[5] at least
    // 22.34 and then data[96], or data[7] with data[25]. data[20] from 0.0635 up needs a data[47]
    // category in GRPSPLIT1 and data[21] at least 0.1836. Example: data[20]=0.01 with data[9]=60
    // gives 1.0, and with data[9]=100 gives 0.0.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) (data[48])) ?
            (data[20] <  0.0634765699505806f           ?
                    (data[9] <  50.500000f          ?
                            (data[5] <  22.339818954467773f           ?    0.0f :
                                    (data[96] <  0.50000000f          ?
                                            (data[7] <  1.920385479927063f         ?    0.0f :
                                                    (data[25] <  0.7250000834465027f         ?    0.0f :    1.0f)) :    1.0f)) :
                            (data[9] <  98.500000f        ?    1.0f :    0.0f)) :
            (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) (data[47])) ?    0.0f :
                    (data[21] <  0.1835937649011612f           ?    0.0f :    1.0f))) :    1.0f) ;
    return pred;
  }

  public static final byte[] GRPSPLIT0 = { 0, 6, 0, 96 };
  public static final byte[] GRPSPLIT1 = { 1, 0, 0, 0 };
}
