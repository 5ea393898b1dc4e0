package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_13_class_5 {
  static final double score0(double[] data) {
    // Take data[30] at or above 0.9980469942092896 with data[9] below 17.5. Then data[1] below
    // 545.5 gives -0.09716655. Otherwise data[9] below 11.5 gives -0.09653725, and anything else
    // gives -0.09615042.
    double pred = (data[63] < 0.5?(data[30] < 0.9980469942092896?(data[1] < 4983.5?(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)data[31])?(data[1] < 156.5?-0.09918322f:-0.09652719f):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[31])?-0.0960526f:-0.095966384f)):-0.10067344f):(data[9] < 17.5?(data[1] < 545.5?-0.09716655f:(data[9] < 11.5?-0.09653725f:-0.09615042f)):0.072193936f)):0.10651475f);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = new byte[]{-1, -25, -1, -10, -2, -1, -2, -1, -1, -4, 3};
  public static final byte[] GRPSPLIT1 = new byte[]{53, -7, -96, -110, 31, -60, 15, 74, -114, 31, 2};
}
