/*
 * Walks a fixed decision tree over one feature row and returns the float leaf. It uses int-cast
 * bit-set lookups on data[35] and data[33], at offsets 12 and 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_92_class_20 {
   static final double score0(double[] data) {
      // A hit on the data[35] set returns 0.09565535 without reading any other entry.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 12, (int)data[35])?(data[59] < 0.5D?(data[22] < 0.002255859551951289D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[33])?(data[10] != 2.0D?-0.09565229F:-0.09565254F):0.09242618F):-0.095653206F):0.034855764F):0.09565535F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)43, (byte)-112, (byte)20, (byte)8, (byte)72, (byte)114, (byte)7};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)51, (byte)-41, (byte)127, (byte)-41, (byte)-17, (byte)-1, (byte)-17, (byte)-1, (byte)-2, (byte)15};
}
