/*
 * Scores data with one fixed decision tree combining thresholds on data[5] and other entries with
 * group tests on data[49], data[47] and data[34].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_13_class_21 {
   static final double score0(double[] data) {
      // data[5] is compared three times on one path (below 7.22, below 6.96, not below 5.90), so
      // only values in [5.90, 6.96) reach the GRPSPLIT0 test.
      double pred = (double)(data[5] < 7.224113941192627D?(data[71] < 0.5D?(data[9] < 6.5D?0.0F:(data[5] < 6.956671714782715D?(data[5] < 5.904860496520996D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49])?0.0F:(data[39] < 76.0D?1.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:1.0F)))):0.0F)):(data[7] < 1.0781251192092896D?(data[8] != 2.0D?(data[76] < 0.5D?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)data[34])?0.8888889F:1.0F):0.0F):0.0F):1.0F)):0.0F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1, (byte)0, (byte)16, (byte)0};
   /**
    * GRPSPLIT1 and GRPSPLIT2 hold the same bytes but are tested on different entries, data[47] and
    * data[34].
    */
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)0, (byte)64, (byte)0, (byte)0};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)0, (byte)64, (byte)0, (byte)0};
}
