/*
 * Supplies the string functions of the expression language. Each public constant is an
 * IGeneralFunction built from a FunctionBase with a name and one or more FunctionVariantBase
 * overloads. Each overload declares its argument types, result type and parameter names, and
 * implements evaluate over an Object[] of argument values. Many variants return null when the
 * source string is null, and pass string results through nullify so that an empty result also
 * becomes null. Private static helpers split words, test word membership and step through index
 * combinations for the variants. registerAll hands every constant, plus several functor factories,
 * to FunctionRegistry.registerDefault.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.StringDistanceFunctions;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.TextUtils;
import com.garnolor.dqc.expressions.compile.FunctionRegistry;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;

import org.apache.commons.codec.language.DoubleMetaphone;
import org.apache.commons.codec.language.Metaphone;
import org.apache.commons.codec.language.Soundex;

/**
 * Functions for strings.
 * 
 */
public class StringFunctions {

    /**
     * Parameter-name list shared by the single-argument variants. Multi-argument variants give
     * their names as one comma-separated string instead, such as "srcStr,minLength,onlyUpper".
     */
    private static final String SRC_STR = "srcStr";
    
    /**
     * Upper-cases the whole string. toUpperCase without a Locale uses the JVM default locale, so
     * letters whose mapping depends on locale can come out differently on differently configured
     * machines.
     */
    public static final IGeneralFunction UPPER = new FunctionBase("upper", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                // A null source maps to null instead of reaching the cast and method call, which
                // would throw.
                if (args[0] == null)  return null;
                return ((String) args[0]).toUpperCase();
            }
        }
    });
    
    /**
     * Lower-cases the whole string with the JVM default locale, the same way UPPER depends on it.
     */
    public static final IGeneralFunction LOWER = new FunctionBase("lower", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                if (args[0] == null)  return null;
                return ((String) args[0]).toLowerCase();
            }
        }
    });
    
    /**
     * Delegates to TextUtils.capitalize. Only the null source is handled here; an empty result is
     * returned as is, because this function does not call nullify.
     */
    public static final IGeneralFunction CAPITALIZE = new FunctionBase("capitalize", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                if (args[0] == null)  return null;
                return TextUtils.capitalize((String) args[0]);
            }
        }
    });
    
    /**
     * TRASHVOWELS and TRASHCONSONANTS share TextUtils.trashVowelsConsonants and differ only in the
     * boolean flag: true here, false in TRASHCONSONANTS. A result that ends up empty is returned
     * as null.
     */
    public static final IGeneralFunction TRASHVOWELS = new FunctionBase("trashVowels", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                if (args[0] == null)  return null;
                return nullify(TextUtils.trashVowelsConsonants((String) args[0], true));
            }
        }
    });
    
    /**
     * Same call as TRASHVOWELS with the flag set to false.
     */
    public static final IGeneralFunction TRASHCONSONANTS = new FunctionBase("trashConsonants", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                if (args[0] == null)  return null;
                return nullify(TextUtils.trashVowelsConsonants((String) args[0], false));
            }
        }
    });
    
    /**
     * Takes three arguments. Only the source string is checked for null here; minLength and
     * onlyUpper reach TextUtils.eraseSpacesInNames as the boxed Integer and Boolean objects.
     */
    public static final IGeneralFunction ERASESPACESINNAMES = new FunctionBase("eraseSpacesInNames", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.BOOLEAN}, DataTypeEnum.STRING, "srcStr,minLength,onlyUpper") {
            public Object evaluate(Object[] args) {
                if (args[0] == null)  return null;
                return nullify(TextUtils.eraseSpacesInNames((String) args[0], (Integer) args[1], (Boolean) args[2]));
        }
    }});
    
    /**
     * Unlike most functions here, a null source gives Boolean.FALSE rather than null, so the
     * result can be used directly in a condition.
     */
    public static final IGeneralFunction IS_NUMBER = new FunctionBase("isNumber", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.BOOLEAN, SRC_STR) {
            public Object evaluate(Object[] args) {
                if (args[0] == null)  return Boolean.FALSE;
                return TextUtils.isNumber((String) args[0]);
            }
        }
    });
    
    /**
     * Trims the ends first, then hands the inner text to TextUtils.squeezeSpaces. Leading and
     * trailing whitespace are therefore gone whatever squeezeSpaces does. An all-blank input ends
     * as "" and then null.
     */
    public static final IGeneralFunction SQUEEZE_SPACES = new FunctionBase("squeezeSpaces", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                if (args[0] == null)  return null;
                return nullify(TextUtils.squeezeSpaces(((String) args[0]).trim()));
            }
        }
    });
    
    /**
     * Two overloads that differ in arity: one trims standard whitespace, the other trims a
     * caller-given set of fill characters.
     */
    public static final IGeneralFunction TRIM = new FunctionBase("trim", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                if (args[0] == null) return null;
                // String.trim drops characters up to U+0020 at both ends. An input made only of
                // such characters becomes "", which nullify turns into null.
                return nullify(((String) args[0]).trim());
            }
        },
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.STRING, "srcStr, fillChars") {
            public Object evaluate(Object[] args) {
                // The third argument to trimFillChars selects the side. This file passes 0 here
                // for both sides, -1 from trimLeft and 1 from trimRight.
                return nullify(StringUtil.trimFillChars((String) args[0], (String) args[1], 0));
            }
        }
    });

    /**
     * Left-side counterpart of TRIM. The one-argument variant calls a different trimFillChars
     * overload, with an int in place of the fill-character string.
     */
    public static final IGeneralFunction TRIM_LEFT = new FunctionBase("trimLeft", new FunctionVariantBase[] {
            new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
                public Object evaluate(Object[] args) {
                    // Passes -1 twice: once in the fill position of the int overload and once as
                    // the side selector that the fillChars variant also uses.
                    return nullify(StringUtil.trimFillChars((String) args[0], -1, -1));
                }
            },
            new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.STRING, "srcStr, fillChars") {
                public Object evaluate(Object[] args) {
                    return nullify(StringUtil.trimFillChars((String) args[0], (String) args[1], -1));
                }
            }
    });

    /**
     * Right-side counterpart of TRIM_LEFT. The side selector is 1 in both variants.
     */
    public static final IGeneralFunction TRIM_RIGHT = new FunctionBase("trimRight", new FunctionVariantBase[] {
            new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
                public Object evaluate(Object[] args) {
                    return nullify(StringUtil.trimFillChars((String) args[0], -1, 1));
                }
            },
            new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.STRING, "srcStr, fillChars") {
                public Object evaluate(Object[] args) {
                    return nullify(StringUtil.trimFillChars((String) args[0], (String) args[1], 1));
                }
            }
    });
    
    /**
     * Returns an INTEGER result counted in UTF-16 code units, as String.length does.
     */
    public static final IGeneralFunction LENGTH = new FunctionBase("length", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.INTEGER, SRC_STR) {
            public Object evaluate(Object[] args) {
                // A null source counts as length 0, not null, so comparisons such as length(x) > 0
                // still yield a boolean for missing values.
                if (args[0] == null) return new Integer(0);
                return new Integer(((String) args[0]).length());
            }
        }
    });

    /**
     * Tests whether one whole word equals a token of the source. The two-argument form splits on a
     * single space; the three-argument form takes the separator from the caller.
     */
    public static final IGeneralFunction CONTAINS_WORD = new FunctionBase("containsWord", new FunctionVariantBase[] {
    		new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.BOOLEAN, "srcStr,srcWord") {
    			public Object evaluate(Object[] args) {
    				// A missing source or word answers FALSE before any splitting happens.
    				if (args[0] == null || args[1] == null)  return Boolean.FALSE;
    				final String string = (String) args[0];
    				final String word = (String) args[1];
    				final String separator = " ";
    				return containsWord(string, word, separator);
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.BOOLEAN, "srcStr,srcWord,separator") {
    			public Object evaluate(Object[] args) {
    				if (args[0] == null || args[1] == null)  return Boolean.FALSE;
    				final String string = (String) args[0];
    				final String word = (String) args[1];
    				final String separator = (String) args[2];
    				// Unlike the missing-string case above, a null separator yields null rather
    				// than FALSE.
    				if (separator == null) return null;
    				return containsWord(string, word, separator);
    			}
    		}
	});
        
    /**
     * Returns the zero-based position of the first occurrence of subStr. A null input or no match
     * gives null rather than -1.
     */
    public static final IGeneralFunction INDEX_OF = new FunctionBase("indexOf", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.INTEGER, "srcStr,subStr") {
            public Object evaluate(Object[] args) {
                if (args[0] == null || args[1] == null)  return null;
                String s1 = (String) args[0];
                String s2 = (String) args[1];
                int out = s1.indexOf(s2);
                // String.indexOf signals "not found" with -1; that is mapped to null so callers
                // never see a negative index.
                if (out < 0)  return null;
                return new Integer(out);
            }
        },
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER}, DataTypeEnum.INTEGER, "srcStr,subStr,fromIndex") {
            public Object evaluate(Object[] args) {
                if (args[0] == null || args[1] == null || args[2] == null)  return null;
                String s1 = (String) args[0];
                String s2 = (String) args[1];
                int p = ((Integer) args[2]).intValue();
                int l = s1.length();
                // A negative fromIndex counts back from the end of the string. For "abcabc" (l =
                // 6), fromIndex -2 becomes 4, and searching "c" from 4 returns 5.
                if (p < 0) p = p + l;
                // After the shift, the start is clamped into 0..l. For "abc", fromIndex -10
                // becomes -7 and then 0; fromIndex 99 becomes 3.
                if (p < 0) p = 0;
                else if (p > l) p = l;
                int out = s1.indexOf(s2, p);
                if (out < 0)  return null;
                return new Integer(out);
            }
        }
    });
    
    /**
     * Mirrors INDEX_OF but searches backwards, with the same null handling and the same fromIndex
     * normalisation.
     */
    public static final IGeneralFunction LAST_INDEX_OF = new FunctionBase("lastIndexOf", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.INTEGER, "srcStr,subStr") {
            public Object evaluate(Object[] args) {
                if (args[0] == null || args[1] == null)  return null;
                String s1 = (String) args[0];
                String s2 = (String) args[1];
                int out = s1.lastIndexOf(s2);
                if (out < 0)  return null;
                return new Integer(out);
            }
        },
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER}, DataTypeEnum.INTEGER, "srcStr,subStr,fromIndex") {
            public Object evaluate(Object[] args) {
                if (args[0] == null || args[1] == null || args[2] == null)  return null;
                String s1 = (String) args[0];
                String s2 = (String) args[1];
                int p = ((Integer) args[2]).intValue();
                int l = s1.length();
                // Same end-relative shift as INDEX_OF. For "abcabc", searching "a" with fromIndex
                // -1 gives p = 5, and lastIndexOf("a", 5) returns 3.
                if (p < 0) p = p + l;
                if (p < 0) p = 0;
                else if (p > l) p = l;
                int out = s1.lastIndexOf(s2, p);
                if (out < 0)  return null;
                return new Integer(out);
            }
        }
    });
    
    /**
     * Extracts part of a string. Positions may be negative to count from the end, and out-of-range
     * values are clamped rather than raising an exception.
     */
    public static final IGeneralFunction SUBSTR = new FunctionBase("substr", new FunctionVariantBase[] {

        new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.INTEGER }, DataTypeEnum.STRING, "srcStr,beginIndex") {
            public Object evaluate(Object[] args) {
                if (args[0] == null || args[1] == null)
                    return null;
                String s = (String) args[0];
                int limit = s.length();
                int p = ((Integer) args[1]).intValue();
                // Negative beginIndex counts from the end. For "abcdef", -2 becomes 4 and the
                // result is "ef"; -10 becomes -4 and is clamped to 0, giving the whole string.
                if (p < 0)
                    p = limit + p;
                if (p < 0)
                    p = 0;
                else if (p > limit)
                    p = limit;
                // A beginIndex equal to or beyond the length yields "", which nullify returns as
                // null.
                return nullify(s.substring(p));
            }
        },

        new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.INTEGER }, DataTypeEnum.STRING, "srcStr,beginIndex,strLen") {
            public Object evaluate(Object[] args) {
                if (args[0] == null || args[1] == null || args[2] == null)
                    return null;
                String s = (String) args[0];
                int limit = s.length();
                int p = ((Integer) args[1]).intValue();
                int l = ((Integer) args[2]).intValue();
                if (p < 0)
                    p = limit + p;
                if (p < 0)
                    p = 0;
                else if (p > limit)
                    p = limit;
                // strLen is clamped to the characters remaining after p, so p + l never exceeds
                // the length. For "abcdef" with begin 1 and strLen 10, l becomes 5 and the result
                // is "bcdef". A negative strLen becomes 0, which gives "" and then null.
                if (l < 0)
                    l = 0;
                else if (l > limit - p)
                    l = limit - p;
                return nullify(s.substring(p, p + l));
            }
        }

    });
    
    /**
     * Takes the last count characters of the source.
     */
    public static final IGeneralFunction RIGHT = new FunctionBase("right", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.INTEGER}, DataTypeEnum.STRING, "srcStr,count") {
            public Object evaluate(Object[] args) {
                if (args[0] == null || args[1] == null)  return null;
                String s = (String) args[0];
                int limit = s.length();
                int p = ((Integer) args[1]).intValue();
                // A negative count gives null. A count of 0 returns "" directly, bypassing
                // nullify, so this is one of the few paths that yields an empty string.
                if (p < 0)  return null;
                if (p == 0)  return "";
                // A count at or past the length returns the source unchanged. Otherwise, for
                // "hello" with count 3, substring(2, 5) gives "llo".
                if (p >= limit)  return s;
                return nullify(s.substring(limit - p, limit));
            }
        }
    });
    
    /**
     * Takes the first count characters. It follows RIGHT's rules: a negative count gives null, 0
     * gives "", and a count at or past the length gives the whole source.
     */
    public static final IGeneralFunction LEFT = new FunctionBase("left", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.INTEGER}, DataTypeEnum.STRING, "srcStr,count") {
            public Object evaluate(Object[] args) {
                if (args[0] == null || args[1] == null)  return null;
                String s = (String) args[0];
                int limit = s.length();
                int p = ((Integer) args[1]).intValue();
                if (p < 0)  return null;
                if (p == 0)  return "";
                if (p >= limit)  return s;
                // Reached only when 0 < p < length. For "hello" with count 2 the result is "he".
                return nullify(s.substring(0, p));
            }
        }
    });
    
    /**
     * Concatenates the source n times.
     */
    public static final IGeneralFunction REPLICATE = new FunctionBase("replicate", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.INTEGER}, DataTypeEnum.STRING, "srcStr,n") {
            public Object evaluate(Object[] args) {
                if (args[0] == null || args[1] == null)  return null;
                String s = (String) args[0];
                int n = ((Integer) args[1]).intValue();
                // A negative count is treated as zero. That produces an empty buffer, and nullify
                // then returns null.
                if (n < 0) n = 0;
                // The buffer is pre-sized to the exact output length. For "ab" with n = 3, the
                // capacity is 6 and the result is "ababab".
                StringBuffer sb = new StringBuffer(n * s.length());
                while (n-- > 0) sb.append(s);
                return nullify(sb.toString());
            }
        }
    });

    /**
     * Four overloads, chosen by arity and types. They combine an optional case-insensitivity flag
     * with an optional maximum distance that is handed on to StringDistanceFunctions.levenshtein.
     */
    public static final IGeneralFunction LEVENSHTEIN = new FunctionBase("levenshtein", new FunctionVariantBase[] {
    		new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.INTEGER, "srcStr1,srcStr2") {
    			public Object evaluate(Object[] args) {
    				// The two-argument form upper-cases both strings through toUpperCaseSafe, so
    				// it compares case-insensitively by default.
    				return new Integer(StringDistanceFunctions.levenshtein(StringUtil.toUpperCaseSafe((String)args[0]), StringUtil.toUpperCaseSafe((String)args[1])));
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.BOOLEAN}, DataTypeEnum.INTEGER, "srcStr1,srcStr2,caseInsensitive") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				// Only an explicit TRUE folds case. FALSE or a null flag compares the strings
    				// as given.
    				if (Boolean.TRUE.equals((Boolean)args[2]))  { 
    					str0 = StringUtil.toUpperCaseSafe(str0); str1 = StringUtil.toUpperCaseSafe(str1);
    				}
    				return new Integer(StringDistanceFunctions.levenshtein(str0, str1));
    			}
    		},new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER}, DataTypeEnum.INTEGER, "srcStr1,srcStr2,maxDistance") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				Integer maxDistance = (Integer)args[2];
    				// Without a boolean flag, this variant always folds case, matching the
    				// two-argument default.
    				str0 = StringUtil.toUpperCaseSafe(str0); str1 = StringUtil.toUpperCaseSafe(str1);

    				// A null maxDistance falls back to the unbounded overload. A negative one is
    				// raised to 0 before the bounded overload is called.
    				if (maxDistance == null) {
                                    return new Integer(StringDistanceFunctions.levenshtein(str0, str1));
    				} else {
                                    if (maxDistance.intValue() < 0) maxDistance = 0;
                                    return new Integer(StringDistanceFunctions.levenshtein(str0, str1, maxDistance));

    				}
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.BOOLEAN}, DataTypeEnum.INTEGER, "srcStr1,srcStr2,maxDistance,caseInsensitive") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				Integer maxDistance = (Integer)args[2];

    				// Here case folding depends on the flag, exactly as in the three-argument
    				// boolean variant.
    				if (Boolean.TRUE.equals((Boolean)args[3])) {
    					str0 = StringUtil.toUpperCaseSafe(str0); str1 = StringUtil.toUpperCaseSafe(str1);
    				}
    				if (maxDistance == null) {
    					return new Integer(StringDistanceFunctions.levenshtein(str0, str1));
    				} else {
    					if (maxDistance.intValue() < 0) maxDistance = 0;
    					return new Integer(StringDistanceFunctions.levenshtein(str0, str1, maxDistance));
    				}
    			}
    		}
    });

    /**
     * Hamming distance with the same case rules as LEVENSHTEIN: folded by default, or folded only
     * on an explicit TRUE flag.
     */
    public static final IGeneralFunction HAMMING = new FunctionBase("hamming", new FunctionVariantBase[] {
    		new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.INTEGER, "srcStr1,srcStr2") {
    			public Object evaluate(Object[] args) {
    				return new Integer(StringDistanceFunctions.hamming(StringUtil.toUpperCaseSafe((String)args[0]), StringUtil.toUpperCaseSafe((String)args[1])));
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.BOOLEAN}, DataTypeEnum.INTEGER, "srcStr1,srcStr2,caseInsensitive") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				if (Boolean.TRUE.equals((Boolean)args[2]))  { 
    					str0 = StringUtil.toUpperCaseSafe(str0); str1 = StringUtil.toUpperCaseSafe(str1);
    				}
    				return new Integer(StringDistanceFunctions.hamming(str0, str1));
    			}
    		}
    });

    /**
     * Same four-overload layout and case rules as LEVENSHTEIN, delegating to
     * StringDistanceFunctions.editDistance.
     */
    public static final IGeneralFunction EDIT_DISTANCE = new FunctionBase("editDistance", new FunctionVariantBase[] {
    		new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.INTEGER, "srcStr1,srcStr2") {
    			public Object evaluate(Object[] args) {
    				return new Integer(StringDistanceFunctions.editDistance(StringUtil.toUpperCaseSafe((String)args[0]), StringUtil.toUpperCaseSafe((String)args[1])));
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.BOOLEAN}, DataTypeEnum.INTEGER, "srcStr1,srcStr2,caseInsensitive") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				if (Boolean.TRUE.equals((Boolean)args[2]))  { 
    					str0 = StringUtil.toUpperCaseSafe(str0); str1 = StringUtil.toUpperCaseSafe(str1);
    				}
    				return new Integer(StringDistanceFunctions.editDistance(str0, str1));
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER}, DataTypeEnum.INTEGER, "srcStr1,srcStr2,maxDistance") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				Integer maxDistance = (Integer)args[2];
    				str0 = StringUtil.toUpperCaseSafe(str0); str1 = StringUtil.toUpperCaseSafe(str1);

    				if (maxDistance == null) {
    					return new Integer(StringDistanceFunctions.editDistance(str0, str1));
    				} else {
    					// A negative limit is clamped to 0 before calling the bounded editDistance
    					// overload, the same way LEVENSHTEIN clamps it.
    					if (maxDistance.intValue() < 0) maxDistance = 0;
    					return new Integer(StringDistanceFunctions.editDistance(str0, str1, maxDistance));
    				}
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.BOOLEAN}, DataTypeEnum.INTEGER, "srcStr1,srcStr2,maxDistance,caseInsensitive") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				Integer maxDistance = (Integer)args[2];

    				if (Boolean.TRUE.equals((Boolean)args[3])) {
    					str0 = StringUtil.toUpperCaseSafe(str0); str1 = StringUtil.toUpperCaseSafe(str1);
    				}
    				if (maxDistance == null) {
    					return new Integer(StringDistanceFunctions.editDistance(str0, str1));
    				} else {
    					if (maxDistance.intValue() < 0) maxDistance = 0;
    					return new Integer(StringDistanceFunctions.editDistance(str0, str1, maxDistance));
    				}
    			}
    		}
    });

    /**
     * Returns a FLOAT proximity from jaroWinklerProximity as a BigDecimal. Wider variants allow
     * the threshold, and then the prefix length, to be overridden.
     */
    public static final IGeneralFunction JARO_WINKLER_DISTANCE = new FunctionBase("jaroWinkler", new FunctionVariantBase[] {
    		new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.FLOAT, "str1,str2") {
    			public Object evaluate(Object[] args) {
    				// Defaults shared by the first two variants: a threshold of 0.7 and a prefix
    				// length of 4.
    				final double winklerTreshold = 0.7;
    				final int winklerPrefixLen = 4;
    				String str0 = StringUtil.toUpperCaseSafe((String)args[0]);
    				String str1 = StringUtil.toUpperCaseSafe((String)args[1]);
    				// new BigDecimal(double) keeps the exact binary value of the double, so the
    				// result can carry many more decimal digits than the proximity seems to have.
    				return new BigDecimal(StringDistanceFunctions.jaroWinklerProximity(str0, str1, winklerTreshold, winklerPrefixLen));
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.BOOLEAN}, DataTypeEnum.FLOAT, "str1,str2,caseInsensitive") {
    			public Object evaluate(Object[] args) {
    				final double winklerTreshold = 0.7;
    				final int winklerPrefixLen = 4;
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				if (Boolean.TRUE.equals((Boolean)args[2]))  { 
    					str0 = StringUtil.toUpperCaseSafe(str0); str1 = StringUtil.toUpperCaseSafe(str1);
    				}
    				return new BigDecimal(StringDistanceFunctions.jaroWinklerProximity(str0, str1, winklerTreshold, winklerPrefixLen));
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.BOOLEAN, DataTypeEnum.FLOAT}, DataTypeEnum.FLOAT, "str1,str2,caseInsensitive,winklerThreshold") {
    			public Object evaluate(Object[] args) {
    				// FLOAT arguments arrive as BigDecimal and are converted to double for the
    				// proximity call. The prefix length stays 4 in this variant.
    				final double winklerTreshold = ((BigDecimal)args[3]).doubleValue();
    				final int winklerPrefixLen = 4;
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				if (Boolean.TRUE.equals((Boolean)args[2]))  { 
    					str0 = StringUtil.toUpperCaseSafe(str0); str1 = StringUtil.toUpperCaseSafe(str1);
    				}
    				return new BigDecimal(StringDistanceFunctions.jaroWinklerProximity(str0, str1, winklerTreshold, winklerPrefixLen));
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.BOOLEAN, DataTypeEnum.FLOAT, DataTypeEnum.INTEGER}, DataTypeEnum.FLOAT, "str1,str2,caseInsensitive,winBoostThreshold,winPrefixLen") {
    			public Object evaluate(Object[] args) {
    				final double winklerTreshold = ((BigDecimal)args[3]).doubleValue();
    				// The fifth argument supplies the prefix length, auto-unboxed from Integer.
    				final int winklerPrefixLen = (Integer)args[4];
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				if (Boolean.TRUE.equals((Boolean)args[2]))  { 
    					str0 = StringUtil.toUpperCaseSafe(str0); str1 = StringUtil.toUpperCaseSafe(str1);
    				}
    				return new BigDecimal(StringDistanceFunctions.jaroWinklerProximity(str0, str1, winklerTreshold, winklerPrefixLen));
    			}
    		}
    });

    /**
     * Dice coefficient, either over tokens cut by a separator or over n-grams of a given length.
     * The double result is wrapped in BigDecimal for the FLOAT return type.
     */
    public static final IGeneralFunction DICE_COEFFICIENT = new FunctionBase("diceCoefficient", new FunctionVariantBase[] {
    		new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.FLOAT, "str1,str2,tokenSeparator") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				String tokenSeparator = (String)args[2];
    				// Token form: both strings and the separator go to tokenDiceCoefficient, and
    				// its result is converted with doubleValue.
    				return new BigDecimal(StringDistanceFunctions.tokenDiceCoefficient(str0, str1, tokenSeparator).doubleValue());
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER}, DataTypeEnum.FLOAT, "str1,str2,ngramLength") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				// The n-gram form without a separator passes null as tokenSeparator to
    				// ngramDiceCoefficient.
    				String tokenSeparator = null;
    				int ngramLength = (Integer)args[2];

    				// ngramLength is unboxed into an int above and boxed again here with
    				// Integer.valueOf for the call.
    				return new BigDecimal(StringDistanceFunctions.ngramDiceCoefficient(str0, str1, tokenSeparator, Integer.valueOf(ngramLength)).doubleValue());
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER}, DataTypeEnum.FLOAT, "str1,str2,tokenSeparator,ngramLength") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				String tokenSeparator = (String)args[2];
    				int ngramLength = (Integer)args[3];

    				return new BigDecimal(StringDistanceFunctions.ngramDiceCoefficient(str0, str1, tokenSeparator, Integer.valueOf(ngramLength)).doubleValue());
    			}
    		}
    });

    /**
     * Jaccard counterpart of DICE_COEFFICIENT, with the same three overloads and the same null
     * separator in the n-gram-only form.
     */
    public static final IGeneralFunction JACCARD_COEFFICIENT = new FunctionBase("jaccardCoefficient", new FunctionVariantBase[] {
    		new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.FLOAT, "str1,str2,tokenSeparator") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				String tokenSeparator = (String)args[2];
    				return new BigDecimal(StringDistanceFunctions.tokenJaccardCoefficient(str0, str1, tokenSeparator).doubleValue());
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER}, DataTypeEnum.FLOAT, "str1,str2,ngramLength") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				String tokenSeparator = null;
    				int ngramLength = (Integer)args[2];

    				return new BigDecimal(StringDistanceFunctions.ngramJaccardCoefficient(str0, str1, tokenSeparator, Integer.valueOf(ngramLength)).doubleValue());
    			}
    		}, new FunctionVariantBase(new DataTypeEnum[]{DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.INTEGER}, DataTypeEnum.FLOAT, "str1,str2,tokenSeparator,ngramLength") {
    			public Object evaluate(Object[] args) {
    				String str0 = (String)args[0];
    				String str1 = (String)args[1];
    				String tokenSeparator = (String)args[2];
    				int ngramLength = (Integer)args[3];

    				return new BigDecimal(StringDistanceFunctions.ngramJaccardCoefficient(str0, str1, tokenSeparator, Integer.valueOf(ngramLength)).doubleValue());
    			}
    		}
    });

    /**
     * Replaces occurrences of "what" with "withWhat" through StringUtil.strReplace.
     */
    public static final IGeneralFunction REPLACE = new FunctionBase("replace", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.STRING, "srcStr,what,withWhat") {
            public Object evaluate(Object[] args) {
                // A missing source or search string gives null before any replacement is
                // attempted.
                if (args[0] == null || args[1] == null)  return null;
                String s1 = (String) args[0];
                String s2 = (String) args[1];
                String s3 = (String) args[2];
                // A null replacement is passed as the empty string, so strReplace receives
                // non-null text for all three arguments.
                if (s3 == null)  s3 = "";
                return nullify(StringUtil.strReplace(s1, s2, s3));
            }
        }
    });
    
    /**
     * Counts the positions where the string changes under TextUtils.removeAccents. If
     * removeAccents turns "café" into "cafe", the count is 1.
     */
    public static final IGeneralFunction COUNT_NONASCII_LETTERS = new FunctionBase("countNonAsciiLetters", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.INTEGER, SRC_STR) {
            public Object evaluate(Object[] args) {
                // A null source counts as 0, consistent with LENGTH.
                if (args[0] == null)  return new Integer(0);
                String s = (String) args[0];
                String s2 = TextUtils.removeAccents(s);
                int count = 0;
                char[] cc1 = s.toCharArray();
                char[] cc2 = s2.toCharArray();
                // The loop runs over the accent-free copy and indexes the original at the same
                // positions, so each position is compared one to one.
                for (int i = 0; i < cc2.length; i++) {
                    if (cc1[i] != cc2[i])  count++;
                }
                return new Integer(count);
            }
        }
    });
    
    /**
     * No null guard of its own. Whatever killNonDigits returns goes through nullify, so an input
     * without digits comes back as null.
     */
    public static final IGeneralFunction TRASH_NON_DIGITS = new FunctionBase("trashNonDigits", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                return nullify(TextUtils.killNonDigits((String) args[0]));
            }
        }
    });
    
    /**
     * Mirror of TRASH_NON_DIGITS using killNonLetters; an empty result becomes null.
     */
    public static final IGeneralFunction TRASH_NON_LETTERS = new FunctionBase("trashNonLetters", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                return nullify(TextUtils.killNonLetters((String) args[0]));
            }
        }
    });
    
    /**
     * Passes the argument straight to removeAccents and turns an empty result into null.
     */
    public static final IGeneralFunction REMOVE_ACCENTS = new FunctionBase("removeAccents", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                return nullify(TextUtils.removeAccents((String) args[0]));
            }
        }
    });
    
    /**
     * Both overloads take a variable number of trailing exception strings. getArgTypes widens the
     * declared types to the number of arguments actually supplied, and evaluate gathers the tail
     * into an array.
     */
    public static final IGeneralFunction CAPITALIZE_WITH_EXCEPTION = new FunctionBase("capitalizeWithException", new FunctionVariantBase[] {

       new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.STRING }, DataTypeEnum.STRING, "srcStr,exc") {

          // Returns STRING for every position, with at least the two declared slots. For four
          // supplied arguments the result is four STRING entries.
          public DataTypeEnum[] getArgTypes(RuntimeDataType[] realTypes) {
             DataTypeEnum[] out = new DataTypeEnum[Math.max(2, realTypes.length)];
             for (int i = 0; i < out.length; i++) {
                out[i] = DataTypeEnum.STRING;
             }
             return out;
          }
    
          // Returning true marks this variant as taking a trailing variable-length list, to which
          // getArgTypes above supplies a type for every extra position.
          public boolean hasEllipsis() {
             return true;
          }

          public Object evaluate(Object[] args) {
             if (args[0] == null) return null;
             // Everything after the source becomes an exception. capitalizeWithException("x y",
             // "a", "b") builds excs = ["a", "b"] and passes false as the flag.
             String[] excs = new String[args.length - 1];
             for (int i = 1; i < args.length; i++) {
                excs[i - 1] = (String) args[i];
             }
             return nullify(TextUtils.capitalizeWithException((String) args[0], false, excs));
          }
        },
       
       new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.STRING, DataTypeEnum.BOOLEAN, DataTypeEnum.STRING }, DataTypeEnum.STRING, "srcStr,leaveExcsAsTheyAre,exc") {
          // The first two types are fixed as STRING and BOOLEAN; every later position, at least
          // one, is STRING.
          public DataTypeEnum[] getArgTypes(RuntimeDataType[] realTypes) {
             DataTypeEnum[] out = new DataTypeEnum[Math.max(3, realTypes.length)];
             out[0] = DataTypeEnum.STRING;
             out[1] = DataTypeEnum.BOOLEAN;
             for (int i = 2; i < out.length; i++) {
                out[i] = DataTypeEnum.STRING;
             }
             return out;
          }
    
          public boolean hasEllipsis() {
             return true;
          }

          public Object evaluate(Object[] args) {
             if (args[0] == null) return null;
             // Exceptions start at index 2, after the source and the boolean flag.
             String[] excs = new String[args.length - 2];
             for (int i = 2; i < args.length; i++) {
                excs[i - 2] = (String) args[i];
             }
             // Boolean.TRUE.equals treats both FALSE and a null flag as false.
             return nullify(TextUtils.capitalizeWithException((String) args[0], Boolean.TRUE.equals(args[1]), excs));
          }
       }
    });
    
    /**
     * Delegates to TextUtils.preserveCase with the source and mask strings; an empty result
     * becomes null.
     */
    public static final IGeneralFunction PRESERVE_CASE = new FunctionBase("preserveCase", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.STRING, "srcStr,maskStr") {
            public Object evaluate(Object[] args) {
                return nullify(TextUtils.preserveCase((String) args[0], (String) args[1]));
            }
        }
    });
    
    /**
     * Keeps only distinct tokens through StringUtil.keepOnlyDistinct. The one-argument form splits
     * on a single space.
     */
    public static final IGeneralFunction DISTINCT = new FunctionBase("distinct", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                return nullify(StringUtil.keepOnlyDistinct((String) args[0], " "));
            }
        },
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.STRING, "srcStr,srcSeparator") {
            public Object evaluate(Object[] args) {
                String sepStr = (String) args[1];
                // A null or empty separator falls back to a single space instead of reaching
                // keepOnlyDistinct.
                if (sepStr == null || sepStr.length() == 0) {
                    return nullify(StringUtil.keepOnlyDistinct((String) args[0], " "));
                }
                return nullify(StringUtil.keepOnlyDistinct((String) args[0], sepStr));
            }
        }
    });
    
    /**
     * Returns the word at a zero-based index after splitting. The separator defaults to a single
     * space.
     */
    public static final IGeneralFunction WORD_AT = new FunctionBase("word", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.INTEGER}, DataTypeEnum.STRING, "srcStr,srcIdx") {
            public Object evaluate(Object[] args) {
                if (args[0] == null || args[1] == null) return null;
                return nullify(getWordAt((String) args[0], (Integer) args[1], " "));
            }
        },
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.STRING}, DataTypeEnum.STRING, "srcStr,srcIdx,srcSeparator") {
            public Object evaluate(Object[] args) {
                if (args[0] == null || args[1] == null) return null;
                String sep = " ";
                // A null separator argument keeps the space default, so only a non-null value
                // overrides it.
                if (args[2] != null)  sep = (String) args[2];
                return nullify(getWordAt((String) args[0], (Integer) args[1], sep));
            }
        }
    });

    /**
     * A null string or a negative index gives null, and so does an index at or past the number of
     * parts. For "a b c" with index 1 the result is "b".
     */
    private static String getWordAt(String str, int idx, String sep) {
        if (str != null && idx >= 0) {
            String[] parts = StringUtil.split(str, sep, false);
            if (idx >= parts.length) {
                return null;
            }
            return parts[idx];
        }
        return null;
    }

    /**
     * Counts the parts produced by splitting on the separator; a null source counts as 0.
     */
    public static final IGeneralFunction WORD_COUNT = new FunctionBase("wordCount", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.INTEGER, SRC_STR) {
            public Object evaluate(Object[] args) {
                if (args[0] == null) return new Integer(0);
                return new Integer(getWordCount((String) args[0], " "));
            }
        },
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.INTEGER, "srcStr,srcSeparator") {
            public Object evaluate(Object[] args) {
                if (args[0] == null) return new Integer(0);
                String sep = " ";
                // As in WORD_AT, a null separator keeps the single-space default.
                if (args[1] != null)  sep = (String) args[1];
                return new Integer(getWordCount((String) args[0], sep));
            }
        }
    });

    /**
     * Re-encodes a string. The text is turned into bytes with the charset named by the second
     * argument, and those bytes are decoded with the charset named by the third.
     */
    public static final IGeneralFunction CP_CONVERT = new FunctionBase("cpConvert", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.STRING, "srcStr,actualCp,correctCp") {
            public Object evaluate(Object[] args) {
                try {
                    if (args[0] == null || args[1] == null || args[2] == null) return null;
                    String in = (String) args[0];
                    String formerCp = (String) args[1];
                    String actualCp = (String) args[2];
                    // An unsupported charset name raises UnsupportedEncodingException, which the
                    // catch below turns into null.
                    return new String(in.getBytes(formerCp), actualCp);
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
        }
    });

    /**
     * Soundex code from commons-codec, computed on the accent-free text after TextUtils.toAscii.
     */
    public static final IGeneralFunction SOUNDEX = new FunctionBase("soundex", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                if (args[0] == null) return null;
                // The input is normalised first because the commons-codec Soundex encoder throws
                // IllegalArgumentException for characters it cannot map.
                String par = TextUtils.toAscii(TextUtils.removeAccents((String) args[0]));
                return new Soundex().soundex(par);
            }
        }
    });

    /**
     * Metaphone code from commons-codec, computed after removing accents.
     */
    public static final IGeneralFunction METAPHONE = new FunctionBase("metaphone", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                if (args[0] == null) return null;
                return new Metaphone().metaphone(TextUtils.removeAccents((String) args[0]));
            }
        }
    });

    /**
     * Double Metaphone from commons-codec. The one-argument form returns the primary encoding; the
     * boolean form selects the alternate encoding when true.
     */
    public static final IGeneralFunction DOUBLE_METAPHONE = new FunctionBase("doubleMetaphone", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING}, DataTypeEnum.STRING, SRC_STR) {
            public Object evaluate(Object[] args) {
                if (args[0] == null) return null;
                return new DoubleMetaphone().doubleMetaphone(TextUtils.removeAccents((String) args[0]));
            }
        },
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.BOOLEAN}, DataTypeEnum.STRING, "srcStr,isAlternate") {
            public Object evaluate(Object[] args) {
                // Here a null flag gives null rather than defaulting, because it is unboxed with
                // booleanValue below.
                if (args[0] == null || args[1] == null) return null;
                return new DoubleMetaphone().doubleMetaphone(TextUtils.removeAccents((String) args[0]), ((Boolean) args[1]).booleanValue());
            }
        }
    });

    /**
     * Lists every combination of size words, keeping source order, joined inside by the source
     * separator and between combinations by the output separator.
     */
    public static final IGeneralFunction WORD_COMBINATIONS = new FunctionBase("wordCombinations", new FunctionVariantBase[] {
        new FunctionVariantBase(new DataTypeEnum[] {DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.STRING, DataTypeEnum.STRING}, DataTypeEnum.STRING, "srcStr,size,srcSeparator,combSeparator") {
            public Object evaluate(Object[] args) {
                if (args[0] == null || args[1] == null || args[2] == null || args[3] == null) return null;
                String srcStr = (String) args[0];
                Integer size = (Integer) args[1];
                String inputSep = (String) args[2];
                String outputSep = (String) args[3];
                // Any non-positive size gives null; all four arguments are checked for null on the
                // line above.
                if (size <= 0) return null;
                String[] words = StringUtil.split(srcStr, inputSep, false);
                // With no more words than size, the only possible combination is the whole string,
                // so the source is returned unchanged.
                if (words.length <= size) return srcStr;
                int estimateCapacity = estimateCapacity(words.length, size, srcStr.length(), inputSep.length(), outputSep.length());
                StringBuilder sb = new StringBuilder(estimateCapacity > 16 ? estimateCapacity : 16);
                // indices starts as 0..size-1, the first combination in lexicographic order.
                // nextIdxCombination advances it in place.
                int[] indices = new int[size];
                for (int i = 0; i < size; i++) {
                     indices[i] = i;
                }
                // Each pass writes outputSep followed by the chosen words, each followed by
                // inputSep, then deletes the trailing inputSep. For "a b c" with size 2, input " "
                // and output ";", the buffer becomes ";a b;a c;b c".
                do {
                    sb.append(outputSep);
                    for (int i = 0; i < size; i++) {
                         sb.append(words[indices[i]]).append(inputSep);
                    }
                    sb.delete(sb.length()-inputSep.length(), sb.length());
                } while (nextIdxCombination(indices, words.length));

                // Drops the leading outputSep written before the first combination. The example
                // above yields "a b;a c;b c".
                return sb.substring(outputSep.length());
            }

            // The loop computes C(n-1, k-1), the number of combinations that contain any one word.
            // The running product stays integral because each step multiplies by the next falling
            // factor before dividing by k2.
            private int estimateCapacity(int n, int k, int strLen, int inputSepLen, int outputSepLen) {
                int nMin = n-1;
                int kMin = k-1;
                int combNumNminKmin = 1;
                for (int k2 = 1; k2 <= kMin; k2++) {
                    combNumNminKmin = (combNumNminKmin * nMin--) / k2;
                }
                // For n=3, k=2, strLen=5 and separators of length 1: the loop leaves comb=2 and
                // nMin=1, so the estimate is (5-1)*2 + (2*3/2)*(1+1) - 1 = 13. This is rounded up
                // to 16, since 12 has 28 leading zeros and 1 << 4 is 16.
                int estimateCapacity = (strLen - (nMin*inputSepLen))*combNumNminKmin + (combNumNminKmin*n/k)*(kMin*inputSepLen+outputSepLen) - outputSepLen;
                //power of two greater than estimateCapacity-1
                return 1 << (32 -Integer.numberOfLeadingZeros(estimateCapacity-1));
            }
        }
    });

    /**
     * Advances the index array to the next k-combination of 0..n-1 in lexicographic order. It
     * returns false once the last combination has been passed.
     */
    private static boolean nextIdxCombination(int[] currIdxsComb, int wordCount) {
        int n = wordCount;
        int k = currIdxsComb.length;

        // Scans from the rightmost slot, incrementing each one, and moves left while a slot
        // exceeds its largest allowed value n-k+i. For n=4 and [0,3], slot 1 becomes 4 (> 3) and
        // slot 0 becomes 1 (≤ 2), so the scan stops at 0.
        int i = k - 1;
        while ((i >= 0) && (++currIdxsComb[i] > n - k + i))  i--;

        // If even slot 0 passed n-k, every combination has been produced. For n=4 and [2,3], slot
        // 0 becomes 3 > 2.
        if ( currIdxsComb[0] > n-k ) {
            // no more combinations
            return false;
        }
        // Every slot right of the incremented one is reset to consecutive values. Continuing the
        // example, [1,4] becomes [1,2].
        i++;

        while (i < k) {
            currIdxsComb[i] = currIdxsComb[i-1] + 1;
            i++;
        }
        return true;
    }

    /**
     * Counts the parts returned by StringUtil.split with the same third argument used by
     * getWordAt, so word and wordCount use one splitting rule.
     */
    private static int getWordCount(String str, String sep) {
        if (str == null) return 0;
        return StringUtil.split(str, sep, false).length;
    }


    /**
     * Exact, case-sensitive equality against each token. It uses the two-argument split overload,
     * unlike the other word helpers here.
     */
    private static boolean containsWord(String string, String word,
                                        String separator) {
        if (string == null  || word == null)  return false;
        final String[] parts = StringUtil.split(string, separator);
        for (int i = 0; i < parts.length; i++) {
        	if (parts[i].equals(word))
        		return true;
        }
        return false;
	}

    /**
     * Maps both null and "" to null. Functions that route their results through it therefore never
     * return an empty string.
     */
    private static String nullify(String s) {
        if (s == null || s.length() == 0)  return null;
        return s;
    }
    
    // ===== == == == ==  == == == == == == ==  == == == == == == ==  == == =====
    // registering all functions
    // ===== == == == ==  == == == == == == ==  == == == == == == ==  == == =====
    
    /**
     * Register all string functions into registry.
     */
    public static void registerAll() {
        // Registers every string constant above with FunctionRegistry.registerDefault, followed by
        // new instances of the functor factories.
        FunctionRegistry.registerDefault(UPPER);
        FunctionRegistry.registerDefault(LOWER);
        FunctionRegistry.registerDefault(CAPITALIZE);
        FunctionRegistry.registerDefault(TRASHVOWELS);
        FunctionRegistry.registerDefault(ERASESPACESINNAMES);
        FunctionRegistry.registerDefault(TRASHCONSONANTS);
        FunctionRegistry.registerDefault(SQUEEZE_SPACES);
        FunctionRegistry.registerDefault(TRIM);
        FunctionRegistry.registerDefault(TRIM_LEFT);
        FunctionRegistry.registerDefault(TRIM_RIGHT);
        FunctionRegistry.registerDefault(LENGTH);
        FunctionRegistry.registerDefault(INDEX_OF);
        FunctionRegistry.registerDefault(CONTAINS_WORD);
        FunctionRegistry.registerDefault(LAST_INDEX_OF);
        FunctionRegistry.registerDefault(SUBSTR);
        FunctionRegistry.registerDefault(LEFT);
        FunctionRegistry.registerDefault(RIGHT);
        FunctionRegistry.registerDefault(REPLACE);
        FunctionRegistry.registerDefault(REPLICATE);
        FunctionRegistry.registerDefault(COUNT_NONASCII_LETTERS);
        FunctionRegistry.registerDefault(TRASH_NON_DIGITS);
        FunctionRegistry.registerDefault(TRASH_NON_LETTERS);
        FunctionRegistry.registerDefault(REMOVE_ACCENTS);
        FunctionRegistry.registerDefault(IS_NUMBER);
        FunctionRegistry.registerDefault(LEVENSHTEIN);
        FunctionRegistry.registerDefault(HAMMING);
        FunctionRegistry.registerDefault(EDIT_DISTANCE);
        FunctionRegistry.registerDefault(JARO_WINKLER_DISTANCE);
        FunctionRegistry.registerDefault(DICE_COEFFICIENT);
        FunctionRegistry.registerDefault(JACCARD_COEFFICIENT);
        FunctionRegistry.registerDefault(CAPITALIZE_WITH_EXCEPTION);
        FunctionRegistry.registerDefault(PRESERVE_CASE);
        FunctionRegistry.registerDefault(DISTINCT);
        FunctionRegistry.registerDefault(WORD_AT);
        FunctionRegistry.registerDefault(WORD_COUNT);
        FunctionRegistry.registerDefault(CP_CONVERT);
        FunctionRegistry.registerDefault(SOUNDEX);
        FunctionRegistry.registerDefault(METAPHONE);
        FunctionRegistry.registerDefault(DOUBLE_METAPHONE);
        FunctionRegistry.registerDefault(WORD_COMBINATIONS);
        // The factories are constructed here on each call, unlike the constants above, which are
        // created once when the class loads.
        FunctionRegistry.registerDefault(new ToStringFunctorFactory());
        FunctionRegistry.registerDefault(new MatchesFunctorFactory());
        FunctionRegistry.registerDefault(new FindFunctorFactory());
        FunctionRegistry.registerDefault(new SubstituteAllFunctorFactory());
        FunctionRegistry.registerDefault(new SubstituteManyFunctorFactory());
        FunctionRegistry.registerDefault(new SortWordsFunctorFactory());
        FunctionRegistry.registerDefault(new TransliterateFunctorFactory());
        FunctionRegistry.registerDefault(new NGramFunctorFactory());
    }
}
