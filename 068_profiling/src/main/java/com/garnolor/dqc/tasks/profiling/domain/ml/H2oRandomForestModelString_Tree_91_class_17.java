/*
 * Returns 0.0 unless data[29] is below about 0.00098 and the data[27] < 0.998 test fails;
 * remaining rows are sorted by data[26], two bit-set lookups on data[47] and further thresholds
 * into 0.0 or 1.0.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_91_class_17 {
   public static final byte[] GRPSPLIT0 = new byte[]{38, 72, 4, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};

   static final double score0(double[] data) {
      // The same truncated data[47] is checked against GRPSPLIT1 only after it misses GRPSPLIT0
      // and data[25] is below 0.7656.
      double pred = data[29] < 0.0009765626164153218D?(data[27] < 0.9980469942092896D?0.0F:(data[26] < 0.0996093899011612D?(!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[25] < 0.7656251192092896D?(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[47])?0.0F:(data[1] < 2835.5D?(data[13] < 0.5D?(data[1] < 236.5D?(data[36] < 3.5D?(data[12] < 4.5D?1.0F:0.0F):0.0F):0.0F):1.0F):0.0F)):(data[16] < 0.1990250200033188D?0.0F:1.0F)):1.0F):0.0F)):0.0F;
      return pred;
   }
}
