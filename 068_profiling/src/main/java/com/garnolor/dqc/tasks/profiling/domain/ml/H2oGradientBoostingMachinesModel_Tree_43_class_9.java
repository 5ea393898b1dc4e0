/*
 * Walks one row of doubles through a fixed decision tree and returns the leaf value it reaches;
 * only column 31 is treated as a category, tested against the GRPSPLIT0 bitset with offset 4.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_43_class_9 {
  static final double score0(double[] data) {
    // The only positive leaf, 0.09570387, needs data[6] to equal exactly 29.0; a NaN there
    // compares unequal and falls into the negative subtree.
    double pred = (data[6] != 29.0 ? (data[10] != 2.0 ? (data[42] < 99.90406799316406 ? (data[39] < 9.5 ? (!GenModel.bitSetContains(GRPSPLIT0, 4, (int) data[31]) ? -0.09567558f : -0.09565354f) : (data[29] < 0.0859375149011612 ? -0.095658764f : -0.09567511f)) : -0.09567892f) : (data[37] < 937.5 ? -0.09566485f : -0.095689684f)) : 0.09570387f);
    return pred;
  }

  public static final byte[] GRPSPLIT0 = 
    {
      (byte)0xff, 0x7c, (byte)0xe8, (byte)0xdE, (byte)0xff, 
      (byte)0xff, (byte)0xed, (byte)0xf7, (byte)0xd8, 0x7f,};
}
