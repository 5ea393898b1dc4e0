/*
 * Scores a row with one decision tree whose first two levels test category codes in columns 31 and
 * 47 against bit sets before any numeric threshold; score0 keeps no state and returns the chosen
 * leaf.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

class H2oGradientBoostingMachinesModel_Tree_18_class_15 {
  static final double score0(double[] data) {
    // A code not in GRPSPLIT0 ends at once with -0.14907931; the (int) cast truncates toward zero,
    // so 5.9 is tested as code 5.
    double pred = (!GenModel.bitSetContains(GRPSPLIT0, 0, (int) data[31])
       ?
       -0.14907931f
       :
        (!GenModel.bitSetContains(GRPSPLIT1, 0, (int) data[47])
       ? (data[3] < 695.5 ?  (data[22] < 0.0011458334047347307 ? (data[10] < 1.5  ? -0.056096785f : -0.10456018f): -0.10134574f) : 0.10818699f)
       : 
        (data[7] < 1.8890749216079712  ? (data[39] < 11.5  ? (data[12] < 2.5  ? -0.095806874f : -0.0959113f): -0.096387655f) : 0.06892526f)));
    return pred;
  }
public static final byte[] GRPSPLIT0={(byte)123,(byte)207,(byte)207,(byte)253,(byte)237,(byte)255,(byte)255,(byte)255,(byte)255,(byte)249,(byte)4};
public static final byte[] GRPSPLIT1={(byte)0,(byte)0,(byte)32,(byte)1};
}
