/*
 * Returns 0 or 1. Rows with data[5] under 20.5615 score 0, and the only category test checks
 * data[49] against GRPSPLIT0 at offset 35.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_35_class_6 {
   static final double score0(double[] data) {
      double pred = data[5] < 20.561500549316406D?0.0F:(data[8] < 15.0D?(data[23] < 0.9843751192092896D?0.0F:1.0F):(data[29] < 0.8066407442092896D?0.0F:(!GenModel.bitSetContains(GRPSPLIT0, 35, (int)data[49])?0.0F:1.0F)));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)1};
}
