/*
 * Scores one row with a 23-class gradient boosting model exported from H2O as Java source. The row
 * array must be ordered like NAMES, with categorical columns given as level codes from DOMAINS.
 * score0 hands a cleaned copy of the row to 95 forest classes, which all write into the same preds
 * array. GBM_rescale then turns the per-class scores into probabilities, and getPrediction stores
 * the chosen class index in preds[0]. The constructor passes NAMES and DOMAINS to GenModel so its
 * helpers share the column and level tables that score0 relies on.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.ModelCategory;
import hex.genmodel.GenModel;
import hex.genmodel.annotations.ModelPojo;

import java.util.Arrays;

/**
 * Marks the class for h2o-genmodel tooling as a model POJO with algorithm gbm; score0 reads
 * neither string.
 */
@ModelPojo(name = "H2oGradientBoostingMachinesModel", algorithm = "gbm")
public class H2oGradientBoostingMachinesModel extends GenModel {
  /**
   * Multinomial means callers should expect a class index in preds[0] followed by one probability
   * per class, not a single regression value.
   */
  public ModelCategory getModelCategory() { return ModelCategory.Multinomial; }
  public boolean isSupervised() { return true; }
  /**
   * Counts predictor columns only; DOMAINS has 98 entries because the response column is appended
   * at index 97 after the 97 features.
   */
  public int nfeatures() { return 97; }
  /**
   * Must equal NCLASSES and the length of both class distribution arrays (23), since preds is read
   * as one slot per class after index 0.
   */
  public int nclasses() { return 23; }

  /**
   * Column names in the order score0 expects its data array; NAMES and DOMAINS are paired by
   * index, so reordering one without the other attaches categorical levels to the wrong columns.
   */
  public static final String[] NAMES = NamesHolder_H2oGradientBoostingMachinesModel.VALUES;
  /**
   * Constant form of nclasses(); the two must change together.
   */
  public static final int NCLASSES = 23;
  // One entry per column (the response last); null marks a non-categorical column
  public static final String[][] DOMAINS = {
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null,
    null,
    H2oGradientBoostingMachinesModel_ColInfo_31.VALUES,
    H2oGradientBoostingMachinesModel_ColInfo_32.VALUES,
    H2oGradientBoostingMachinesModel_ColInfo_33.VALUES,
    H2oGradientBoostingMachinesModel_ColInfo_34.VALUES,
    H2oGradientBoostingMachinesModel_ColInfo_35.VALUES,
    null, null, null, null, null, null, null, null,
    H2oGradientBoostingMachinesModel_ColInfo_44.VALUES,
    H2oGradientBoostingMachinesModel_ColInfo_45.VALUES,
    H2oGradientBoostingMachinesModel_ColInfo_46.VALUES,
    H2oGradientBoostingMachinesModel_ColInfo_47.VALUES,
    H2oGradientBoostingMachinesModel_ColInfo_48.VALUES,
    H2oGradientBoostingMachinesModel_ColInfo_49.VALUES,
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null, null, null, null,
    null, null, null, null, null, null, null,
    H2oGradientBoostingMachinesModel_ColInfo_97.VALUES,
  };
  /**
   * Fraction of training rows in each of the 23 classes, in response-level order; score0 passes it
   * to getPrediction, so its length must stay NCLASSES.
   */
  public static final double[] PRIOR_CLASS_DISTRIB = { 0.05010893246187364, 0.0196078431372549, 0.046840958605664486, 0.04357298474945534, 0.05991285403050109, 0.042483660130718956, 0.03812636165577342, 0.03812636165577342, 0.05228758169934641, 0.032679738562091505, 0.034858387799564274, 0.044662309368191724, 0.0392156862745098, 0.03376906318082789, 0.046840958605664486, 0.037037037037037035, 0.04357298474945534, 0.06318082788671024, 0.0457516339869281, 0.02178649237472767, 0.058823529411764705, 0.06427015250544663, 0.042483660130718956 };
  /**
   * Holds the same 23 values as PRIOR_CLASS_DISTRIB; score0 reads only the prior array.
   */
  public static final double[] MODEL_CLASS_DISTRIB = { 0.05010893246187364, 0.0196078431372549, 0.046840958605664486, 0.04357298474945534, 0.05991285403050109, 0.042483660130718956, 0.03812636165577342, 0.03812636165577342, 0.05228758169934641, 0.032679738562091505, 0.034858387799564274, 0.044662309368191724, 0.0392156862745098, 0.03376906318082789, 0.046840958605664486, 0.037037037037037035, 0.04357298474945534, 0.06318082788671024, 0.0457516339869281, 0.02178649237472767, 0.058823529411764705, 0.06427015250544663, 0.042483660130718956 };
  public H2oGradientBoostingMachinesModel() { super(NAMES, DOMAINS); }
  /**
   * Returns the decimal string of a fixed long, identical for every instance, so it identifies the
   * exported model rather than an object.
   */
  public String getUUID() { return Long.toString(-2390966568712758084L); }

  // Pass in data in a double[], pre-aligned to the Column Names, and
// perform the prediction.  Classification models return a computed
// class prediction in the 1st (0th index) entry; all models then
// return class distributions - or for regression, just the
// regression result in the 0th entry.  Return the double[] passed in.
  public final double[] score0(double[] data, double[] preds) {
    // Clears every slot, including a label left in preds[0] by an earlier call, because the
    // forests below write into this array instead of a fresh one. preds needs at least NCLASSES +
    // 1 = 24 entries: one for the label and one per class.
    Arrays.fill(preds,0);
    // The trees read fdata, while the original data array is what getPrediction receives at the
    // end.
    double[] fdata = hex.genmodel.GenModel.SharedTree_clean(data);
    // Forest_0 through Forest_94 run in sequence on the same fdata and preds, 95 calls in all;
    // dropping or repeating one changes the class scores.
    H2oGradientBoostingMachinesModel_Forest_0.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_1.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_2.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_3.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_4.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_5.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_6.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_7.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_8.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_9.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_10.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_11.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_12.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_13.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_14.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_15.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_16.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_17.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_18.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_19.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_20.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_21.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_22.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_23.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_24.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_25.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_26.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_27.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_28.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_29.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_30.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_31.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_32.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_33.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_34.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_35.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_36.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_37.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_38.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_39.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_40.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_41.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_42.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_43.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_44.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_45.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_46.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_47.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_48.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_49.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_50.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_51.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_52.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_53.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_54.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_55.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_56.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_57.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_58.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_59.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_60.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_61.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_62.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_63.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_64.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_65.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_66.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_67.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_68.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_69.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_70.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_71.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_72.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_73.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_74.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_75.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_76.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_77.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_78.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_79.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_80.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_81.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_82.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_83.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_84.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_85.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_86.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_87.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_88.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_89.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_90.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_91.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_92.score0(fdata, preds);
    H2oGradientBoostingMachinesModel_Forest_93.score0(fdata, preds);
    // Last forest call; every forest must run before the rescale below, which treats preds[1..23]
    // as final scores.
    H2oGradientBoostingMachinesModel_Forest_94.score0(fdata, preds);
    // Applies softmax to the raw class scores in preds[1..23], turning them into probabilities
    // that sum to 1; preds[0] is still 0 and is not included.
    hex.genmodel.GenModel.GBM_rescale(preds);
    // Overwrites preds[0] with the winning class index counted from 0. For example, if preds[18]
    // holds the largest probability, preds[0] becomes 17. The 0.5 threshold only applies to
    // two-class output, and data is used to break ties between equal probabilities.
    preds[0] = hex.genmodel.GenModel.getPrediction(preds, PRIOR_CLASS_DISTRIB, data, 0.5);
    return preds;
  }
}
