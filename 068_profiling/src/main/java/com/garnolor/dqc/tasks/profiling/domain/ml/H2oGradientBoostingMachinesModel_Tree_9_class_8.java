/*
 * Computes one decision tree's output for a feature row: score0 descends nested tests and returns
 * the float leaf it lands on, widened to double. Columns 31, 32, 34 and 47 are cast to int and
 * checked against the GRPSPLIT byte sets, and the remaining columns are checked against numeric
 * thresholds.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_9_class_8 {
   static final double score0(double[] data) {
      // The root test passes offset 22 rather than 0 or 1, so the category index from data[32] is
      // shifted by 22 before its bit is looked up in GRPSPLIT0. When the index is in that set, the
      // row goes straight to the last comparison; for example, data[5] = 3.0 yields 0.11811369.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 22, (int)data[32])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)data[47])?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)data[47])?(data[39] < 14.5D?-0.09750997F:-0.097352155F):(data[5] < 16.102832794189453D?-0.09714539F:-0.096794434F)):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)data[31])?(!GenModel.bitSetContains(GRPSPLIT5, 1, (int)data[34])?-0.09653933F:-0.09646925F):-0.09639061F)):(!GenModel.bitSetContains(GRPSPLIT6, 0, (int)data[47])?(data[50] < 0.5D?-0.09666487F:-0.09648369F):(!GenModel.bitSetContains(GRPSPLIT7, 2, (int)data[47])?(data[16] < 0.08590397983789444D?-0.096402146F:-0.09639375F):(!GenModel.bitSetContains(GRPSPLIT8, 0, (int)data[47])?-0.096381545F:-0.096419804F)))):(data[5] < 4.556636333465576D?0.11811369F:0.11813818F);
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{3, 0, 5, 0, 0, 0, 0, 126};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)159, (byte)181, 74, 63, (byte)255, 15};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)253, (byte)239, (byte)255, (byte)246, (byte)254, (byte)255, (byte)254, (byte)255, (byte)255, (byte)254, 1};
   public static final byte[] GRPSPLIT3 = new byte[]{63, 127, (byte)183, 126};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)245, (byte)239, (byte)160, (byte)158, 31, (byte)156, 15, 74, (byte)142, (byte)251};
   public static final byte[] GRPSPLIT5 = new byte[]{(byte)219, (byte)255, (byte)255, 121, (byte)255, (byte)251, (byte)253, (byte)255, (byte)255, 55};
   public static final byte[] GRPSPLIT6 = new byte[]{(byte)255, (byte)253, (byte)239, (byte)255, 127, 31};
   public static final byte[] GRPSPLIT7 = new byte[]{(byte)249, 118, (byte)191, (byte)248, (byte)187, 3};
   public static final byte[] GRPSPLIT8 = new byte[]{(byte)237, (byte)219, (byte)253, (byte)238, (byte)233, 14};
}
