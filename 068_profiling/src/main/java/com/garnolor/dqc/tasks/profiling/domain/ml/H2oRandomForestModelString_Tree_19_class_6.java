/*
 * Returns 0 when column 28 is below its high root threshold. Other rows split on columns 8, 21,
 * 37, 66, 95, 30 and 24 and a column 47 category test to give 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_19_class_6 {
  static final double score0(double[] data) {
    // The column 47 lookup uses offset 34.
    double pred = (data[28] < 0.9902344942092896D ? 0.0F : (data[8] < 15.0D ? (data[21] < 0.8847657442092896D ? 0.0F : 1.0F) : (data[37] < 138.0D ? (data[66] < 0.5D ? 0.0F : 1.0F) : (data[95] < 0.5D ? (data[30] < 0.2656250298023224D ? (data[24] < 0.5000000596046448D ? ((!
      (GenModel.bitSetContains(GRPSPLIT0, 34, (int) data[47]))) ? 0.0F : 1.0F) : 0.0F) : 0.0F) : 0.0F))));
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {1};
}
