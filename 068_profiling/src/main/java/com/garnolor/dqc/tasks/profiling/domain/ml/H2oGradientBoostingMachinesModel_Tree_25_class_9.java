/*
 * Scores one row with a single fixed decision tree and returns the leaf constant it reaches,
 * widened from float to double. Numeric columns are compared against cut points, and categorical
 * columns are cast to int and looked up in the byte-array bit sets below, each with its own
 * offset. Nothing is written during scoring, so calls need no order.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_25_class_9 {
 // Walks the tree and returns the leaf score for the given row.
 static final double score0(double[] data) {
   // A row whose column 6 is exactly 29.0 skips every other test and gets the only positive leaf,
   // 0.09673657. A NaN there is not equal to 29.0, so it goes down the large subtree.
   double pred = data[6] != 29.0
                 ? !GenModel.bitSetContains(GRPSPLIT0, 1, (int) data[31])
                 ? data[5] < 15.226545333862305
                 ? !GenModel.bitSetContains(GRPSPLIT1, 1, (int) data[47])
                 ? data[41] < 17.5 ? -0.095986985F : -0.09581558F
                 : !GenModel.bitSetContains(GRPSPLIT2, 2, (int) data[49]) ? -0.095815204F : -0.09569871F
                 : data[2] < 4855.5
                 ? !GenModel.bitSetContains(GRPSPLIT3, 2, (int) data[47]) ? -0.09575511F : -0.09575672F : -0.09596799F
                 : !GenModel.bitSetContains(GRPSPLIT4, 0, (int) data[31])
                 ? !GenModel.bitSetContains(GRPSPLIT5, 0, (int) data[34]) ? -0.09569674F
                 : !GenModel.bitSetContains(GRPSPLIT6, 0, (int) data[32]) ? -0.09569566F : -0.0956936F
                 : !GenModel.bitSetContains(GRPSPLIT7, 0, (int) data[31]) ? -0.09568118F
                 : data[0] < 996.5 ? -0.09568296F : -0.09567821F : 0.09673657F;
   return pred;
 }
 /**
  * Looked up with column 31 at offset 1, at the first split under the column 6 test; GRPSPLIT4 and
  * GRPSPLIT7 test that column again further down.
  */
 public static final byte[] GRPSPLIT0 = new byte[]{-3, -25, -25, -10, -2, -1, -2, -1, -1, -4, 3};
 public static final byte[] GRPSPLIT1 = new byte[]{-97, -15, 91, 63, -1, 3};
 public static final byte[] GRPSPLIT2 = new byte[]{-1, -3, -1, -65};
 public static final byte[] GRPSPLIT3 = new byte[]{127, -49, -33, -33, -17};
 public static final byte[] GRPSPLIT4 = new byte[]{53, -4, -75, -46, 15, -28, -97, 90, -113, 31, 2};
 public static final byte[] GRPSPLIT5 = new byte[]{39, -21, -10, 115, -5, 121, -46, -1, -1, -1};
 public static final byte[] GRPSPLIT6 = new byte[]{123, 116, -5, -68, -1, -17, -1, -5, 63, -5, 30};
 public static final byte[] GRPSPLIT7 = new byte[]{-1, 125, -3, -65, -7, -51, -73, 114, -5, -1, 3};
}
