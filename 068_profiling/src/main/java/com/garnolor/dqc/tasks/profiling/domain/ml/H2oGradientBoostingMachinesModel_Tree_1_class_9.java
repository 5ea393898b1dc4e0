/*
 * Scores one fixed decision tree: score0 first checks fdata[6] for the exact value 29.0, then
 * descends through threshold and bit-set splits to a leaf value. The seven byte arrays are the
 * membership sets for those splits and hold no other state.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_9 {
   static final double score0(double[] fdata) {
      // Exact equality means 29.0 returns 0.30890208, but 29.0001 or NaN falls through to the
      // GRPSPLIT0 test. GRPSPLIT3 is read with offset 2 against feature 33, while every other set
      // here tests feature 47 or 31.
      double pred = fdata[6] == 29.0D?0.30890208F:(!GenModel.bitSetContains(GRPSPLIT0, 1, (int)fdata[47])?(fdata[7] < 1.847327470779419D?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)fdata[31])?(!GenModel.bitSetContains(GRPSPLIT2, 0, (int)fdata[47])?-0.09944959F:-0.09899362F):(!GenModel.bitSetContains(GRPSPLIT3, 2, (int)fdata[33])?-0.09873548F:-0.09864705F)):(fdata[23] < 0.8125001192092896D?(fdata[3] < 55.5D?-0.09952184F:-0.09921525F):(fdata[67] < 0.5D?-0.099186875F:-0.09880575F))):(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)fdata[47])?(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)fdata[47])?0.0F:(!GenModel.bitSetContains(GRPSPLIT6, 0, (int)fdata[47])?-0.0987403F:-0.09876414F)):-0.098571345F));
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)-97, (byte)-68, (byte)75, (byte)63, (byte)-65, (byte)15};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-3, (byte)-17, (byte)-65, (byte)-33, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)3};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)63, (byte)-1, (byte)-73, (byte)127};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)-105, (byte)56, (byte)2, (byte)-68, (byte)-2, (byte)-69, (byte)-1, (byte)127, (byte)-4, (byte)4};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)-55, (byte)-121, (byte)-23, (byte)-59, (byte)-61, (byte)28};
   public static final byte[] GRPSPLIT5 = new byte[]{(byte)-1, (byte)-1, (byte)-10, (byte)-1, (byte)-1, (byte)15};
   public static final byte[] GRPSPLIT6 = new byte[]{(byte)-1, (byte)-1, (byte)-10, (byte)-1, (byte)-1, (byte)1};
}
