/*
 * Scores one feature row. If data[30] is not below its tiny cutoff, the result is 0. If data[5] is
 * below 11.669909, a set test of data[32] against GRPSPLIT0 decides. Other rows run threshold
 * tests on data[29], data[5], data[37], data[23], data[27], data[3], data[74], data[11] and
 * data[25].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_18_class_15 {
  static final double score0(double[] data) {
    // Example: data[30]=0, data[5]=12 and data[29]=0.5 return 0.0, because data[29] below its
    // cutoff ends at a 0 leaf.
    double pred = (float)( (! (data[30] < 0.0009765626164153218) ? 0.0F : (! (data[5] < 11.669909477233887) ? (! (data[29] < 0.9941407442092896) ? (! (data[5] < 22.214780807495117) ? 0.0F : (! (data[37] < 157.5) ? (! (data[23] < 0.0312500037252903) ? 1.0F : (! (data[27] < 0.5000000596046448) ? 0.0F : (! (data[3] < 44.5) ? 1.0F : (! (data[37] < 694.5) ? (! (data[74] < 0.5) ? 1.0F : (! (data[11] < 7.5) ? (! (data[5] < 12.814478874206543) ? 1.0F : 0.0F) : 0.0F)) : 1.0F)))) : (! (data[25] < 0.03987730294466019) ? 1.0F : 0.0F))) : 0.0F) : (! GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[32]) ? 0.0F : 1.0F))));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{(byte) 0,(byte) 0,(byte) 16,(byte) 0};
}
