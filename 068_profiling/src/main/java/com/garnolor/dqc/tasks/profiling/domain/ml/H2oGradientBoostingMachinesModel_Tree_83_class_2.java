/*
 * Selects one of nine float leaves for a feature row of at least 57 entries, mixing thresholds
 * with two set tests on (int) data[49] at offset 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_83_class_2 {
  static final double score0(double[] data) {
    // GRPSPLIT1 is consulted only after data[49] missed GRPSPLIT0; data[56] >= 0.5 skips every
    // other test and returns 0.09565691.
    double pred = ( (data[56] < (double) 0.5) ? ( (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[49])) ? ( (data[25] < (double) 0.0312500037252903) ? ( (data[12] < (double) 5.5) ? ( (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[49])) ? -0.09565812f : -0.058944996f): ( (data[7] < (double) 3.4232959747314453) ? -0.09565854f : -0.09565241f)): ( (data[27] < (double) 0.8515626192092896) ? 0.06719814f : ( (data[6] < (double) 23.5) ? -0.095652215f : -0.095652305f))): 0.045887053f): 0.09565691f );
    return pred;
  }

  public static final byte[] GRPSPLIT0 = new byte[] {0,16,2,0};
  public static final byte[] GRPSPLIT1 = new byte[] {-1,63,55,-1,7};
}
