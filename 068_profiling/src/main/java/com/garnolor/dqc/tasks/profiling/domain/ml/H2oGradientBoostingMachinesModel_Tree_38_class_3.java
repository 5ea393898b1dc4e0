/*
 * Chooses a decision-tree leaf from numeric tests alone, with no bitsets. data[95] at or above 0.5
 * returns 0.09639564.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_38_class_3 {
  static final double score0(double[] data) {
    // data[7] is split twice; for example data[95]=0, data[21]=0.1, data[7]=3 and data[50]=0
    // returns 0.09436507.
    double pred = ((data[95] < 0.5D?(data[21] < 0.1796875149011612D?(data[7] < 3.444169759750366D?(data[7] < 2.3544130325317383D?(data[14] < 0.5156250596046448D? -0.09569336F : -0.095740035F):(data[50] < 0.5D? 0.09436507F : -0.09571122F)): -0.096395835F):(data[1] < 997.5D? 0.06472058F : -0.095956855F)): 0.09639564F));
    return pred;
  }
}
