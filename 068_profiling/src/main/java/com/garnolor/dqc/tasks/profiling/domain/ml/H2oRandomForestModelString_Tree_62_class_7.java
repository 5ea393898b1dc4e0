/*
 * Runs one deep fixed decision tree over data and returns 0.0 or 1.0; data[39] equal to 3.0 takes
 * a short branch on data[9], data[29] and data[42].
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oRandomForestModelString_Tree_62_class_7 {
   static final double score0(double[] data) {
      // The (int) cast truncates before each set lookup, so data[49] = 2.7 is looked up as code 2,
      // and a NaN entry becomes 0.
      double pred = (double)(data[39] != 3.0D ? (data[27] < 0.1845703274011612D ? (data[27] < 0.04938698559999466D ? (data[22] < 0.0006180775817483664D ? (data[67] < 0.5D ? (!GenModel.bitSetContains(GRPSPLIT0, 0, (int)data[49]) ? (data[12] < 1.5D ? (data[5] < 342.4371032714844D ? (data[29] < 0.2250000238418579D ? (!GenModel.bitSetContains(GRPSPLIT1, 0, (int)data[45]) ? 0.0F : (data[5] < 18.071855545043945D ? 1.0F : 0.0F)) : 0.0F) : 0.0F) : 0.0F) : 1.0F) : 1.0F) : 0.0F) : (data[67] < 0.5D ? (data[11] < 30.5D ? 1.0F : 0.0F) : 1.0F)) : 0.0F) : (data[9] < 36.5D ? (data[29] < 0.1074218899011612D ? (data[42] < 91.9407958984375D ? 1.0F : 0.0F) : 0.0F) : 0.0F));
      return pred;
   }

   /**
    * GRPSPLIT0 is checked against data[49] and GRPSPLIT1 against data[45].
    */
   public static final byte[] GRPSPLIT0 = new byte[]{0, 0, 32, 0};
   public static final byte[] GRPSPLIT1 = new byte[]{1, 0, 0, 0};
}
