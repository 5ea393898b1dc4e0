/*
 * Scores one feature row with a fixed decision tree that returns leaf values from 0 to 1, using
 * two category sets tested against data[46] and data[32].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_4_class_15 {
  static final double score0(double[] data) {
    // When data[6] isn't 13 and data[10] isn't 2, membership of data[46] in GRPSPLIT0 yields 1.0
    // at once; values outside that set go on to the data[0] split.
    double pred = (!(data[6] != 13.0D) ? (!(data[37] < 956.5D) ? (!(data[11] < 7.5D) ? 0.0F : 0.5F) : 1.0F) : (!(data[10] != 2.0D) ? (!(data[82] < 0.5D) ? 0.0F : (!(data[29] < 0.7578126192092896D) ? 0.8F : 0.0F)) : (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[46]) ? (!(data[0] < 8225.5D) ? (!(data[18] < 0.018437501043081284D) ? (!(data[18] < 0.05601092427968979D) ? 0.0F : 1.0F) : 0.0F) : (!(data[10] != 1.0D) ? (!(data[30] < 0.0312500037252903D) ? 0.0F : (!(data[29] < 0.9250000715255737D) ? (!(data[25] < 0.05000000447034836D) ? (!(data[0] < 479.5D) ? 0.0F : (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[32]) ? 0.0F : (!(data[6] < 10.0D) ? 1.0F : 0.0F))) : 0.0F) : 0.0F)) : 0.0F)) : 1.0F)));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[]{16, 0, 0, 0};
  public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
