/*
 * Computes a score for a numeric feature row by descending a fixed decision tree in which six
 * constant bit sets decide membership of int-truncated values of data[31], data[34] and data[47].
 * The sets are read-only, and score0 is the only consumer shown, so calls share no mutable state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_42_class_5 {
  static final double score0(double[] data) {
    // data[47] is tested against four different sets (GRPSPLIT0, 3, 4 and 5) at separate nodes,
    // all with offset 0. Example: data[47] not in GRPSPLIT0, data[16]=0.01, data[9]=20 and
    // data[5]=10 return 9.582470357418060e-02. One left path reads data[75], so only rows reaching
    // it need 76 elements.
    double pred = (double) ((!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])) 
      ? ((data[16] < 1.9531252328306437e-003) 
        ? ((data[37] < 7.950000000000000e+001) 
          ? ((!GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[31])) 
            ? ((data[75] < 5.000000000000000e-001) 
              ? -9.566541761159897e-002F 
              : -9.565443545579910e-002F)
            : ((!GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[34])) 
              ? -9.565475583076477e-002F 
              : -9.565406036376953e-002F))
          : ((data[2] < 1.115000000000000e+002) 
            ? ((data[12] < 2.500000000000000e+000) 
              ? -9.624451398849487e-002F 
              : -9.566404670476913e-002F)
            : ((!GenModel.bitSetContains(GRPSPLIT3, 0, (int) data[47])) 
              ? -9.570853710174561e-002F 
              : -9.570614993572235e-002F)))
        : ((data[9] < 1.750000000000000e+001) 
          ? ((!GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[47])) 
            ? -9.566992074251175e-002F 
            : ((!GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[47])) 
              ? -9.566752612590790e-002F 
              : -9.566025435924530e-002F))
          : ((data[5] < 1.6832387924194336e+001) 
            ? 9.582470357418060e-002F 
            : -9.566444903612137e-002F)))
      : 6.120740622282028e-002F);
    return pred;
  }

  /**
   * Four bytes with offset 0, so data[47] levels 0 to 31 can match.
   */
  public static final byte GRPSPLIT0[] = { 0, 4, 0, 0 };
  /**
   * Eleven bytes with offset 1, so data[31] levels 1 to 88 can match.
   */
  public static final byte GRPSPLIT1[] = { (byte) 255, (byte) 255, (byte) 127, (byte) 246, (byte) 255, (byte) 255, (byte) 254, (byte) 255, (byte) 255, (byte) 253, (byte) 3 };
  /**
   * Ten bytes with offset 0, so data[34] levels 0 to 79 can match.
   */
  public static final byte GRPSPLIT2[] = { (byte) 255, (byte) 255, (byte) 127, (byte) 118, (byte) 114, (byte) 33, (byte) 250, (byte) 127, (byte) 251, (byte) 255 };
  /**
   * Six bytes with offset 0, so data[47] levels 0 to 47 can match.
   */
  public static final byte GRPSPLIT3[] = { (byte) 255, (byte) 119, (byte) 254, (byte) 254, (byte) 255, (byte) 7 };
  /**
   * Four bytes with offset 0, so data[47] levels 0 to 31 can match.
   */
  public static final byte GRPSPLIT4[] = { (byte) 253, (byte) 151, (byte) 15, 0 };
  /**
   * Four bytes with offset 0, checked only for values already in GRPSPLIT4.
   */
  public static final byte GRPSPLIT5[] = { (byte) 253, (byte) 87, 0, 0 };
}
