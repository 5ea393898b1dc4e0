/*
 * Scores one row with a numeric decision tree plus one set lookup on data[49]. data[0] first
 * splits the row at 601.5. Each side then tests fraction-like columns such as data[24], data[28],
 * data[25] and data[26].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_70_class_3 {
  static final double score0(double[] data) {
    double pred = (data[0] < 601.5 ?
                  (data[11] < 21.0 ?
                  (data[24] < 0.2246094048023224 ?
                  (data[28] < 0.9296876192092896 ?
                  0.0F :
                  (data[95] < 0.5 ? 0.0F : 1.0F)) :
                  1.0F) :
                  (data[37] < 430.5 ?
                  (data[0] < 349.0 ?
                  (data[12] < 2.5 ?
                  0.0F :
                  (data[37] < 89.5 ? 1.0F : 0.0F)) :
                  (data[14] < 0.5000000596046448 ? 1.0F : 0.0F)) :
                  0.0F)) :
                  (data[28] < 0.3916016221046448 ?
                  0.0F :
                  (data[26] < 0.0644531324505806 ?
                  0.0F :
                  (data[1] < 665.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49]) ? 0.0F : (data[25] < 0.2500000298023224 ? 0.0F : (data[28] < 0.8022705912590027 ? 1.0F : 0.0F))) : 0.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{1,0,0,0};
}
