/*
 * Scores one fixed decision tree over a numeric feature array; score0 holds all the logic and
 * reads the six byte-array sets below as membership tests for categorical features 45, 47 and 31.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_1_class_8 {
   static final double score0(double[] fdata) {
      // A Java (int) cast truncates toward zero and turns NaN into 0, so categorical codes are
      // looked up as whole numbers. When feature 45 is in GRPSPLIT0 the tree stops at 0.30663157
      // without reading anything else, and one deep leaf returns exactly 0.0.
      double pred = !GenModel.bitSetContains(GRPSPLIT0, 0, (int)fdata[45])?(!GenModel.bitSetContains(GRPSPLIT1, 1, (int)fdata[47])?(fdata[8] < 13.5D?(fdata[7] < 1.836890459060669D?(!GenModel.bitSetContains(GRPSPLIT2, 1, (int)fdata[31])?-0.09905817F:-0.09869751F):(fdata[67] < 0.5D?-0.099484146F:-0.09880575F)):(fdata[30] < 0.3359375298023224D?(fdata[8] < 28.5D?-0.09872836F:-0.09862888F):(fdata[16] < 0.055147066712379456D?-0.099111535F:-0.09873698F))):(!GenModel.bitSetContains(GRPSPLIT3, 0, (int)fdata[47])?(!GenModel.bitSetContains(GRPSPLIT4, 0, (int)fdata[47])?0.0F:(!GenModel.bitSetContains(GRPSPLIT5, 0, (int)fdata[47])?-0.0987403F:-0.09876469F)):-0.098571345F)):0.30663157F;
      return pred;
   }

   public static final byte[] GRPSPLIT0 = new byte[]{(byte)32, (byte)-44, (byte)7, (byte)0};
   public static final byte[] GRPSPLIT1 = new byte[]{(byte)-97, (byte)-68, (byte)75, (byte)63, (byte)-1, (byte)15};
   public static final byte[] GRPSPLIT2 = new byte[]{(byte)-3, (byte)-17, (byte)-65, (byte)-33, (byte)-2, (byte)-1, (byte)-1, (byte)-1, (byte)-1, (byte)-1};
   public static final byte[] GRPSPLIT3 = new byte[]{(byte)-55, (byte)-121, (byte)-23, (byte)-59, (byte)67, (byte)28};
   public static final byte[] GRPSPLIT4 = new byte[]{(byte)-1, (byte)-1, (byte)-10, (byte)-1, (byte)-65, (byte)15};
   public static final byte[] GRPSPLIT5 = new byte[]{(byte)-1, (byte)-1, (byte)-10, (byte)-1, (byte)-65, (byte)1};
}
