/*
 * Maps a row to one decision tree's leaf. Column 39 is tested repeatedly, at 11.5, 8.5, 6.5 and
 * 32.5, alongside columns 10, 49, 37, 40, 2 and 25.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_30_class_14 {
  static final double score0(double[] data) {
    // A value of data[39] = 7 lands between 6.5 and 8.5 and returns 0.2151538 with no further
    // tests.
    double pred = (data[39] < 11.5)?(data[39] < 8.5?(data[39] < 6.5?(data[10] != 2.0?((!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]))?-0.10582851F:-0.08324472F):-0.11274812F):0.2151538F):-0.13247928F):(data[37] < 947.0?(data[40] != 4.0?(data[2] < 14.5?(data[39] < 32.5?0.025485687F:0.08373187F):(data[25] < 0.015418573282659054?-0.06511144F:0.07838528F)):0.0735768F):0.13559653F);
    return pred;
  }
  
  public static final byte[] GRPSPLIT0 = new byte[]{(byte)-1, (byte)-1, (byte)-17, (byte)-1, (byte)15};
}
