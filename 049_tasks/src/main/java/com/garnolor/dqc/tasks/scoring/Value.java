/*
 * Holds one scoring-case value: a single parsed value, a NULL marker, or an interval whose bounds
 * may be open, closed or unbounded. Values builds instances from a ValueParser.ParsedValue,
 * calling validate on one fresh instance to report problems and init on another to keep the parsed
 * comparables. After init, contains tests a runtime value against the instance, isEmpty detects
 * intervals that no value can fall into, and intersects checks overlap between two instances. All
 * three go through the private compareTo, so unbounded ends order below or above every value.
 */
package com.garnolor.dqc.tasks.scoring;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;

import java.text.ParseException;

public class Value {

    /**
     * For a single value this holds the value and toValue stays null. The methods below use
     * toValue == null to tell a single value from an interval.
     */
    private Comparable fromValue;
    private Comparable toValue;
    private boolean fromIncluded;
    private boolean toIncluded;
    private boolean isInterval;
    private boolean isNULL;

    public void init(ValueParser.ParsedValue parsedValue, ScoringEngineCase cfgValue,
        RuntimeDataType conditionType, IParseStrategy parseStrategy) {
        try {

            if (parsedValue.isNULL) {
                this.isNULL = true;
                return;
            }

            // isInterval must be set before the getComparable calls, because only intervals turn
            // an empty bound into an Infinity; a single empty value is handed to the parse
            // strategy instead.
            this.isInterval = parsedValue.isInterval;

            this.fromValue = getComparable(parsedValue.fromValue, parseStrategy, conditionType, true);

            if (isInterval) {
                this.toValue = getComparable(parsedValue.toValue, parseStrategy, conditionType, false);
            }
            this.fromIncluded = parsedValue.fromIncluded;
            this.toIncluded = parsedValue.toIncluded;

        } catch (ParseException e) {
            // Parse failures become unchecked here, so validate is expected to have passed first;
            // the message keeps the parse error text.
            throw new IllegalStateException(e.getLocalizedMessage());
        }
    }

    boolean validate(ValueParser.ParsedValue parsedValue, IValidationContext ctx, String path,
        ScoringEngineCase cfgValue, RuntimeDataType conditionType) {
        // Set for the same reason as in init: validateType and getComparable read it to accept an
        // empty bound as unbounded.
        isInterval = parsedValue.isInterval;
        String err;
        boolean problem = false;
        err = validateType(parsedValue.fromValue, parsedValue.isNULL, conditionType);
        if (err != null) {
            ctx.addMessage(Severity.ERROR, "tasks.scoreEngine.problem_when_converting_from_value_to_type", new Object[]{parsedValue.fromValue, conditionType, err}, path);
            problem = true;
        }

        // toValue is non-null only for intervals, so a single value is checked once.
        if (parsedValue.toValue != null) {
            err = validateType(parsedValue.toValue, parsedValue.isNULL, conditionType);
            if (err != null) {
                ctx.addMessage(Severity.ERROR, "tasks.scoreEngine.problem_when_converting_to_value_to_type", new Object[]{parsedValue.toValue, conditionType, err}, path);
                problem = true;
            }
        }

        return !problem;
    }

    static IParseStrategy getParseStrategy(RuntimeDataType ct) {
        return Values.getParseStrategy(ct);
    }


    private String validateType(String s, boolean isNULL, RuntimeDataType conditionType) {
        if (isNULL) return null;

        if (isInterval && "".equals(s)) {
            //infinity
            return null;
        }

        IParseStrategy parseStrategy = getParseStrategy(conditionType);
        try {
            // The result is discarded because only the success of parsing and conversion matters,
            // so the start flag has no effect here.
            getComparable(s, parseStrategy, conditionType, true);
            return null;
        } catch (ParseException e) {
            if (e.getMessage() == null)
                return "Parse error";
            else
                return e.getMessage();
        }
    }

    private Comparable getComparable(String value, IParseStrategy ps, RuntimeDataType ct,
        boolean start)
        throws ParseException {
        if (isInterval && "".equals(value)) {
            return new Infinity(start);
        }
        Object o = ps.parseWithException(value);
        // A null parse result counts as a failure, so a successful init never stores a null bound.
        if (o == null)
            throw new ParseException("Parsed to null", 0);
        return convertToComparable(ct, o, start);

    }


    private Comparable convertToComparable(RuntimeDataType ct, Object o, boolean start) {
        // Booleans are wrapped in BooleanComparable, and contains wraps incoming Boolean values
        // the same way, so both sides compare as the same type.
        if (ct.isBoolean()) {
            AssertUtil.assertTrue(o instanceof Boolean, "object:" + o.toString() + " must be instanceof Boolean");
            return new BooleanComparable((Boolean) o);
        } else {
            AssertUtil.assertTrue(o instanceof Comparable, "Object:" + o + " must be instanceof Comparable");
            return (Comparable) o;
        }
    }

    public boolean isEmpty() {
        // Single values and NULL have no toValue and are never empty. When both ends are closed or
        // the bounds differ, the interval is empty only if from > to, e.g. <7;3>. Equal bounds
        // with at least one open end, e.g. (5;5>, are empty, while <5;5> holds just 5.
        if (toValue == null) return false;
        int compareValue = compareTo(fromValue, toValue);
        if (toIncluded && fromIncluded || compareValue != 0)
            return compareValue > 0;
        return true;

    }

    private int compareTo(Comparable v1, Comparable v2) {
        // Infinity ignores its argument and returns Integer.MIN_VALUE for a lower bound or
        // MAX_VALUE for an upper bound. When only v2 is Infinity the result is reversed, with
        // signum taken before negating because -Integer.MIN_VALUE overflows back to MIN_VALUE.
        if (v1 instanceof Infinity) return v1.compareTo(v2);
        if (v2 instanceof Infinity) return -Integer.signum(v2.compareTo(v1));
        return v1.compareTo(v2);
    }

    public boolean contains(Object value) {
        // A null value matches only a NULL entry, and a NULL entry matches nothing else.
        if (value == null) return isNULL;
        if (isNULL) return false;
        if (value instanceof Boolean) value = new BooleanComparable((Boolean) value);
        if (toValue == null) {
            return compareTo(fromValue, (Comparable) value) == 0;
        }

        // Lower bound: reject if it exceeds the value, or equals it while open. With (1;5>, value
        // 1 fails here and value 5 passes both checks.
        int fromValueCompare = compareTo(fromValue, (Comparable) value);
        if (fromValueCompare > 0) return false;
        if (fromValueCompare == 0 && !fromIncluded) return false;

        int toValueCompare = compareTo(toValue, (Comparable) value);
        if (toValueCompare < 0) return false;
        if (toValueCompare == 0 && !toIncluded) return false;

        return true;
    }

    public boolean intersects(Value value) {
        // Single values and NULL reduce to a membership test in the other instance. Two intervals
        // count as overlapping when some endpoint of one lies in the other under checkEnd's
        // open/closed rules, trying all four endpoints. Example: (1;5) and <5;9> give false, since
        // 5 is open in the first and so not contained by it.
        if (value.isEmpty() || isEmpty()) return false;
        if (value.toValue == null)
            return contains(value.fromValue);
        if (this.toValue == null)
            return value.contains(this.fromValue);

        return (checkEnd(this.toIncluded, this.toValue, value, true) ||
            checkEnd(this.fromIncluded, this.fromValue, value, false) ||
            checkEnd(value.toIncluded, value.toValue, this, true) ||
            checkEnd(value.fromIncluded, value.fromValue, this, false));


    }

    private static boolean checkEnd(boolean included,
        Comparable comp, Value value, boolean start) {

        // A closed endpoint counts as soon as the other instance contains it.
        if (included) {
            return value.contains(comp);
        } else {
            if (!value.contains(comp)) {
                return false;
            }
            Comparable borderValue;
            if (start) borderValue = value.fromValue;
            else borderValue = value.toValue;
            // An open upper endpoint only counts when it lies strictly above the other interval's
            // lower bound, and an open lower endpoint when it lies strictly below its upper bound;
            // the flag passed as start selects that bound.
            int borderCompare = value.compareTo(comp, borderValue);
            if (start ? borderCompare > 0 : borderCompare < 0) {
                return true;
            }

        }
        return false;
    }

    /**
     * Stands for a missing interval bound. start true marks a lower bound below every value, and
     * false an upper bound above every value. Its compareTo never returns 0, so it equals nothing,
     * not even another Infinity.
     */
    private static class Infinity implements Comparable {
        boolean start;

        Infinity(boolean start) {
            this.start = start;
        }

        public int compareTo(Object o) {
            return start ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        }
    }
}
