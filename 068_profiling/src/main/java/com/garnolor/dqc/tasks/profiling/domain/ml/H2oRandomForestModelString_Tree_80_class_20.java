/*
 * Scores a feature row with one fixed decision tree. score0 walks nested threshold and category
 * bit-set tests over entries of data and returns the leaf it reaches, 0 or 1, as a double.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_80_class_20 {
   static final double score0(double[] data) {
      // A NaN in data[27] fails the < test, so it goes to the last branch and yields 0.
      double pred = (double)(data[27] < 0.019042970612645149D?(data[92] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT0, 16, (int)data[33])?(data[6] < 9.5D?0.0F:(data[7] < 2.0038805007934570D?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[48])?0.0F:(data[28] < 0.05000000447034836D?1.0F:0.0F)))):1.0F):1.0F):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)69, (byte)-128, (byte)80, (byte)32, (byte)1, (byte)4, (byte)8, (byte)16};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)1, (byte)0, (byte)0, (byte)0};

}
