/*
 * Evaluates one tree by plain threshold tests. data[95] is always read, so a shorter array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

class H2oGradientBoostingMachinesModel_Tree_67_class_3 {
  static final double score0(double[] data) {
    // Example: data[95] = 0, data[21] = 0.1, data[7] = 3.0 and data[50] = 0 give 0.09400594.
    double pred = (data[95] < 0.5f ? (data[21] < 0.1796875149011612f ? (data[7] < (double)3.444169759750366f ? (data[7] < (double)2.3544130325317383f ? (data[14] < 0.5156250596046448f ? -0.09565367f : -0.095655195f) : (data[50] < 0.5f ? 0.09400594f : -0.0956533f)) : -0.09573934f) : (data[65] < 0.5f ? 0.06022675f : -0.09568518f)) : 0.09571645f);
    return pred;
  }
}
