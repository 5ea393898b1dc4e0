/*
 * Evaluates one fixed decision tree on a numeric row. score0 follows nested threshold, equality
 * and category-set tests down to a leaf and returns that leaf's value, reading the category sets
 * from the static byte tables below.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_89_class_13 {
  static final double score0(double[] data) {
    // Example: with data[10] = 2.0, only data[39] is read, and a value of 5.0 gives -0.0956525.
    double pred = ( data[10] != 2.0 ? ( data[71] < 0.5 ? ( data[16] < 0.0507812574505806 ? ( data[41] < 22.5 ? (GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47]) ? -0.09565223f : -0.095652215f) : (data[37] < 157.5 ? -0.09565228f : -0.09565223f)) : (GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47]) ? ( data[16] < 0.06610576808452606 ? 0.09131226f : 0.045506824f) : -0.09565254f)) : (data[41] < 19.0 ? -0.09565254f : (data[4] < 956.5 ? -0.09565222f : (data[9] != 11.0 ? -0.09565218f : -0.095652185f)))) : (data[39] < 7.0 ? -0.0956525f : -0.09565229f));
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {(byte)239, (byte)183, (byte)255, (byte)255, (byte)255, (byte)27};
  public static final byte[] GRPSPLIT1 = new byte[] {(byte)1, (byte)0, (byte)0, (byte)0};
}
