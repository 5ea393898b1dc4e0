/*
 * Walks a fixed decision tree over one feature row, with one bit-set lookup on (int)data[47], and
 * returns the float leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_93_class_0 {
   static final double score0(double[] data) {
      // Example: data[7] 3.3, a bit-set miss and data[22] 0.001 give 0.05423795.
      double pred = data[7] < 3.485917091369629D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[22] < 0.0033376191277056932D?(data[7] < 3.179109573364258D?(data[7] < 1.9372698068618774D?-0.095652275F:-0.095652536F):0.05423795F):-0.095653266F):0.09565297F):0.027271146F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)33, (byte)0, (byte)56};
}
