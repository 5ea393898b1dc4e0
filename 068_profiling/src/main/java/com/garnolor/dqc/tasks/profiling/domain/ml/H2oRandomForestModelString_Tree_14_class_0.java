/*
 * Scores data with one fixed decision tree split first on data[16], with group tests on data[49]
 * on both sides.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_14_class_0 {
   static final double score0(double[] data) {
      // A data[16] not below 0.078, NaN included, makes the result depend only on whether data[49]
      // is in GRPSPLIT1.
      double pred = (double)(data[16] < 0.0781250074505806D?(data[1] < 4374.0D?(data[29] < 0.1484375149011612D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[18] < 0.26273438334465027D?(data[9] < 88.5D?0.0F:1.0F):1.0F):1.0F)):(data[66] < 0.5D?(data[5] < 15.226545333862305D?0.0F:(data[37] < 4995.0D?1.0F:0.0F)):0.0F)):(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?0.0F:1.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)0, (byte)-128, (byte)1, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)16, (byte)0, (byte)0, (byte)0};
}
