/*
 * Population variance from running sums: the parent keeps sumX, this class adds sumX2, and
 * calculateResult combines them with countNotNulls. It divides at PRECISION decimals rounded
 * half-up and gives null when countNotNulls is 0.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.tasks.analysis.statistics.results.BasicOutStrategy;
import com.garnolor.dqc.tasks.analysis.statistics.results.IOutStrategy;

import java.math.BigDecimal;
import java.math.BigInteger;

public class VarColumnStatistic extends SumColumnStatistic
{
    protected BigDecimal sumX2 = BigDecimal.valueOf(0L);
    
    
    protected Comparable calculateResult() {
        // The values 1, 2, 3 give (3*14 - 36)/9 = 0.6666666666666667.
        if (countNotNulls == 0)
            return null;
        else {
            // ( countNotNulls * sumX2 - sumX*sumX ) / ( countNotNulls ) ^ 2
            return new PrecResult(
                sumX2.multiply(BigDecimal.valueOf(countNotNulls))
                     .subtract(sumX.multiply(sumX))
					             .divide(new BigDecimal(BigInteger.valueOf(countNotNulls).pow(2)), PRECISION, BigDecimal.ROUND_HALF_UP)
            );
        }
    }
    
    @Override
    protected IOutStrategy getResultOutStrategy(RuntimeDataType columnType) {
      return new BasicOutStrategy();
    }

    public void preprocessValue(Object aValue) {
        if (aValue == null) {
            // Nulls still reach the parent, so its own null handling applies.
            super.preprocessValue(null);
        }
        else {
            BigDecimal bd = (BigDecimal)aValue;
            super.preprocessValue(bd);
            sumX2 = sumX2.add(bd.multiply(bd));
        }
    }

    @Override
    public boolean suportsColumnType(RuntimeDataType type) {
      // Booleans are refused, while date, time and day columns are accepted even though the parent
      // sum refuses them. Other types follow the parent's rule.
      if (type.isBoolean()) {
        return false;
      }

      if (type.isDateTime() || type.isDay()) {
        return true;
      }

      return super.suportsColumnType(type);
    }

    @Override
    public void reset() {
        super.reset();
        sumX2 = BigDecimal.valueOf(0L);
    }
}
