/*
 * Walks one decision tree over a row and returns its leaf score. data[72] picks the side, and the
 * category codes in columns 47 and 49 are looked up in the two GRPSPLIT bit tables.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_72_class_15 {
   static final double score0(double[] data) {
      double pred;
      if(data[72] < 0.5D) {
         pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[47])?(data[18] < 0.02880859561264515D?(data[5] < 15.226545333862305D?(data[39] < 17.5D?(data[37] < 313.5D?(data[5] < 11.669909477233887D?0.0F:(data[29] < 0.5000000596046448D?0.0F:1.0F)):0.0F):0.0F):0.0F):(data[27] < 0.5000000596046448D?1.0F:0.0F)):(data[7] < 1.8160167932510376D?0.0F:(!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[49])?0.7894737F:1.0F));
      } else {
         // A data[72] equal to 0.5, or NaN, lands here, because < is false for both.
         pred = 0.875F;
      }

      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 0, 1};
   public static final byte[] GRPSPLIT1 = new byte[]{0, 0, 16, 1};
}
