/*
 * Estimates quantiles of a column by feeding non-null values to an estimator built from the column
 * type, locale, error bound and ranks, then reading one quantile per rank. Ranks must be set
 * through setCount or setRanks before init, because createEstimator reads them there. Partial
 * statistics combine through merge. The nested Serializer writes and restores the estimator type,
 * name, ranks and estimator state.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.analysis.statistics.quantiles.IQuantileEstimator;
import com.garnolor.dqc.tasks.analysis.statistics.quantiles.Quantile;
import com.garnolor.dqc.tasks.analysis.statistics.quantiles.QuantileEstimatorUtil;
import com.garnolor.dqc.tasks.analysis.statistics.results.ResultBean;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Arrays;

public class QuantilesColumnStatistic extends BaseColumnStatistic implements IMultiResultColumnStatistic, IMRStatistic {
  protected Quantile.QuantileRank[] ranks;
  protected IQuantileEstimator<Object> estimator;
  /**
   * Error bound handed to the estimator factory; setError only takes effect if called before init.
   */
  protected double error = 0.0001;

  public static ISerializer<IMRStatistic> createSerializer() {
    return Serializer.getInstance();
  }

  @Override
  public void init() {
    super.init();
    createEstimator();
  }

  public void preprocessValue(Object aValue) {
    super.preprocessValue(aValue);
    if (aValue != null) {
      estimator.processValue(aValue);
    }
  }

  /**
   * Each rank becomes one ResultBean labelled with its rank and a percent sign, so rank 25 gives
   * "25 %", after the quantiles are sorted.
   */
  public ResultBean[] getResult(IExpression.IExpressionInstance instance, RuntimeDataType columnType) {
    Quantile<?>[] results = getResults();
    Arrays.sort(results);
    ResultBean[] rBeans = new ResultBean[results.length];

    for (int i = 0; i < results.length; i++) {
      ResultBean result = createDefaultResult(instance, columnType);
      result.setStatResult((Comparable) results[i].getValue());
      result.setStatDistinction(String.valueOf(results[i].getRank().getRank()) + " %");
      rBeans[i] = result;
    }
    return rBeans;
  }

  protected Quantile<?>[] getResults() {
    // Runs on every result read, before any quantile is fetched.
    estimator.finishProcessing();
    Quantile<?>[] results = new Quantile[ranks.length];
    for (int i = 0; i < ranks.length; i++) {
      results[i] = estimator.getQuantile(ranks[i]);
    }
    return results;
  }

  protected void createEstimator() {
    this.estimator = QuantileEstimatorUtil.createEstimator(columnType, locale, error, ranks);
  }

  public void setError(double error) {
    this.error = error;
  }

  /** {@inheritDoc} */
  public void setCount(int count) {
    // A count of n gives n+1 ranks spaced by the integer step 100/n: 4 gives 0,25,50,75,100 and 3
    // gives 0,33,66,99. A count of 0 throws ArithmeticException.
    int quantilesCount = count + 1;
    this.ranks = new Quantile.QuantileRank[quantilesCount];
    int step = 100 / count;
    for (int i = 0; i < quantilesCount; i++) {
      this.ranks[i] = new Quantile.QuantileRank(i * step);
    }
  }

  /** {@inheritDoc} */
  public int getCount() {
    return ranks == null ? 0 : ranks.length;
  }

  public void setRanks(Quantile.QuantileRank[] ranks) {
    this.ranks = ranks;
  }

  @Override
  public boolean suportsColumnType(RuntimeDataType type) {
    return QuantileEstimatorUtil.supportsColumnType(type);
  }

  public void merge(IMRStatistic other) {
    // Only the estimators are combined; the name and ranks of this instance stay as they are.
    QuantilesColumnStatistic otherStats = MRStatisticUtil.adaptTo(other, getClass());
    estimator.merge(otherStats.estimator);
  }

  public <T> T adaptTo(Class<T> cl) {
    // Succeeds when the requested type is this class or a supertype of it; otherwise an
    // IncompatibleClassChangeError names both classes.
    if (cl.isAssignableFrom(getClass())) {
      return (T) this;
    }

    throw new IncompatibleClassChangeError(
        getClass().getSimpleName() + " can not be adapted to " + cl.getSimpleName());
  }

  private static class Serializer implements ISerializer<QuantilesColumnStatistic> {
    private static ISerializer instance = new Serializer();

    public static ISerializer<IMRStatistic> getInstance() {
      return instance;
    }

    public void serialize(QuantilesColumnStatistic statistic, OutputStream os) throws IOException {
      QuantileEstimatorUtil.EstimatorType type = statistic.estimator.getType();
      // The stored format is the estimator type ordinal, the name, the rank count, each rank as a
      // decimal, then the estimator state. deserialize reads in the same order, and the ordinal
      // ties stored data to the enum's declaration order.
      Serialize.serializeInt(type.ordinal(), os);
      Serialize.serializeString(statistic.name, os);
      Serialize.serializeInt(statistic.ranks.length, os);
      for (int i = 0; i < statistic.ranks.length; i++) {
        Serialize.serializeBigDecimal(BigDecimal.valueOf(statistic.ranks[i].getRank()), os);
      }
      ISerializer<IQuantileEstimator<Object>> s = QuantileEstimatorUtil.createSerializer(type);
      s.serialize(statistic.estimator, os);
    }

    public QuantilesColumnStatistic deserialize(InputStream is) throws IOException {
      // Only the name, ranks and estimator are restored; error keeps its default and init is not
      // called.
      QuantilesColumnStatistic statistic = new QuantilesColumnStatistic();
      int ordinal = Serialize.deserializeInt(is);
      statistic.name = Serialize.deserializeString(is);
      int size = Serialize.deserializeInt(is);
      QuantileEstimatorUtil.EstimatorType type = QuantileEstimatorUtil.EstimatorType.values()[ordinal];
      statistic.ranks = new Quantile.QuantileRank[size];
      for (int i = 0; i < size; i++) {
        statistic.ranks[i] = new Quantile.QuantileRank(Serialize.deserializeBigDecimal(is).doubleValue());
      }
      ISerializer<IQuantileEstimator<Object>> s = QuantileEstimatorUtil.createSerializer(type);
      statistic.estimator = (IQuantileEstimator) s.deserialize(is);
      return statistic;
    }
    
  }
}
