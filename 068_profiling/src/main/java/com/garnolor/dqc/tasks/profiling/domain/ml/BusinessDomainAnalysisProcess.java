/*
 * Turns the profiling results of one string column into a feature row and asks a multinomial model
 * from the H2O genmodel library which business domain the column holds. process builds a fresh
 * RowData from the statistic, frequency, group and domain results and from substrings of the
 * column name. predict then keeps only class probabilities above maxPercentView. The kept classes
 * are sorted and passed to BusinessDomainValidator, and what it returns becomes the result.
 * Statistics must be read before domain results, because they fill the divisors used for domain
 * percentages. Instances keep per-call state in mutable fields.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.profiling.domain.ml.validation.BusinessDomainValidator;
import com.garnolor.dqc.tasks.profiling.result.BusinessDomainResult;
import com.garnolor.dqc.tasks.profiling.result.DomainResult;
import com.garnolor.dqc.tasks.profiling.result.FrequencyResult;
import com.garnolor.dqc.tasks.profiling.result.StatisticBundleResult;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainResultBean;
import com.garnolor.profiling.results.bean.BusinessDomainBean.BusinessDomainRowItemBean;
import com.garnolor.profiling.results.bean.DomainItemBean;
import com.garnolor.profiling.results.bean.FrequencyItemBean;
import com.garnolor.profiling.results.bean.StatBean;
import com.garnolor.profiling.results.bean.StatItemBean;
import com.garnolor.profiling.results.model.BusinessDomainType;
import com.garnolor.profiling.results.model.ColumnStatisticType;

import hex.genmodel.GenModel;
import hex.genmodel.easy.EasyPredictModelWrapper;
import hex.genmodel.easy.RowData;
import hex.genmodel.easy.exception.PredictUnknownCategoricalLevelException;
import hex.genmodel.easy.prediction.MultinomialModelPrediction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BusinessDomainAnalysisProcess {

  /**
   * Caps on how many leading entries of the frequency, domain example, group and quantile lists
   * are read into the row.
   */
  private static final int FA_FIRST_N_FEATURES = 5;
  private static final int DA_FIRST_N_FEATURES = 3;
  private static final int GA_FIRST_N_FEATURES = 3;
  private static final int QUANTILES_MAX_FEATURES = 10;

  /**
   * Fixed at construction; for a non-string column process always sets result to null.
   */
  private final boolean stringType;

  private BusinessDomainResult result;
  /**
   * Both thresholds are percentages on the 0 to 100 scale, because probabilities are multiplied by
   * 100 before comparison.
   */
  private final Double maxPercentView;
  private final Double maxPercentViewFirst;

  /**
   * A static model instance shared through the helper; predict wraps it anew on each call.
   */
  private final GenModel rawModel = BusinessDomainAnalysisStatHelper.MODEL_GBM;

  // row containing all features, features with value null will be treat as missing values
  private RowData row;

  // needed for computing percents
  private double distinct; // distinct
  /**
   * Set by processStatisticResult and used as divisors by processDomainResult; if a later column
   * lacks these statistics, values from an earlier column remain.
   */
  private double countNotNull; // count_not_null

  /**
   * The first-place threshold comes before the general one in the argument list.
   */
  public BusinessDomainAnalysisProcess(RuntimeDataType valueType, double maxPercentViewFirst, double maxPercentView) {
    this.stringType = resolveType(valueType);
    this.maxPercentView = new Double(maxPercentView);
    this.maxPercentViewFirst = new Double(maxPercentViewFirst);
  }


  /**
   * Main process method, sets results from various bundle objects to private field row
   */
  public void process(BusinessDomainProcessBundle bundle) {
    // Without a domain result the call ends here, and row is not rebuilt.
    if (!stringType || bundle.getDomainResult() == null) {
      result = null;
      return;
    }

    // A new row per call keeps the features of a previous column out of this prediction.
    row = new RowData();
    row.put("colname", bundle.getColname());

    // Order matters: the statistics pass sets countNotNull and distinct, which processDomainResult
    // divides by.
    processStatisticResult(bundle.getStatisticResult());
    processFrequencyResult(bundle.getFrequencyResult());
    processGroupResult(bundle.getGroupResult());
    processDomainResult(bundle.getDomainResult());

    processColnameStatistic(bundle.getColname());

    // Cleared before predicting, so a failed prediction or a null from the validator leaves no
    // stale result.
    result = null;
    predict(bundle);
  }

  /**
   * Processes bundle <code>StatisticResult</code>
   */
  public void processStatisticResult(StatisticBundleResult stResult) {
    // Quantile beans become quantiles_list_1 onwards, and every other bean is stored under its
    // lowercased type name. Start, end and contain beans repeat, and each occurrence takes the
    // next suffix from the matching PARAM_NAME array, so they must arrive in the order of the
    // PARAM arrays. The third start bean, for example, becomes start_at_sequence_https, and more
    // occurrences than suffixes would index past the array.
    int startAtCounter = 0;
    int endWithCounter = 0;
    int containsCounter = 0;

    for (StatBean statBean : stResult.getBean()) {
      if (statBean.isMultiple()) { //quantiles
        if (statBean.getType().equals(ColumnStatisticType.QUANTILES)) {
          StatItemBean[] results = statBean.getResults();
          if (results != null) {
            for (int i = 0; i < results.length && i <= QUANTILES_MAX_FEATURES; i++) {
              StringBuilder statNameSb = new StringBuilder(statBean.getType().toString().toLowerCase())
                  .append("_list_")
                  .append(i + 1);
              row.put(statNameSb.toString(), results[i].getValue());
            }
          }
        }
      } else {
        String statName = statBean.getType().toString().toLowerCase();
        StringBuilder statNameSb = new StringBuilder(statName);
        if (statName.equals(BusinessDomainAnalysisStatHelper.STAT_START_AT)) {
          statNameSb.append(BusinessDomainAnalysisStatHelper.PARAM_NAME_START_AT[startAtCounter++]);
        } else if (statName.equals(BusinessDomainAnalysisStatHelper.STAT_END_WITH)) {
          statNameSb.append(BusinessDomainAnalysisStatHelper.PARAM_NAME_END_WITH[endWithCounter++]);
        } else if (statName.equals(BusinessDomainAnalysisStatHelper.STAT_CONTAINS)) {
          statNameSb.append(BusinessDomainAnalysisStatHelper.PARAM_NAME_CONTAINS[containsCounter++]);
        }
        // A null value is not put, so that feature stays absent from the row.
        String value = statBean.getValue();
        if (value != null) {
          row.put(statNameSb.toString(), value);
        }
        // Double.valueOf throws on a null or non-numeric value, so these two statistics need
        // numeric text.
        if (statName.equals(BusinessDomainAnalysisStatHelper.STAT_COUNT_NOT_NULL)) {
          countNotNull = Double.valueOf(value);
        }
        if (statName.equals(BusinessDomainAnalysisStatHelper.STAT_DISTINCT)) {
          distinct = Double.valueOf(value);
        }
      }
    }
  }

  /**
   * Processes bundle <code>FrequencyResult</code>
   */
  private void processFrequencyResult(FrequencyResult faResult) {
    // Values seen only once are not stored, and their slot number is skipped rather than reused,
    // so FA_list_2 can be absent while FA_list_3 is set.
    if (faResult != null) {
      FrequencyItemBean[] items = faResult.getBean().getItems();
      if (items != null) {
        for (int i = 0; i < items.length && i <= FA_FIRST_N_FEATURES; i++) {
          FrequencyItemBean item = items[i];
          StringBuilder nameSb = new StringBuilder("FA_list_");

          if (item.getCount() > 1) {
            row.put(nameSb.append(i + 1).toString(), item.getFrom());
          }
        }
      }
    }
  }

  /**
   * Processes bundle <code>GroupResult</code>
   */
  private void processGroupResult(FrequencyResult gaResult) {
    // Each group adds its label and its count as text, under the same slot number.
    if (gaResult != null) {
      FrequencyItemBean[] items = gaResult.getBean().getItems();
      if (items != null) {
        for (int i = 0; i < items.length && i <= GA_FIRST_N_FEATURES; i++) {
          FrequencyItemBean item = items[i];
          StringBuilder nameGroupSb = new StringBuilder("GA_group_");
          StringBuilder nameCountSb = new StringBuilder("GA_count_");
          row.put(nameGroupSb.append(i + 1).toString(), item.getFrom());
          row.put(nameCountSb.append(i + 1).toString(), String.valueOf(item.getCount()));
        }
      }
    }
  }

  /**
   * Processes bundle <code>DomainResult</code>
   */
  private void processDomainResult(DomainResult daResult) {
    // Numeric-like domains become two percentages, the other listed domains add their example
    // values, and any other domain name is ignored.
    DomainItemBean[] items = daResult != null ? daResult.getBean().getItems() : null; //check null
    if (items != null) {
      for (DomainItemBean domainItem : items) {
        String domainName = domainItem.getName();
        if (domainName.equals("datetime") || domainName.equals("day") || domainName.equals("float") ||
            domainName.equals("integer") || domainName.equals("long")) {
          StringBuilder domainCasesSb = new StringBuilder("DA_").append(domainName);
          StringBuilder domainValuesSb = new StringBuilder(domainCasesSb);
          domainCasesSb.append("_cases");
          domainValuesSb.append("_values");
          // E.g. 30 valid cases of 120 non-null values gives "25.0"; a zero divisor yields
          // Infinity or NaN in floating point rather than an exception.
          row.put(domainCasesSb.toString(), String.valueOf((domainItem.getValid().getNumCases() / countNotNull) * 100.0)); //percents from all not null values
          row.put(domainValuesSb.toString(), String.valueOf((domainItem.getValid().getNumValues() / distinct) * 100.0)); //percents from all distinct values
        } else if (domainName.equals("enum") || domainName.equals("pattern") || domainName.equals("specval")) {
          DomainItemBean.ExampleBean[] exampleBeans = domainItem.getExamples();
          if (exampleBeans != null) {
            // Examples are taken in the order the domain result lists them.
            for (int i = 0; i < exampleBeans.length && i <= DA_FIRST_N_FEATURES; i++) {
              StringBuilder domainExampleSb = new StringBuilder("DA_").append(domainName).append("_list_").append(i + 1);
              row.put(domainExampleSb.toString(), exampleBeans[i].getValue());
            }
          }
        }
      }
    }
  }

  /**
   * Processes colname statistics and puts them into RowData
   *
   * @param colname column name to process
   */
  private void processColnameStatistic(String colname) {
    // Every listed substring gets an explicit "1" or "0", so none of these features is missing.
    // The test is case-sensitive, and one name can set several flags: "email_address" sets email,
    // mail and address.
    if (row != null) {
      for (String contain : BusinessDomainAnalysisStatHelper.STAT_COLNAMES_CONTAIN) {
        StringBuilder nameSb = new StringBuilder(BusinessDomainAnalysisStatHelper.STAT_COLNAMES_NAME).append(contain);
        if (colname.contains(contain)) {
          row.put(nameSb.toString(), "1");
        } else {
          row.put(nameSb.toString(), "0");
        }
      }
    }
  }

  /**
   * resolve type of the processed values
   *
   * @param type type to resolve
   * @return true if type is a string type, false otherwise
   */
  private final boolean resolveType(RuntimeDataType type) {
    return type.isString();
  }

  /**
   * predict with provided model and value in row padded by BusinessDomainProcessBundle, unknown values are removed
   */
  private void predict(BusinessDomainProcessBundle bundle) {
    // Each retry drops only the column named by the exception, so a row with several unseen levels
    // takes several attempts; any other exception returns with result still null.
    EasyPredictModelWrapper model = new EasyPredictModelWrapper(rawModel);

    MultinomialModelPrediction prediction = null;
    while (prediction == null) {
      try {
        prediction = model.predictMultinomial(row);
      } catch (PredictUnknownCategoricalLevelException ex) {
        String col = ex.getColumnName();
        row.remove(col);
      } catch (Exception ex) {
        //do not process results if exception occurred
        return;
      }
    }
    // processPropabilities pairs each label with the probability at the same index.
    processPropabilities(bundle, prediction, model.getResponseDomainValues());
  }

  /**
   * Appends prediction propabilities if threshold is fulfilled
   *
   * @param bundle     bundle containing sample for checks
   * @param prediction prediction to process
   * @param domains    string representation od predicted domains
   */
  private void processPropabilities(BusinessDomainProcessBundle bundle, MultinomialModelPrediction prediction, String[] domains) {
    double[] prop = prediction.classProbabilities;
    List<BusinessDomainResultBean> resultProp = new ArrayList<>();
    for (int i = 0; i < prop.length; i++) {
      // E.g. a probability of 0.42 becomes 42.0 and is kept only when maxPercentView is below 42,
      // since the comparison is strict.
      Double tmpPropability = new Double(prediction.classProbabilities[i] * 100.0);
      BusinessDomainType tmpDomain = BusinessDomainType.parseType(domains[i]);
      if (tmpPropability > maxPercentView) {
        BusinessDomainResultBean tmpBean = new BusinessDomainResultBean();
        tmpBean.setDomain(tmpDomain);
        tmpBean.setPercent(tmpPropability);
        resultProp.add(tmpBean);
      }
    }
    BusinessDomainResultBean[] results = resultProp.toArray(new BusinessDomainResultBean[resultProp.size()]);
    // The ordering comes from BusinessDomainResultBean's own comparison.
    Arrays.sort(results);
    results = checkResults(bundle, results);
    // A null from the validator leaves result null.
    if (results != null) {
      result = new BusinessDomainResult(convertRowToBean(), results);
    }
  }

  /**
   * check results by BusinessDomainValidator
   *
   * @param bundle  bundle containing sample for checks
   * @param results model results to validate
   * @return supported domains sorted by percent
   */
  private BusinessDomainResultBean[] checkResults(BusinessDomainProcessBundle bundle, BusinessDomainResultBean[] results) {
    // A new validator is built per call with both thresholds and receives the bundle for its
    // sample-based checks.
    BusinessDomainValidator validator = new BusinessDomainValidator(maxPercentViewFirst, maxPercentView);
    return validator.checkResults(bundle, results);
  }

  /**
   * Null when the column was skipped, prediction failed or the validator returned null.
   */
  public BusinessDomainResult getResult() {
    return result;
  }

  /**
   * Returns the field itself, not a copy, reflecting the last call that rebuilt it, with any
   * unknown columns already removed by predict.
   */
  public RowData getRow() {
    return row;
  }

  private BusinessDomainRowItemBean[] convertRowToBean() {
    // One bean per ALL_FEATURES entry, in that order; features never set or removed during
    // prediction get an empty string, and row entries not named in ALL_FEATURES are left out.
    BusinessDomainRowItemBean[] rowBeans = new BusinessDomainRowItemBean[BusinessDomainAnalysisStatHelper.ALL_FEATURES.length];
    for (int i = 0; i < rowBeans.length; i++) {
      String featureName = BusinessDomainAnalysisStatHelper.ALL_FEATURES[i];
      String featureValue = row.get(featureName) == null ? "" : row.get(featureName).toString();
      rowBeans[i] = new BusinessDomainRowItemBean(featureName, featureValue);
    }
    return rowBeans;
  }

  /**
   * Makes comma separated values row from <code>row</code> object
   */
  private String getCsvRow() {
    // Columns follow ALL_FEATURES, and a missing feature gives an empty field. Double quotes get a
    // backslash, and a value containing a comma is wrapped in quotes, so a,"b" becomes "a,\"b\"".
    // The last separator is removed, which relies on ALL_FEATURES being non-empty.
    StringBuilder rowSb = new StringBuilder();
    for (String featureName : BusinessDomainAnalysisStatHelper.ALL_FEATURES) {
      Object featureValue = row.get(featureName);
      if (featureValue != null) {
        String featureValueString = featureValue.toString();
        featureValueString = featureValueString.replace("\"", "\\\"");
        featureValueString = featureValueString.contains(",") ? "\"" + featureValueString + "\"" : featureValueString;
        rowSb.append(featureValueString);
      }
      rowSb.append(",");
    }
    return rowSb.deleteCharAt(rowSb.length() - 1).toString();
  }

  /**
   * Makes comma separeted row with feature names and values
   */
  private String getCsvRowWithHeader() {
    // Header and values share the ALL_FEATURES order, joined by the platform line separator.
    StringBuilder sb = new StringBuilder(BusinessDomainAnalysisStatHelper.getAllFeatureNamesRow());
    sb.append(System.getProperty("line.separator"));
    sb.append(getCsvRow());
    return sb.toString();
  }
}
