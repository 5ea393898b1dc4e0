/*
 * Scores a feature row through a fixed tree split on data[6] equal to 16, which is the branch
 * where the 0.7826087 leaf can be reached. Other rows need data[29] below 0.00293 to score above
 * 0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_81_class_17 {
   static final double score0(double[] data) {
      // On the path where data[2] is below 948.5, a data[49] code outside GRPSPLIT0 together with
      // data[9] of exactly 9 yields 0.25.
      double pred = (double)(data[6] == 16.0D?(data[63] < 0.5D?(data[7] < 1.4820365905761719D?0.7826087F:0.0F):0.0F):(data[29] < 0.0029296879656612873D?(data[2] < 948.5D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?(data[9] < 22.5D?(data[9] == 9.0D?0.25F:0.0F):0.0F):1.0F):(data[21] < 0.50000005960464478D?(data[89] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:1.0F):0.0F):0.0F)):0.0F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)32, (byte)0, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)72, (byte)6, (byte)0};
}
