/*
 * Decides whether string or numeric values look like dates, and notes whether any value also
 * showed a valid time, so it can suggest "day" or "datetime". Strings are first matched against
 * separator patterns such as 2021-03-04 or 12:30:45. If no date pattern is found, the value falls
 * back to a digit-token check. In that check, each token is read either as a packed date of 6, 8,
 * 12 or 14 digits, or as a single component flagged as a possible year, month, day, hour, minute
 * or second. A backtracking search then assigns those components to distinct slots. hastime is
 * per-runtime state that builds up across values until reset.
 */
package com.garnolor.dqc.tasks.profiling.domain;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizer;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatetimeDomainAnalysis extends DomainAnalysisCheckConfigBase {
    public DatetimeDomainAnalysis() {
        super("datetime");
    }

    @Override
    public IDomainAnalysis createRuntime(RuntimeDataType type, IProcessContext ctx) {
        // Only string and number columns can hold dates in these forms. Any other type gets no
        // runtime.
        return !type.isString() && !type.isNumber() ? null : new DatetimeDomainAnalysis.TheRuntime(this, type);
    }

    private static class TheRuntime extends DomainAnalysisCheckBase {
        /**
         * Three numbers separated by -, / or . characters. checkPattern also requires both
         * separators to be the same character.
         */
        private static final Pattern PAT_DATE1 = Pattern.compile("(\\d{1,4})\\s*([-/\\.])\\s*(\\d{1,2})\\s*([-/\\.])\\s*(\\d{1,4})");
        private static final Pattern PAT_TIME1 = Pattern.compile("(\\d{1,2})\\s*(:)\\s*(\\d{1,2})\\s*(:)\\s*(\\d{1,2})");
        private static final Pattern PAT_TIME2 = Pattern.compile("(\\d{1,2})\\s*(:)\\s*(\\d{1,2})");
        private static final ConfigurableTokenizer TOK_NUM;
        /**
         * Set once any value shows a valid time, and kept until reset.
         */
        private boolean hastime = false;
        // bit flags telling which date/time component a number may stand for
        private static final int F_YR = 1;
        private static final int F_MO = 2;
        private static final int F_DY = 4;
        private static final int F_HR = 8;
        private static final int F_MI = 16;
        /**
         * The flags double from 1 to 32, so flag bit i matches index i of the ymdhms array used in
         * checkCartesianComb.
         */
        private static final int F_SE = 32;

        static {
            ConfigurableTokenizerConfig ttc = new ConfigurableTokenizerConfig();
            ConfigurableTokenizerConfig.TokenType tt = new ConfigurableTokenizerConfig.TokenType();
            // Tokens are made only of digit characters, so non-digits separate them.
            tt.setTokenStartCharacters("[:digit:]");
            tt.setTokenCharacters("[:digit:]");
            ttc.setTypes(new ConfigurableTokenizerConfig.TokenType[]{tt});
            TOK_NUM = new ConfigurableTokenizer(ttc);
        }

        private TheRuntime(DatetimeDomainAnalysis cfg, RuntimeDataType type) {
            super(cfg, type);
        }

        @Override
        protected boolean checkValue(Object value, long count) {
            String str;
            // Stays null when no date pattern is found, which sends the value to the numeric token
            // check.
            Boolean isDate = null;
            boolean isTime = false;
            if (this.valueType.isString()) {
                str = (String)value;
                isDate = checkDateComps(checkPattern(str, PAT_DATE1));
                // A time match only sets hastime. It does not decide the result, so a lone time
                // with no date still goes on to the numeric check.
                isTime = checkTimeComps(checkPattern(str, PAT_TIME1));
                if (!isTime) {
                    isTime = checkTimeComps(checkPattern(str, PAT_TIME2));
                }

                if (isTime) {
                    this.hastime = true;
                }
            } else {
                // A number is checked through its decimal text. For example, 20210304 becomes an
                // 8-digit token.
                str = value.toString();
            }

            if (isDate != null) {
                return isDate;
            } else {
                return this.checkNumbersAsDate(str);
            }
        }

        private boolean checkNumbersAsDate(String str) {
            String[] toks = TOK_NUM.tokenize(str, false);
            long[] nums = new long[toks.length];

            int i;
            for(i = 0; i < nums.length; ++i) {
                // A token of more than 14 digits fits none of the packed forms, so it is marked -1
                // and gets no flags. This also keeps parseLong within long range. Such a token
                // later makes the slot search fail.
                if (toks[i].length() > 14) {
                    nums[i] = -1L;
                } else {
                    nums[i] = Long.parseLong(toks[i]);
                }
            }

            boolean isDate = false;
            boolean isTime = false;
            int[] flags = new int[nums.length];
            int flag = 0;

            for(i = 0; i < nums.length; ++i) {
                long num = nums[i];
                if (num >= 0L) {
                    boolean numIsDate = false;
                    boolean numIsTime = false;
                    int numFlag = 0;
                    int date;
                    int tim;
                    switch(toks[i].length()) {
                        case 6:
                            // Six digits are read as yymmdd, or as ddmmyy. For example, 210304
                            // gives checkDate(21, 3, 4), and year 21 becomes 1921.
                            numIsDate |= checkDate(num / 10000L, num % 10000L / 100L, num % 100L) || checkDate(num % 100L, num % 10000L / 100L, num / 10000L);
                            break;
                        case 8:
                            // Eight digits are read as yyyymmdd, or as ddmmyyyy. For example,
                            // 04032021 parses to 4032021. yyyymmdd gives month 20 and fails.
                            // ddmmyyyy gives checkDate(2021, 3, 4) and passes.
                            numIsDate |= checkDate(num / 10000L, num % 10000L / 100L, num % 100L) || checkDate(num % 10000L, num % 1000000L / 10000L, num / 1000000L);
                            break;
                        case 12:
                        case 14:
                            // The leading digits are the date part: yymmdd for 12 digits, yyyymmdd
                            // for 14. The last six are hhmmss. For example, 20210304153000 gives
                            // the date 2021-03-04 and the time 15:30:00. The token is accepted if
                            // either part is valid.
                            date = (int)(num / 1000000L);
                            tim = (int)(num % 1000000L);
                            numIsDate = checkDate(date / 10000, date % 10000 / 100, date % 100);
                            numIsTime = checkTimeComps(new int[]{tim / 10000, tim % 10000 / 100, tim % 100});
                            break;
                        default:
                            // A value from 1800 to 2100 is flagged only as a year, never as any
                            // other component.
                            if (num >= 1800L && num <= 2100L) {
                                numFlag = F_YR;
                            } else {
                                if (num > 0L) {
                                    if (num <= 12L) {
                                        numFlag |= F_MO;
                                    }

                                    if (num <= 31L) {
                                        numFlag |= F_DY;
                                    }
                                }

                                // Zero cannot be a month or day, but it can be an hour, minute or
                                // second.
                                if (num <= 24L) {
                                    numFlag |= F_HR;
                                }

                                // A number becomes a minute only after an earlier token could be
                                // an hour, and a second only after an earlier one could be a
                                // minute. For example, in "3 10 45": 3 gets MO, DY and HR. 10 gets
                                // MO, DY, HR and MI. 45 gets only MI and SE.
                                if (num <= 60L) {
                                    if (isFlag(F_HR, flag)) {
                                        numFlag |= F_MI;
                                    }

                                    if (isFlag(F_MI, flag)) {
                                        numFlag |= F_SE;
                                    }
                                }
                            }
                            break;
                    }

                    // A single token that fits no reading rejects the whole value. Tokens marked
                    // -1 are skipped here.
                    if (!numIsDate && !numIsTime && numFlag == 0) {
                        return false;
                    }

                    isDate |= numIsDate;
                    isTime |= numIsTime;
                    flags[i] = numFlag;
                    flag |= numFlag;
                }
            }

            if (isTime) {
                this.hastime = true;
            }

            // Any one valid packed-date token is enough to accept the value.
            if (isDate) {
                return true;
            } else {
                // -1 marks a slot as unassigned, in the order year, month, day, hour, minute,
                // second.
                int[] ymdhms = new int[6];

                for(i = 0; i < ymdhms.length; ++i) {
                    ymdhms[i] = -1;
                }

                return this.checkCartesianComb(flags, nums, 0, ymdhms);
            }
        }

        /**
         * Depth-first search that gives each token, in order, one free slot its flags allow, and
         * undoes the choice if the rest fails. This means a value with more than six tokens can
         * never match. For example, in "2021 3 4", 3 takes the month and 4, finding the month
         * taken, takes the day. That gives checkDate(2021, 3, 4).
         */
        private boolean checkCartesianComb(int[] flags, long[] nums, int pos, int[] ymdhms) {
            if (pos >= flags.length) {
                if (!checkDate(ymdhms[0], ymdhms[1], ymdhms[2])) {
                    return false;
                } else if (ymdhms[3] < 0 && ymdhms[4] < 0 && ymdhms[5] < 0) {
                    return true;
                } else if (checkTime(ymdhms[3], ymdhms[4], ymdhms[5])) {
                    this.hastime = true;
                    return true;
                } else {
                    return false;
                }
            } else {
                int f = flags[pos];
                int k = F_YR;

                for(int i = 0; i < 6; ++i) {
                    if (isFlag(k, f) && ymdhms[i] < 0) {
                        ymdhms[i] = (int)nums[pos];
                        if (this.checkCartesianComb(flags, nums, pos + 1, ymdhms)) {
                            return true;
                        }

                        ymdhms[i] = -1;
                    }

                    k += k;
                }

                return false;
            }
        }

        private static boolean isFlag(int mask, int flag) {
            return (flag & mask) != 0;
        }

        /**
         * Picks the component order by which end looks like a full year, meaning 100 or more. Year
         * first is read as y-m-d. Year last is tried as d-m-y, then m-d-y. Otherwise y-m-d is
         * tried, then d-m-y. For example, 03/04/2021 gives checkDate(2021, 4, 3).
         */
        private static Boolean checkDateComps(int[] cmps) {
            if (cmps == null) {
                return null;
            } else {
                boolean isDate = false;
                if (cmps[0] >= 100 && cmps[2] < 100) {
                    isDate = checkDate((long)cmps[0], (long)cmps[1], (long)cmps[2]);
                } else if (cmps[0] < 100 && cmps[2] >= 100) {
                    isDate = checkDate((long)cmps[2], (long)cmps[1], (long)cmps[0]);
                    if (!isDate) {
                        isDate = checkDate((long)cmps[2], (long)cmps[0], (long)cmps[1]);
                    }
                } else {
                    isDate = checkDate((long)cmps[0], (long)cmps[1], (long)cmps[2]);
                    if (!isDate) {
                        isDate = checkDate((long)cmps[2], (long)cmps[1], (long)cmps[0]);
                    }
                }

                return isDate ? Boolean.TRUE : Boolean.FALSE;
            }
        }

        private static boolean checkTimeComps(int[] cmps) {
            // A two-part match such as 12:30 passes -1 for seconds, which checkTime accepts.
            return cmps == null ? false : checkTime(cmps[0], cmps[1], cmps.length == 3 ? cmps[2] : -1);
        }

        private static boolean checkTime(int h, int m, int s) {
            // 24 and 60 are accepted as upper bounds. A negative second is allowed because it
            // stands for "absent".
            if (h <= 24 && m <= 60 && s <= 60) {
                return h >= 0 && m >= 0;
            } else {
                return false;
            }
        }

        /**
         * Two-digit years map to 20xx below 20 and to 19xx otherwise, and years 100 to 999 are
         * rejected. February 29 passes only in leap years. Day 31 passes only when month parity
         * equals month below 8, which means January, March, May, July, August, October and
         * December.
         */
        private static boolean checkDate(long y, long m, long d) {
            if (y < 0L) {
                return false;
            } else if (m != 0L && m <= 12L) {
                if (d != 0L && d <= 31L && (m != 2L || d <= 29L)) {
                    if (y < 100L) {
                        y += y < 20L ? 2000L : 1900L;
                    } else if (y < 1000L) {
                        return false;
                    }

                    // A negative month or day gets past the range checks above and is rejected
                    // here.
                    if (m < 0L) {
                        return false;
                    } else if (d < 0L) {
                        return false;
                    } else if (m == 2L) {
                        return d < 29L || d == 29L && y % 4L == 0L && (y % 100L != 0L || y % 400L == 0L);
                    } else {
                        return d < 31L || m % 2L == (long)(m < 8L ? 1 : 0);
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /**
         * Returns the numbers from the first match only. Odd groups are numbers and even groups
         * are separators, so 5 groups give 3 numbers and 3 groups give 2. It returns null on no
         * match or on mixed separators, as in 2021-03/04.
         */
        private static int[] checkPattern(String str, Pattern pat) {
            Matcher m = pat.matcher(str);
            if (!m.find()) {
                return null;
            } else {
                int gc = m.groupCount();
                int[] out = new int[(gc + 1) / 2];
                int p = 0;
                String sep = null;

                for(int i = 0; i < gc; ++i) {
                    if (i % 2 == 0) {
                        out[p++] = Integer.parseInt(m.group(i + 1));
                    } else if (sep == null) {
                        sep = m.group(i + 1);
                    } else if (!sep.equals(m.group(i + 1))) {
                        return null;
                    }
                }

                return out;
            }
        }

        @Override
        public void reset() {
            super.reset();
            this.hastime = false;
        }

        @Override
        public String suggestType() {
            // When the base has set omit, its suggestion is used. Otherwise the result is
            // "datetime" if any value showed a time, and "day" if none did.
            if (this.omit) {
                return super.suggestType();
            } else {
                return this.hastime ? DataTypeEnum.DATETIME.toString().toLowerCase() : DataTypeEnum.DAY.toString().toLowerCase();
            }
        }
    }
}
