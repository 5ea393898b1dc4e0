/*
 * Scores a row through a decision tree whose root sends column 2 at or above 97.5, or NaN, to 0.
 * Other rows pass tests on columns 60, 5, 55 and 9, and bit sets on columns 32 and 31, which pick
 * 0 or 1.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_16_class_4 {
   static final double score0(double[] data) {
      double pred = data[2] < 97.5F ? (data[60] < 0.5F ? (data[5] < 4.556636333465576 ? (data[55] < 0.5F ? (data[3] < 90.5F ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[32]) ? 0.0F : (data[0] < 27163.5F ? 1.0F : 0.0F)) : 0.0F) : 0.0F) : (data[9] < 33.5F ? (!GenModel.bitSetContains(GRPSPLIT1, 25, (int)data[31]) ? (data[9] < 30.0F ? 0.0F : 1.0F) : 1.0F) : 1.0F)) : 1.0F) : 0.0F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{1, 0, 0, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0, 0, 0, 1};
}
