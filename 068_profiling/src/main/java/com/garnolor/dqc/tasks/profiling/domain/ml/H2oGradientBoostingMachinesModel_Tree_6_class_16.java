/*
 * Walks one fixed decision tree over fdata and returns its leaf value. Three byte arrays are
 * category sets, two for fdata[47] and one for fdata[48].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_6_class_16 {
  static final double score0(double[] fdata) {
    // GRPSPLIT0 is tested with offset argument 6. A NaN fdata[43] fails the first comparison, and
    // with a NaN fdata[6] as well the result is -0.09823229.
    double pred = (double)(fdata[43] < 89.84375  ? fdata[16] < 0.0996093899011612  ? !GenModel.bitSetContains(GRPSPLIT0, 6, (int) fdata[47])  ? !GenModel.bitSetContains(GRPSPLIT1, 0, (int) fdata[47])  ? !GenModel.bitSetContains(GRPSPLIT2, 1, (int) fdata[48])  ? -0.09796577F : -0.09760636F : fdata[5] < 43.67963790893555  ? -0.097481206F : -0.09690705F : 0.11636227F : 0.13477968F : fdata[6] < 5.0  ? 0.1578919F : -0.09823229F);
    return pred;
  }
  public static final byte[] GRPSPLIT0 = { (byte)-93, (byte)40, (byte)2, (byte)8, (byte)32 };
  public static final byte[] GRPSPLIT1 = { (byte)-63, (byte)104, (byte)-69, (byte)26, (byte)114, (byte)8 };
  public static final byte[] GRPSPLIT2 = { (byte)125, (byte)91, (byte)-9, (byte)-49 };
}
