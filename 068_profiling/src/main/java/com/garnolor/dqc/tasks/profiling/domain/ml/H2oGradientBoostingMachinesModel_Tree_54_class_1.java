/*
 * Returns one tree score from thresholds alone. data[8] is compared with exactly 10.0 and data[37]
 * is split at several points. One of them is the narrow band from 485.5 up to 529.5, which gives a
 * positive leaf when data[55] is below 0.5.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_54_class_1 {
  static final double score0(double[] data) {
    double pred = (data[8] != 10.0
                       ? (data[37] < (float)2322.5
                              ? (data[55] < 0.5
                                     ? (data[37] < (float)485.5
                                            ? (data[30] < 0.9843751192092896 ? -0.09567198f
                                                                             : -0.096537165f)
                                            : (data[37] < (float)529.5 ? 0.09389848f : -0.09568282f))
                                     : -0.03469532f)
                              : (data[23] < 0.1406250149011612 ? -0.09606853f : -0.09567537f))
                       : (data[37] < (float)995.5 ? -0.095659725f : 0.09378742f));
    return pred;
  }
}
