/*
 * Sums BigDecimal column values exactly and reports the total wrapped in PrecResult. PrecResult is
 * a Number that compares against other numeric types and prints a trimmed, possibly exponent-style
 * form.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;

import java.math.BigDecimal;
import java.math.BigInteger;

public class SumColumnStatistic extends SingleResultColumnStatistic {

  /**
   * Decimal scale used by the variance division and the standard deviation rounding.
   */
  protected static final int PRECISION = 16;
  protected BigDecimal sumX = BigDecimal.valueOf(0L);

  protected Comparable calculateResult() {
    return new PrecResult(sumX);
  }

  public void preprocessValue(Object aValue) {
    super.preprocessValue(aValue);
    if (aValue != null) {
      // Non-null values must be BigDecimal, or the cast throws.
      sumX = sumX.add((BigDecimal) aValue);
    }
  }

  @Override
  public boolean suportsColumnType(RuntimeDataType type) {
    return !(type.isDateTime() || type.isDay() || type.isString());
  }

  @Override
  public void reset() {
    super.reset();
    sumX = BigDecimal.valueOf(0L);
  }

  protected static class PrecResult extends Number implements Comparable {
    private final BigDecimal delegate;

    protected PrecResult(BigDecimal delegate) {
      this.delegate = delegate;
    }

    /**
     * Other numbers become BigDecimal before the comparison, and generic Numbers go through
     * double. A non-Number throws IllegalArgumentException.
     */
    public int compareTo(Object o) {
      if (o instanceof PrecResult) {
        return delegate.compareTo(((PrecResult) o).delegate);
      } else if (o instanceof java.math.BigDecimal) {
        return delegate.compareTo((java.math.BigDecimal) o);
      } else if (o instanceof java.math.BigInteger) {
        return delegate.compareTo(new java.math.BigDecimal((java.math.BigInteger) o));
      } else if (o instanceof Long) {
        return delegate.compareTo(BigDecimal.valueOf((Long) o));
      } else if (o instanceof Integer) {
        return delegate.compareTo(BigDecimal.valueOf((Integer) o));
      } else if (o instanceof Number) {
        return delegate.compareTo(new java.math.BigDecimal(((Number) o).doubleValue()));

      } else {
        throw new IllegalArgumentException("cannot compare with " + o.getClass());
      }
    }

    public double doubleValue() {
      return delegate.doubleValue();
    }

    public float floatValue() {
      return delegate.floatValue();
    }

    public int intValue() {
      return delegate.intValue();
    }

    public long longValue() {
      return delegate.longValue();
    }

    @Override
    public String toString() {
      if (delegate.signum() == 0) {
        return "0";
      }
      String s = delegate.unscaledValue().toString();
      int digits = s.length() - (delegate.signum() < 0 ? 1 : 0);
      int scale = delegate.scale();

      // Normalizes to one leading digit with 15 fractional digits. When digits minus scale is
      // within 8 either way, the point moves back; otherwise the mantissa keeps an E suffix. So
      // 123.4500 gives "123.45" and 1234567890123 gives "1.234567890123E12".
      BigDecimal norm = delegate.movePointLeft(digits - scale - 1).setScale(15, BigDecimal.ROUND_HALF_UP);
      String exp = "";

      if (Math.abs(digits - scale) < 8) {
        norm = norm.movePointLeft(scale - digits + 1);
      } else {
        exp = "E" + (digits - scale - 1);
      }

      s = norm.toString();
      int p;
      for (p = s.length(); s.charAt(p - 1) == '0'; p--) {
      }
      // A bare point is dropped for integers (5 gives "5") but kept with one zero for scaled
      // values (5.00 gives "5.0").
      if (s.charAt(p - 1) == '.') {
        if (scale == 0) {
          p--;
        } else {
          p++;
        }
      }

      return s.substring(0, p) + exp;
    }
  }
}
