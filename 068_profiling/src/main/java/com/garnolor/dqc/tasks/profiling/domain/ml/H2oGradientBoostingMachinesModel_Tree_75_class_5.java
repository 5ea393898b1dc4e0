/*
 * Walks a fixed tree over a feature row to a leaf constant; three category splits use GRPSPLIT0 to
 * GRPSPLIT2, and data[16] is split three times at different thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_75_class_5 {
  static final double score0(double[] data) {
    // With data[49] outside GRPSPLIT0 and data[47] in GRPSPLIT1, data[16] = 0.008 fails < 0.0039,
    // passes < 0.0117, then fails < 0.0068, giving 0.09205085.
    double pred = ( !(GenModel.bitSetContains(GRPSPLIT0, 3, (int) data[49])) ? ( !(GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])) ? ( data[2] < 390.5 ? ( !(GenModel.bitSetContains(GRPSPLIT2, 1, (int) data[31])) ? -0.09565265F : -0.09565267F ) : -0.09565338F ) : ( data[16] < 0.003906250465661287 ? ( data[5] < 15.226545333862305 ? ( data[5] < 12.22563362121582 ? -0.09565271F : -0.09565829F ) : ( data[37] < 4838.5 ? -0.025958164F : -0.095653735F ) ) : ( data[16] < 0.01168823428452015 ? ( data[16] < 0.006823023781180382 ? -0.039279014F : 0.09205085F ) : ( data[0] < 996.5 ? -0.09565225F : -0.095652215F ) ) ) ) : 0.09278558F );
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{1, 0, -119, -48};
  public static final byte[] GRPSPLIT1 = new byte[]{-1, 115, -2, -2, -1, 31};
  public static final byte[] GRPSPLIT2 = new byte[]{-1, -9, -1, -1, -2, -1, -1, 3};
}
