/*
 * Defines numeric functions of the expression language as FunctionBase objects, each made of
 * FunctionVariantBase overloads keyed by argument types, and makes them available through
 * registerAll. Judging by the casts in each evaluate, FLOAT values are BigDecimal, LONG values
 * BigInteger and INTEGER values Integer. A null argument gives a null result, and where no result
 * can be computed (unparseable text, NaN, infinity, zero raised to a negative power) the variants
 * return null rather than throw. The pow variants share powImpl and powPrimImpl, which round
 * through MC, and MathFunc adapts a double function into a FLOAT variant. toFloat is registered as
 * a default, round as a default with the alias argument "math", and the rest with the "math"
 * prefix.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.NumberUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

public class FloatFunctions {
    /**
     * MathContext precision counts significant digits, so NumberUtil.getDoubleScale() here limits
     * total digits, with half-even rounding; powImpl and powPrimImpl round through it.
     */
    private static final MathContext MC = new MathContext(
            NumberUtil.getDoubleScale(), RoundingMode.HALF_EVEN);
    private static final String EXPR = "expr";
    
    public static final IGeneralFunction TO_FLOAT = new FunctionBase(
            "toFloat", new FunctionVariantBase[] {
                    new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.STRING },
                            DataTypeEnum.FLOAT, EXPR) {
                        @Override
                        public Object evaluate(Object[] args) {
                            // Surrounding whitespace is trimmed and blank input gives null;
                            // stripTrailingZeros normalises the result, so " 1.500 " becomes 1.5
                            // and "100" becomes 1E+2, and unparseable text such as "abc" falls
                            // into the catch and gives null.
                            String s = StringUtil.trimToNull((String) args[0]);
                            if (s == null) {
                                return null;
                            } else {
                                try {
                                    return new BigDecimal(s).stripTrailingZeros();
                                } catch (Exception e) {
                                    return null;
                                }
                            }
                        }
                    },
                    new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.INTEGER },
                            DataTypeEnum.FLOAT, EXPR) {
                        @Override
                        public Object evaluate(Object[] args) {
                            if (args[0] == null) {
                                return null;
                            } else {
                                try {
                                    // Going through BigInteger gives a scale-0 value, so 42
                                    // becomes 42 with no fraction digits.
                                    return new BigDecimal(BigInteger.valueOf(((Integer)args[0]).intValue()));
                                } catch (Exception e) {
                                    return null;
                                }
                            }
                        }
                    },
                    new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.LONG },
                            DataTypeEnum.FLOAT, EXPR) {
                        @Override
                        public Object evaluate(Object[] args) {
                            if (args[0] == null) {
                                return null;
                            } else {
                                try {
                                    // LONG values arrive as BigInteger and convert exactly.
                                    return new BigDecimal((BigInteger)args[0]);
                                } catch (Exception e) {
                                    return null;
                                }
                            }
                        }
                    }
            }            
    );
    
    public static final IGeneralFunction ROUND = new FunctionBase(
            "round", new FunctionVariantBase[] {
                    new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.FLOAT },
                            DataTypeEnum.FLOAT, EXPR) {
                        @Override
                        public Object evaluate(Object[] args) {
                            if (args[0] == null) {
                                return null;
                            } else {
                                // Rounds to a whole number while keeping the FLOAT type; HALF_UP
                                // breaks ties away from zero, so 2.5 gives 3 and -2.5 gives -3.
                                return ((BigDecimal)args[0]).setScale(0, BigDecimal.ROUND_HALF_UP);
                            }
                        }
                    },
                    new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.FLOAT, DataTypeEnum.INTEGER },
                            DataTypeEnum.FLOAT, "expr,decimalPlaces") {
                        @Override
                        public Object evaluate(Object[] args) {
                            if (args[0] == null) {
                                return null;
                            } else {
                                int dp = 0;
                                if (args[1] != null) {
                                    // Null or negative decimal places count as 0, so round(1.2345,
                                    // 2) gives 1.23 and round(1.5, -1) gives 2; setScale also
                                    // pads, so round(1.5, 3) gives 1.500.
                                    dp = Math.max(0, ((Integer)args[1]).intValue());
                                }
                                return ((BigDecimal)args[0]).setScale(dp, BigDecimal.ROUND_HALF_UP);
                            }
                        }
                    } 
            } 
    );
    
    public static final IGeneralFunction SQR = new FunctionBase("sqr", new FunctionVariantBase[] {
                    new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.LONG }, DataTypeEnum.LONG, "x") {
                        @Override
                        public Object evaluate(Object[] args) {
                            if (args[0] == null) {
                                return null;
                            } else {
                                // Squaring is exact for both variants; for FLOAT the scale
                                // doubles, e.g. 1.5 gives 2.25.
                                return ((BigInteger)args[0]).pow(2);
                            }

                        }
                    }, 
                    new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.FLOAT }, DataTypeEnum.FLOAT, "x") {
                        @Override
                        public Object evaluate(Object[] args) {
                            if (args[0] == null) {
                                return null;
                            } else {
                                return ((BigDecimal)args[0]).pow(2);
                            }

                        }
                    } 
                });

    /**
     * Wraps an IMathEval as a single FLOAT-to-FLOAT variant; the value goes through double, so
     * precision is that of double.
     */
    private static class MathFunc extends FunctionBase {

        private static final DataTypeEnum[] ARG = {
                DataTypeEnum.FLOAT };

        private MathFunc(String name, IMathEval eval) {
            super(name, new FunctionVariantBase[] {
                    new FunctionVariantBase(ARG, DataTypeEnum.FLOAT, "x") {

                        @Override
                        public Object evaluate(Object[] args) {
                            if (args[0] == null) {
                                return null;
                            } else {
                                double out = eval
                                        .eval(((BigDecimal) args[0]).doubleValue());
                                // Results with no real or finite value, such as sqrt of -1 or log
                                // of 0, become null.
                                if (Double.isNaN(out) || Double.isInfinite(out)) {
                                    return null;
                                } else {
                                    // new BigDecimal(double) keeps the double's exact binary
                                    // expansion and is not rounded to MC, so results can carry
                                    // many digits.
                                    return new BigDecimal(out);
                                }
                            }
                        }
                    } 
            });

        }
    }

    public static final IGeneralFunction POW = new FunctionBase(
            "pow", new FunctionVariantBase[] {
                    new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.LONG,
                            DataTypeEnum.INTEGER }, DataTypeEnum.LONG, "x,y") {
                        @Override
                        public Object evaluate(Object[] args) {
                            if (args[0] == null || args[1] == null) {
                                return null;
                            } else {
                                int exp = ((Integer)args[1]).intValue();
                                BigInteger bi = (BigInteger) args[0];
                                // Exponent 0 gives 1 even for a zero base; positive exponents are
                                // exact; with a negative exponent a zero base gives null, a base
                                // of 1 or -1 gives bi.pow(-exp) (pow(-1, -3) = -1), and any other
                                // base gives null because the result is not an integer.
                                if (exp == 0) {
                                    return BigInteger.ONE;
                                } else if (exp > 0) {
                                    return bi.pow(exp);
                                } else if (bi.signum() == 0) {
                                    return null;
                                } else if (BigInteger.ONE.equals(bi.abs())) {
                                    return bi.pow(-exp);
                                } else {
                                    return null;
                                }
                            }
                        }
                    },
                    new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.FLOAT,
                            DataTypeEnum.INTEGER }, DataTypeEnum.FLOAT, "x,y") {
                        @Override
                        public Object evaluate(Object[] args) {
                            if (args[0] == null || args[1] == null) {
                                return null;
                            } else {

                                int exp = ((Integer)args[1]).intValue();
                                BigDecimal bd = (BigDecimal) args[0];
                                if (exp == 0) {
                                    return BigDecimal.ONE;
                                } else {                                

                                    // Nonzero integer exponents go to powImpl, which rounds to MC
                                    // and handles negative exponents by reciprocal.
                                    return powImpl(bd, exp);
                                }
                            }
                        }
                    },
                    new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.FLOAT,
                            DataTypeEnum.FLOAT }, DataTypeEnum.FLOAT) {
                        @Override
                        public Object evaluate(Object[] args) {
                            if (args[0] == null || args[1] == null) {
                                return null;
                            } else {

                                BigDecimal bd = (BigDecimal) args[0];
                                BigDecimal exp = (BigDecimal)args[1];
                                // Zero exponent gives 1; a zero base gives 0 for a positive
                                // exponent and null for a negative one, since that would divide by
                                // zero.
                                if(exp.signum() == 0) {
                                    return BigDecimal.ONE;
                                } else if(bd.signum() == 0) {
                                    return exp.signum() > 0 ? BigDecimal.ZERO : null;
                                } else {
                                    try {
                                        // intValueExact succeeds only for an exponent with no
                                        // fraction that fits in int, e.g. 3.0 becomes 3; otherwise
                                        // it throws ArithmeticException and the catch takes over.
                                        int e = exp.intValueExact();
                                        return powImpl(bd, e);
                                    } catch (ArithmeticException e) {
                                        // A negative base with a fractional exponent, e.g. pow(-8,
                                        // 0.5), has no real result and gives null; other cases,
                                        // e.g. pow(2, 0.5), fall back to double Math.pow.
                                        if(bd.signum() < 0 && exp.stripTrailingZeros().scale() > 0) return null;
                                        else return powPrimImpl(bd, exp.doubleValue());
                                    }
                                 }
                            }
                        }
                    } 
            } 
    );

    /**
     * Negative exponents compute the positive power and then its reciprocal under MC, e.g.
     * powImpl(2, -2) gives 4 and then 0.25; null from a zero base or a double overflow propagates
     * up.
     */
    private static BigDecimal powImpl(BigDecimal x, int e) { 

        if (e < 0) {
            if (x.signum() == 0) return null;
            x = powImpl(x, -e);
            if (x == null) return null;
            return BigDecimal.ONE.divide(x, MC);
        } 
        
        // Below 1000 the power is computed exactly and then rounded to MC; larger exponents use
        // double arithmetic through powPrimImpl.
        if (e < 1000) {
            return x.pow(e).round(MC);
        }

        return powPrimImpl(x, e);
    }

    /**
     * Computes in double, returns null for NaN or infinity, and otherwise rounds the double to MC
     * precision.
     */
    private static BigDecimal powPrimImpl(BigDecimal x, double e) {
        double out = Math.pow(x.doubleValue(), e);
        if (Double.isNaN(out) || Double.isInfinite(out))
            return null;
        else
            return new BigDecimal(out, MC);
    }

    /**
     * Builds a zero-argument FLOAT function returning a fixed value; BigDecimal.valueOf uses the
     * double's shortest string, so Math.PI gives 3.141592653589793.
     */
    private static IGeneralFunction createConst(String name, double val) {
        final BigDecimal bdVal = BigDecimal.valueOf(val);
        return new FunctionBase(name, new FunctionVariantBase[] {
                new FunctionVariantBase(new DataTypeEnum[0], DataTypeEnum.FLOAT, "") {
                    @Override
                    public Object evaluate(Object[] args) {
                        return bdVal;
                    }
                } 
        });
    }

    /**
     * A single double-to-double operation that MathFunc applies to the argument.
     */
    private interface IMathEval {
        public double eval(double x);
    }

    /**
     * Must run before any of these functions can be resolved; each call hands one function object
     * to FunctionRegistry.
     */
    public static void registerAll() {
        FunctionRegistry.registerDefault(TO_FLOAT);
        FunctionRegistry.registerDefaultWithAlias(ROUND, "math");
        // constants and numeric functions
        register(createConst("pi", Math.PI));
        register(createConst("e", Math.E));
        register(SQR);

        register(POW);
        // Each MathFunc below converts its argument to double, applies the java.lang.Math
        // operation and maps NaN or infinity to null.
        register(new MathFunc("sqrt", new IMathEval() {

            @Override
            public double eval(double x) {
                return Math.sqrt(x);
            }
        }));
        register(new MathFunc("exp", new IMathEval() {

            @Override
            public double eval(double x) {
                return Math.exp(x);
            }
        }));
        register(new MathFunc("log", new IMathEval() {

            @Override
            public double eval(double x) {
                return Math.log(x);
            }
        }));
        register(new MathFunc("log10", new IMathEval() {

            @Override
            public double eval(double x) {
                return Math.log10(x);
            }
        }));

        // trigonometric functions
        register(new MathFunc("sin", new IMathEval() {

            @Override
            public double eval(double x) {
                return Math.sin(x);
            }
        }));
        register(new MathFunc("cos", new IMathEval() {

            @Override
            public double eval(double x) {
                return Math.cos(x);
            }
        }));
        register(new MathFunc("tan", new IMathEval() {

            @Override
            public double eval(double x) {
                return Math.tan(x);
            }
        }));

        register(new MathFunc("asin", new IMathEval() {

            @Override
            public double eval(double x) {
                return Math.asin(x);
            }
        }));
        register(new MathFunc("acos", new IMathEval() {

            @Override
            public double eval(double x) {
                return Math.acos(x);
            }
        }));
        register(new MathFunc("atan", new IMathEval() {

            @Override
            public double eval(double x) {
                return Math.atan(x);
            }
        }));
    }

    /**
     * Registers under the "math" prefix.
     */
    private static void register(IGeneralFunction func) {
        FunctionRegistry.registerDefaultWithPrefix(func, "math");
    }
}
