/*
 * Returns one fixed decision tree's leaf for a feature row. It branches on exact values in columns
 * 6 and 10 and on thresholds, mostly over column 39.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_14 {
	
  static final double score0(double[] data) {
    // When data[6] equals 6.0, column 39 is cut at 32.5, 41.0 and 52.5. So data[39]=45.0 lands on
    // the column 40 test, which picks 0.011771301 below 4.5 and -0.1075746 otherwise.
    double pred = (   (data[6] != 6.0)
         ? ( (data[10] != 2.0)
         ? ( (data[71] < 0.5)
         ? ( (data[39] < 9.5)
         ? ( (data[42] < 96.45011901855469) ? -0.09607926F : -0.09648722F )
         : ( !GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[47])
         ? -0.09738299F
         : -0.0965937F ) )
         : -0.087183416F )
         : ( (data[37] < 937.5) ? -0.101773754F : 0.0921658F ) )
         : ( (data[39] < 41.0)
         ? ( (data[39] < 32.5)
         ? ( (data[37] < 100.0) ? 0.06388187F : -0.10287783F )
         : 0.120259196F )
         : ( (data[39] < 52.5)
         ? ( (data[40] < 4.5) ? 0.011771301F : -0.1075746F )
         : 0.054892637F ) ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {-1,-1,-105,-2,-2,31};
}
