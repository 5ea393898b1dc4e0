/*
 * Holds the constant tables that define the business domain feature row. These are the sequences
 * tested at the start, end and inside values with their feature-name suffixes, the statistic names
 * the process matches on, the column-name substrings, two model instances, and the ordered list of
 * all features. BusinessDomainAnalysisProcess builds row keys from these tables, and a key reaches
 * the result beans only if ALL_FEATURES also names it.
 */
package com.garnolor.dqc.tasks.profiling.domain.ml;

import hex.genmodel.GenModel;

/**
 * Statistics commonly used in business domains prediction
 */
public class BusinessDomainAnalysisStatHelper {

  public static final String[] PARAM_START_AT = new String[]{"+", "http://", "https://", "0", "#", "<html", "<xml", "{",
                                                             "["};
  /**
   * Five sequences, paired by position with PARAM_NAME_END_WITH.
   */
  public static final String[] PARAM_END_WITH = new String[]{".", "</html>", "</xml>", "}", "]"};
  /**
   * Nine sequences, paired by position with PARAM_NAME_CONTAINS.
   */
  public static final String[] PARAM_CONTAIN = new String[]{"www.", "@", "°", "'", "\\", ".", "/", "-", ":"};

  /**
   * Suffixes are used by position in BusinessDomainAnalysisProcess, one per repeated statistic
   * bean, so reordering or resizing one array without its partner changes which feature a value
   * lands in.
   */
  public static final String[] PARAM_NAME_START_AT = new String[]{"_2b", "_http", "_https", "_0", "_23", "_html", "_xml",
                                                                  "_7b", "_5b"};
  public static final String[] PARAM_NAME_END_WITH = new String[]{"_2e", "_html", "_xml", "_7d", "_5d"};
  public static final String[] PARAM_NAME_CONTAINS = new String[]{"_www", "_40", "_b0", "_27", "_5c", "_2e", "_2f", "_2d",
                                                                  "_3a"};

  /**
   * These must equal the lowercased statistic type names; adding a suffix to the first three gives
   * keys such as start_at_sequence_http.
   */
  public static final String STAT_START_AT = "start_at_sequence";
  public static final String STAT_END_WITH = "end_with_sequence";
  public static final String STAT_CONTAINS = "contain_sequence";
  public static final String STAT_COUNT_NOT_NULL = "count_not_nulls";
  public static final String STAT_DISTINCT = "distinct";
  /**
   * Prefixed to each entry of STAT_COLNAMES_CONTAIN; the 47 resulting names appear in ALL_FEATURES
   * in the same order.
   */
  public static final String STAT_COLNAMES_NAME = "colname_contains_";
  /**
   * Matched with String.contains against the raw column name, so a short entry also fires inside
   * longer names, e.g. "stat" inside "state".
   */
  public static final String[] STAT_COLNAMES_CONTAIN = new String[]{"address", "adresa", "bank", "account", "ucet",
                                                                    "number", "city", "mesto", "country", "stat",
                                                                    "zeme", "credit", "kredit", "card", "karta",
                                                                    "email", "mail", "file", "soubor", "filename",
                                                                    "nazev", "name", "jmeno", "sur", "prijmeni",
                                                                    "last", "first", "phone", "telefon", "postal",
                                                                    "psc", "smerovaci", "code", "kod", "gender",
                                                                    "sex", "pohlavi", "zip", "swift", "url", "www",
                                                                    "web", "state", "kraj", "region", "contact",
                                                                    "kontakt"};

  public static final String TYPE_STRING = "STRING";

  /**
   * Created once when the class loads and shared by every caller; the process uses MODEL_GBM.
   */
  public static final GenModel MODEL_RF = new H2oRandomForestModelString();
  public static final GenModel MODEL_GBM = new H2oGradientBoostingMachinesModel();

  /**
   * Defines the column order of result beans and CSV rows, and any row feature not listed here is
   * dropped from them.
   */
  public static String[] ALL_FEATURES = new String[]{
      "colname", "count", "median", "distinct", "unique", "count_nulls", "count_not_nulls",
      "avg_length", "median_length", "avg_word_count", "min_length", "max_length", "min_word_count",
      "min_positive_length", "max_word_count", "min", "max",
      "start_at_sequence_2b", "start_at_sequence_http", "start_at_sequence_https", "start_at_sequence_0", "start_at_sequence_23", "start_at_sequence_html", "start_at_sequence_xml", "start_at_sequence_7b", "start_at_sequence_5b",
      "end_with_sequence_2e", "end_with_sequence_html", "end_with_sequence_xml", "end_with_sequence_7d", "end_with_sequence_5d",
      "contain_sequence_www", "contain_sequence_40", "contain_sequence_b0", "contain_sequence_27", "contain_sequence_5c", "contain_sequence_2e", "contain_sequence_2f", "contain_sequence_2d", "contain_sequence_3a",
      "contain_digit", "contain_special_char",
      "start_at_capital", "start_at_digit",
      "quantiles_list_1", "quantiles_list_2", "quantiles_list_3", "quantiles_list_4", "quantiles_list_5", "quantiles_list_6", "quantiles_list_7", "quantiles_list_8", "quantiles_list_9", "quantiles_list_10",
      "FA_list_1", "FA_list_2", "FA_list_3", "FA_list_4", "FA_list_5",
      "GA_group_1", "GA_count_1", "GA_group_2", "GA_count_2", "GA_group_3", "GA_count_3",
      "DA_datetime_cases", "DA_datetime_values", "DA_day_cases", "DA_day_values", "DA_float_cases", "DA_float_values", "DA_integer_cases", "DA_integer_values", "DA_long_cases", "DA_long_values",
      "DA_enum_list_1", "DA_enum_list_2", "DA_enum_list_3",
      "DA_pattern_list_1", "DA_pattern_list_2", "DA_pattern_list_3",
      "DA_specval_list_1", "DA_specval_list_2", "DA_specval_list_3",
      "colname_contains_address", "colname_contains_adresa", "colname_contains_bank", "colname_contains_account", "colname_contains_ucet", "colname_contains_number", "colname_contains_city", "colname_contains_mesto", "colname_contains_country", "colname_contains_stat", "colname_contains_zeme",
      "colname_contains_credit", "colname_contains_kredit", "colname_contains_card", "colname_contains_karta", "colname_contains_email", "colname_contains_mail", "colname_contains_file", "colname_contains_soubor", "colname_contains_filename",
      "colname_contains_nazev", "colname_contains_name", "colname_contains_jmeno", "colname_contains_sur", "colname_contains_prijmeni", "colname_contains_last", "colname_contains_first", "colname_contains_phone", "colname_contains_telefon",
      "colname_contains_postal", "colname_contains_psc", "colname_contains_smerovaci", "colname_contains_code", "colname_contains_kod", "colname_contains_gender", "colname_contains_sex", "colname_contains_pohlavi",
      "colname_contains_zip", "colname_contains_swift", "colname_contains_url", "colname_contains_www", "colname_contains_web", "colname_contains_state", "colname_contains_kraj", "colname_contains_region",
      "colname_contains_contact", "colname_contains_kontakt"
  };


  /**
   * Makes comma separated row from string array
   *
   * @param array to process
   * @return comma separated string
   */
  public static String makeCsvRowFromStringArray(String[] array) {
    // Values are joined without quoting, so an entry holding a comma would shift columns;
    // {"a","b"} gives "a,b", and a null element appears as the text "null".
    StringBuilder sb = new StringBuilder();
    for (String value : array) {
      sb.append(value).append(",");
    }
    // An empty array leaves nothing to delete, and deleteCharAt(-1) throws
    // StringIndexOutOfBoundsException.
    return sb.deleteCharAt(sb.length() - 1).toString();
  }

  public static String getAllFeatureNamesRow() {
    // Gives the header line for the CSV rows that BusinessDomainAnalysisProcess builds in the same
    // column order.
    return makeCsvRowFromStringArray(ALL_FEATURES);
  }
}
