/*
 * Maps a numeric feature row to one constant score by descending a fixed decision tree built from
 * threshold tests and byte-array set-membership tests. The three static bit sets are read-only
 * inputs to score0, and nothing else shares state, so call order does not matter.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_13 {
  /**
   * Throws NullPointerException on a null row. Columns are read lazily along the chosen path, so
   * the array length the method needs depends on the row.
   */
  static final double score0(double[] data) {
    // A NaN in data[16] fails the < test and goes to the data[8] side. Example: data[16]=0.1 with
    // data[8]=20 skips every set test and returns 8.693652600049973e-02. GRPSPLIT1 and GRPSPLIT2
    // both test data[31] with offset 1, but at different nodes.
    double pred = (double) ((data[16] < 4.931641370058060e-002) 
      ? ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
        ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) 
          ? ((data[5] < 1.6755889892578125e+001) 
            ? ((data[7] < 1.6406251192092896e+000) 
              ? -9.567216783761978e-002F 
              : -9.568414837121964e-002F)
            : -9.571759700775146e-002F)
          : -9.565510153770447e-002F)
        : ((data[43] < 9.991229248046875e+001) 
          ? ((data[5] < 1.5226545333862305e+001) 
            ? ((!GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) 
              ? -9.568706154823303e-002F 
              : -9.565395e-002F)
            : ((data[2] < 4911.5) 
              ? -9.565761238336563e-002F 
              : -9.567594528198242e-002F))
          : -9.568504244089127e-002F))
      : ((data[8] < 1.700000000000000e+001) 
        ? ((data[10] < 2.000000000000000e+000) 
          ? -9.566302597522736e-002F 
          : -9.565372020006180e-002F)
        : 8.693652600049973e-002F));
    return pred;
  }

  /**
   * Six bytes with offset 0, so data[47] levels 0 to 47 can match; the (int) cast truncates the
   * value before lookup.
   */
  public static final byte GRPSPLIT0[] = { (byte) 255, (byte) 39, (byte) 247, (byte) 254, (byte) 255, (byte) 27 };
  /**
   * Eleven bytes with offset 1, so data[31] levels 1 to 88 can match.
   */
  public static final byte GRPSPLIT1[] = { (byte) 255, (byte) 255, (byte) 255, (byte) 247, (byte) 255, (byte) 255, (byte) 254, (byte) 255, (byte) 255, (byte) 255, (byte) 3 };
  /**
   * Same size and offset as GRPSPLIT1 but a different set. It is reached only when data[43] <
   * 99.91 and data[5] < 15.23.
   */
  public static final byte GRPSPLIT2[] = { (byte) 255, (byte) 231, (byte) 239, (byte) 255, (byte) 254, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 255, (byte) 3 };
}
