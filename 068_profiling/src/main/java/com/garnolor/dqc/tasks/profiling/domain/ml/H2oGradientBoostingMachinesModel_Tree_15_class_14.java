/*
 * Scores one row of doubles through a fixed decision tree built only from numeric equality and
 * less-than tests, so it needs no category-set tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_15_class_14 {
  static final double score0(double[] data) {
    // Example: data[6]=6.0 goes right, then data[39]=35 passes <41 but fails <32.5, giving
    // 0.12992017. Some paths reach data[71].
    double pred = (data[6]!=6.0f ? (data[10]!=2.0f ? (data[71]<0.5f ? (data[39]<9.5f ? (data[42]<9.645011901855469E1f ? -9.618982E-2f : -9.669986E-2f) : (data[22]<7.416931330226362E-4f ? -9.6789844E-2f : -9.809667E-2f)) : -9.5293246E-2f) : (data[37]<9.375E2f ? -0.10369923f : 0.12137213f)) : (data[39]<4.1E1f ? (data[39]<3.25E1f ? (data[37]<1.0E2f ? 7.326649E-2f : -0.10501934f) : 0.12992017f) : (data[39]<5.25E1f ? (data[5]<6.063862323760986f ? -6.19951E-2f : 1.230761E-2f) : 6.910809E-2f)));
    return pred;
  }
}
