/*
 * Scores one feature row with a fixed decision tree. An exact-value test on column 8 chooses
 * between two sides. One side uses thresholds and bitset checks on columns 32 to 34; the other
 * cuts column 39 into bands.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_17_class_21 {
	
  static final double score0(double[] data) {
    // With data[8]=3.0, column 39 is cut at 25.0, 41.0 and 52.5. A data[39] of 45.0 falls in the
    // 41.0 to 52.5 band, so column 75 decides between 0.11625511 and 0.10054961.
    double pred = (   (data[8] != 3.0)
         ? ( (data[39] < 258.0)
         ? ( (data[41] < 33.0)
         ? ( !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[34])
         ? ( !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[32])
         ? -0.08011825F
         : 0.118589096F )
         : ( !GenModel.bitSetContains(GRPSPLIT2, 0, (int) data[33])
         ? -0.09586261F
         : -0.09685415F ) )
         : -0.11573648F )
         : 0.10102609F )
         : ( (data[39] < 41.0)
         ? ( (data[39] < 25.0)
         ? 0.018574271F
         : -0.0996604F )
         : ( (data[39] < 52.5)
         ? ( (data[75] < 0.5) ? 0.11625511F : 0.10054961F )
         : 0.038026184F ) ) );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[] {1,21,-83,45,-111,72,-87,-90,-83,93};
  public static final byte[] GRPSPLIT1 = new byte[] {121,117,55,-34,63,-2,-2,-2,-26,44,3};
  public static final byte[] GRPSPLIT2 = new byte[] {-5,-4,-9,89,-105,119,-45,-6,-1,15};
}
