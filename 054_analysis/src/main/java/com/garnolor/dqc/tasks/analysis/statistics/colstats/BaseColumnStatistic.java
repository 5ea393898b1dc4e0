/*
 * Shared base for the column statistics. It counts rows and non-null values during preprocessing,
 * turns the array from getResults into ResultBeans, and supplies default output strategies and an
 * identity value convertor. New instances are made from a prototype by reflection, and only the
 * name, column type and locale are copied across.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.analysis.statistics.results.BasicOutStrategy;
import com.garnolor.dqc.tasks.analysis.statistics.results.DateOutStrategy;
import com.garnolor.dqc.tasks.analysis.statistics.results.IOutStrategy;
import com.garnolor.dqc.tasks.analysis.statistics.results.IValueConvertor;
import com.garnolor.dqc.tasks.analysis.statistics.results.ResultBean;

import java.util.Locale;

public abstract class BaseColumnStatistic implements IColumnStatistic {
    private static IValueConvertor VCONV = new IValueConvertor() {
        public Comparable convert(Comparable value) {
            return value;
        }
    };
    protected Locale locale;
    protected RuntimeDataType columnType;
    protected String name;
    protected long countRows;
    protected long countNotNulls;


    /**
     * Each subclass needs an accessible no-argument constructor; the new instance starts with
     * freshly initialised fields whatever state the prototype holds.
     */
    IColumnStatistic createInstance(String name, RuntimeDataType type, Locale locale) throws InstantiationException, IllegalAccessException {
        BaseColumnStatistic inst = (BaseColumnStatistic) this.getClass().newInstance();
        inst.name = name;
        inst.columnType = type;
        inst.locale = locale;
        return inst;
    }

    public void init() {
    }

    protected IOutStrategy getResultOutStrategy(RuntimeDataType columnType) {
        return new BasicOutStrategy();
    }

    /**
     * Day and date-time columns get a DateOutStrategy for the column type; every other type gets
     * the basic strategy.
     */
    protected IOutStrategy getDataOutStrategy(RuntimeDataType columnType) {
        return columnType.isDay() || columnType.isDateTime() ? new DateOutStrategy(columnType) : new BasicOutStrategy();
    }

    public boolean getCanAttachRecord() {
        return false;
    }

    protected abstract Comparable[] getResults();

    /**
     * Subclasses that report a nonzero iteration count override this; the base, whose iteration
     * count is 0, throws if it is called.
     */
    public void processValue(Object aValue, long count, int iteration) {
        throw new IllegalStateException("bad implementation");
    }

    /**
     * countRows counts every row, nulls included, while countNotNulls counts only non-null values.
     */
    public void preprocessValue(Object aValue) {
        if (aValue != null) {
            ++this.countNotNulls;
        }

        ++this.countRows;
    }

    /**
     * Builds one bean per entry of getResults and sets each bean's distinction to its index, e.g.
     * three results give the distinctions "0", "1" and "2".
     */
    public ResultBean[] getResult(IExpression.IExpressionInstance instance, RuntimeDataType columnType) {
        Comparable[] results = this.getResults();
        ResultBean[] rBeans = new ResultBean[results.length];

        for (int i = 0; i < results.length; ++i) {
            ResultBean result = this.createDefaultResult(instance, columnType);
            result.setStatResult(results[i]);
            result.setStatDistinction(String.valueOf(i));
            rBeans[i] = result;
        }

        return rBeans;
    }

    /**
     * Every bean carries this statistic's name, attach flag, result strategy, value convertor,
     * column type and the given expression instance.
     */
    protected ResultBean createDefaultResult(IExpression.IExpressionInstance instance, RuntimeDataType columnType) {
        ResultBean result = new ResultBean();
        result.setStatName(this.name);
        result.setCanAttachRecord(this.getCanAttachRecord());
        result.setResultOutStrategy(this.getResultOutStrategy(columnType));
        result.setColumnType(columnType);
        result.setValueConvertor(this.getValueConvertor());
        result.setInBind(instance);
        return result;
    }

    public IValueConvertor getValueConvertor() {
        return VCONV;
    }

    public int getIterationsCount() {
        return 0;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The overrides shown here call this first, then clear their own fields.
     */
    public void reset() {
        this.countNotNulls = 0L;
        this.countRows = 0L;
    }
}
