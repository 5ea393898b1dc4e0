/*
 * Returns the leaf constant of a fixed tree for a feature row using numeric tests only, rooted at
 * data[55].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_76_class_1 {
  static final double score0(double[] data) {
    // data[55] = 1.0 returns 0.032839328 without further tests.
    double pred = ( data[55] < 0.5 ? ( data[3] < 173.5 ? ( data[43] < 89.84657287597656 ? ( data[10] != 2.0 ? ( data[39] < 401.5 ? -0.0956533F : -0.09565426F ) : ( data[37] < 937.5 ? -0.09565363F : -0.095682055F ) ) : -0.09568466F ) : ( data[9] < 11.5 ? 0.094896056F : ( data[2] < 171.5 ? ( data[30] < 0.9687501192092896 ? -0.09565293F : -0.09565352F ) : -0.09566261F ) ) ) : 0.032839328F );
    return pred;
  }
}
