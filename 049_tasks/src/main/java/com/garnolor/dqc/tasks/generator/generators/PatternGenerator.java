package com.garnolor.dqc.tasks.generator.generators;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Stack;

/**
 * This class holds logic of regular expression pattern generator.
 * 
 * It implements regular expression part of common regular expression definition.
 */
@DisplayExpression("${name}:${generatorType}")
public class PatternGenerator {
    
    /**
     * Factories are matched by start character in list order; the first factory whose start equals
     * the character wins.
     */
    private static final List<IGeneratorTokenFactory> factories = new ArrayList<IGeneratorTokenFactory>();
    private static final Map<String, String[]> charClasses = new HashMap<String, String[]>();
    private static final String EMPTY = "";
    
    static {
        factories.add(new GeneratorTokenRangeFactory());
        factories.add(new GeneratorTokenGroupFactory());
        factories.add(new GeneratorTokenQuestionMarkFactory());
        factories.add(new GeneratorTokenQuantifierFactory());
        factories.add(new GeneratorTokenEscapeFactory());
        
        // Names include the colons so that "[:digit:]" finds them directly. Each set is
        // deduplicated through stringToArray.
        charClasses.put(":digit:", stringToArray("0123456789"));
        charClasses.put(":lower:", stringToArray("abcdefghijklmnopqrstuvwxyz"));
        charClasses.put(":upper:", stringToArray("ABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        charClasses.put(":alpha:", stringToArray("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
        charClasses.put(":alnum:", stringToArray("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"));
    }

    /**
     * Tool method for converting string to array.
     * 
     * @param alphabet string
     * @return array of unique string characters
     */
    private static String[] stringToArray(String alphabet) {
        // A HashSet drops repeats, so every character is drawn with the same odds whatever its
        // count in the alphabet. The array order is not the input order.
        Set<String> distinct = new HashSet<String>();
        for (int i = 0; i < alphabet.length(); ++i) {
            String s = String.valueOf(alphabet.charAt(i));
            distinct.add(s);
        }
        return distinct.toArray(new String[distinct.size()]);
    }
    
    /**
     * Safe substring - returns empty string when end index is before start index.
     * 
     * @param s original string
     * @param start start index
     * @param end end index
     * @return substring of original string or empty string
     */
    private static String safeSubstring(String s, int start, int end) {
        // Guards the case where indexOf finds no closing character and returns -1: the subpattern
        // becomes empty instead of substring throwing.
        if (end < start) {
            return EMPTY;
        } else {
            return s.substring(start, end);
        }
    }
    
// INSTANCE

    private final IGeneratorToken[] tokenGenerators;
    
    /**
     * Creates an generating values according given pattern.
     * 
     * @param pattern regular expression pattern
     */
    public PatternGenerator(String pattern) {
        // Parsing happens once here, so a bad pattern fails in the constructor rather than in
        // generateValue.
        this.tokenGenerators = this.parsePattern(pattern);
        
    }
    
    /**
     * Parse pattern and return array of IGeneratorTokens.<p>
     * The parsing is sophisticated. It uses token factory implementations
     * for creating "generators" in two modes: ADD and REPLACE.<br>
     * ADD generators just add new token implementation (e.g. range).
     * REPLACE generator is special one - replaces last inserted token
     * with new one (e.g. ?-character, quantifier).
     * 
     * @param pattern to examine
     * @return array of tokens
     */
    private IGeneratorToken[] parsePattern(String pattern) {
        // REPLACE factories pop the last token and wrap it, so "a{3}" repeats only "a". A REPLACE
        // token at the very start of the pattern has nothing to pop, and pop throws
        // EmptyStackException.
        Stack<IGeneratorToken> tokens = new Stack<IGeneratorToken>();
        
        int idx = 0;
        
        // iterate over characters
        while (idx < pattern.length()) {
            // Characters are scanned one at a time. Only the start characters of the factories are
            // special; any other character, including a stray ']' or ')', becomes a constant.
            char c = pattern.charAt(idx);
            
            // find token generator factory
            IGeneratorTokenFactory factory = null;
            for (IGeneratorTokenFactory f : factories) {
                if (c == f.getStart()) {
                    factory = f;
                    break;
                }
            }
            
            if (factory != null) {
                // calculate end index - depends of start/end characters or fixed length
                int end = 0;
                int skip = 1;
                if (factory.getEnd() != null) {
                    // The search begins at the start character itself, so it finds the first
                    // closing character after it. Nesting such as "((a))" is not supported. With
                    // no closing character the pattern is rejected.
                    end = pattern.indexOf(factory.getEnd(), idx);
                    if (end < 0) {
                        throw new IllegalArgumentException("Missing closing character '" +
                                factory.getEnd() + "' in pattern: " + pattern);
                    }
                } else if (factory.getLength() != null) {
                    // Fixed-length tokens cover idx up to end, excluding end. For "\x", end is
                    // idx+2 and the subpattern is the single character "x". A trailing lone
                    // backslash makes substring go past the end of the pattern and throw.
                    end = idx + factory.getLength();
                    skip = 0; // no skip - token is already parsed
                } else {
                    throw new IllegalArgumentException("Unknown token generator" +
                    		" getEnd/getLength:" + factory.getClass());
                }
                
                // The start character is excluded from the subpattern, and the end character is
                // excluded by end. For "[abc]" the subpattern is "abc".
                String subpattern = safeSubstring(pattern, idx + 1, end);
                
                // create token generator implementation
                if (factory.getAddMode() == TokenAddMode.ADD) {
                    tokens.add(factory.createGenerator(null, subpattern));
                } else if (factory.getAddMode() == TokenAddMode.REPLACE) {
                    IGeneratorToken tg = factory.createGenerator(tokens.pop(), subpattern);
                    tokens.add(tg);
                } else {
                    throw new IllegalArgumentException("Unknown token generator" +
                            " add mode:" + factory.getAddMode());
                }
                
                // move idx index - up to end index + possible skipping (depends of fixed length)
                idx = end + skip;
            } else {
                // we have to simple match first charcter - it probably constant substring
                tokens.add(new GeneratorTokenConstant(String.valueOf(c)));
                ++idx;
            }
        }
        
        // optimize tokens
        // put all continuously constant tokens into one instance
        List<IGeneratorToken> optimized = new ArrayList<IGeneratorToken>();
        // Joins runs of constant tokens so generateValue appends fewer pieces. Empty joined
        // constants are still added between non-constant tokens and at the end; they produce "".
        List<GeneratorTokenConstant> constants = new ArrayList<PatternGenerator.GeneratorTokenConstant>();
        for (IGeneratorToken t : tokens) {
            if (t instanceof GeneratorTokenConstant) {
                constants.add((GeneratorTokenConstant) t);
            } else {
                optimized.add(new GeneratorTokenConstant(constants));
                constants.clear();
                optimized.add(t);
            }
        }
        optimized.add(new GeneratorTokenConstant(constants));
        
        return optimized.toArray(new IGeneratorToken[optimized.size()]);
    }
    
    /**
     * @return generated value according to pattern 
     */
    public String generateValue() {
        // Output is the concatenation of token outputs in pattern order. An empty pattern yields
        // "".
        StringBuilder sb = new StringBuilder();
        for (IGeneratorToken tg : this.tokenGenerators) {
            sb.append(tg.generateValue());
        }
        return sb.toString();
    }
    

//  IMPLEMENTATIONS
    
    /**
     * Add modes of token generators.
     * <ul>
     * <li>ADD - just add new token
     * <li>REPLACE - remove old token and replace it with new one (it is used for implementing quantifier) 
     */
    private static enum TokenAddMode {
        ADD, REPLACE;
    }
    
    /**
     * Generator token creates an instance of {@link IGeneratorToken}.
     */
    private static interface IGeneratorTokenFactory {
        
        /**
         * Start character of token (in regular expression).
         * @return start character
         */
        public char getStart();
        
        /**
         * End character of token.
         * @return end character or null if tokens ends with fixed length
         */
        public Character getEnd();
        
        /**
         * Length of token instance. Length of token in regular expression.
         * @return length of token e.g. "?", or null if token ends with end character
         */
        public Integer getLength();
        
        /**
         * Mode of add new token.
         * @return token add mode
         */
        public TokenAddMode getAddMode();
        
        /**
         * Create instance of token generator implementation. It creates an instance
         * of a token generator e.g. generator of range.
         * 
         * @param previous previous token - optional, only for "add mode" = REPLACE
         * @param subpattern subpattern for parsing
         * @return token generator implementation
         */
        public IGeneratorToken createGenerator(IGeneratorToken previous, String subpattern);
    }
    
    /**
     * Token generator implementation.<p>
     * The package implements following token generators:
     * {@link GeneratorTokenConstant} - constant value token
     * {@link GeneratorTokenQuestionMark} - empty or value from subtoken<br>
     * {@link GeneratorTokenQuantifier} - value with defined length<br> 
     * {@link GeneratorTokenSet} - set of possible values<br>
     *
     */
    private static interface IGeneratorToken {
        
        /**
         * Generate value of token.
         * @return string value
         */
        public String generateValue();
    }
    
    /**
     * Constant token.<p>
     * It is used for example in a token for escaped character, or for groups concatenation,
     * or for buffering continuous constant tokens into one constant.
     * 
     * @see GeneratorTokenEscapeFactory
     * @see GeneratorTokenGroupFactory
     */
    private static class GeneratorTokenConstant implements IGeneratorToken {
        
        /**
         * Literal text, returned unchanged on every call.
         */
        private final String token;
        
        /**
         * 
         * @param token value token
         */
        public GeneratorTokenConstant(String token) {
            this.token = token;
        }
        
        /**
         * Creates token from multiple other tokens. It takes token values and concatenates them
         * into one single value.
         * 
         * @param tokens list of other tokens
         */
        public GeneratorTokenConstant(List<GeneratorTokenConstant> tokens) {
            // Joins the values of the given constants in list order; an empty list gives "".
            StringBuilder sb = new StringBuilder();
            for (GeneratorTokenConstant t : tokens) {
                sb.append(t.generateValue());
            }
            this.token = sb.toString();
        }
        
        @Override
        public String generateValue() {
            return this.token;
        }
    }
    
    /**
     * Token for ?-mark. 
     * @see GeneratorTokenQuestionMarkFactory
     */
    private static class GeneratorTokenQuestionMarkFactory implements IGeneratorTokenFactory {
        
        @Override
        public char getStart() {
            return '?';
        }

        @Override
        public Character getEnd() {
            return null;
        }

        @Override
        public Integer getLength() {
            return 1;
        }

        @Override
        public TokenAddMode getAddMode() {
            return TokenAddMode.REPLACE;
        }

        @Override
        public IGeneratorToken createGenerator(IGeneratorToken previous, String subpattern) {
            return new GeneratorTokenQuestionMark(previous);
        }
        
        /**
         * Instance of ?-token generator.
         */
        private static class GeneratorTokenQuestionMark implements IGeneratorToken {
            
            private final Random random = new Random();
            private final IGeneratorToken token;
            
            /**
             * Constructor of token for ?-character.
             * 
             * @param token subpattern to examine
             */
            public GeneratorTokenQuestionMark(IGeneratorToken token) {
                this.token = token;
            }

            /**
             * The wrapped token is omitted with probability 1/2. Otherwise it is generated once.
             */
            @Override
            public String generateValue() {
                boolean r = this.random.nextBoolean();
                
                if (r) {
                    // return empty
                    return EMPTY;
                } else {
                    return this.token.generateValue();
                }
            }
        }
        
    }
    
    /**
     * Token for repeat quantifier {2} or {2,3}
     * @see GeneratorTokenQuantifierFactory
     */
    private static class GeneratorTokenQuantifierFactory implements IGeneratorTokenFactory {
        
        @Override
        public char getStart() {
            return '{';
        }

        @Override
        public Character getEnd() {
            return '}';
        }

        @Override
        public Integer getLength() {
            return null;
        }

        @Override
        public TokenAddMode getAddMode() {
            return TokenAddMode.REPLACE;
        }

        @Override
        public IGeneratorToken createGenerator(IGeneratorToken previous, String subpattern) {
            // split to numbers min,max
            String[] arr = StringUtil.split(subpattern, ',');
            try {
                
                if (arr.length == 2) {
                    // range - parse min,max
                    int min = Integer.valueOf(arr[0]);
                    int max = Integer.valueOf(arr[1]);
                    final int low = min;
                    // top is the number of possible counts, so min 2 and max 4 give nextInt(3)+2,
                    // a value from 2 to 4. max < min makes top zero or negative, and nextInt
                    // throws on every call.
                    final int top = max - min + 1;
                    
                    return new GeneratorTokenQuantifier(previous) {
                        @Override
                        protected int getCount() {
                            // return random count of values
                            return this.random.nextInt(top) + low;
                        }
                    };
                } else if (arr.length == 1) {
                    // fixed value - parse number
                    int count = Integer.valueOf(arr[0]);
                    // A negative fixed count yields "", because the loop does not run.
                    return new GeneratorTokenQuantifier(previous) {
                        @Override
                        protected int getCount() {
                            // return fixed count of values
                            return count;
                        }
                    };
                } else {
                    throw new IllegalArgumentException("Invalid repeat quantifier" +
                    		" {c}/{min,max}: " + subpattern);
                }
            } catch (NumberFormatException e) {
                // illegal numbers - cannot parse
                throw new IllegalArgumentException("Invalid repeat quantifier" +
                        " {c}/{min,max}: " + subpattern);
            }
        }
        
        /**
         * Implementation of repeat quantifier token for abstract count of repetition.
         * Each subclass represents choice of range repetition - subclass have to
         * implement getCount method.
         */
        private static abstract class GeneratorTokenQuantifier implements IGeneratorToken {
            protected final Random random = new Random();
            protected final IGeneratorToken token;
            
            /**
             * Creates instance.
             * @param token previous token
             */
            public GeneratorTokenQuantifier(IGeneratorToken token) {
                this.token = token;
            }

            /**
             * Get count of repetition. Implemented by inner implementations.
             * @return count of repeats / string length
             */
            protected abstract int getCount();

            @Override
            public String generateValue() {
                
                // For a range quantifier the count is drawn fresh on each call. Each repetition
                // calls the wrapped token again, so "[ab]{3}" can give "aba".
                int r = this.getCount();
                StringBuilder sb = new StringBuilder();
                
                for (int i = 0; i < r; ++i) {
                    // add one repetition count-times
                    sb.append(this.token.generateValue());
                }
                return sb.toString();
            }
        }
    }
    
    /**
     * Token for range [].
     * 
     * @see GeneratorTokenRangeFactory
     */
    private static class GeneratorTokenRangeFactory implements IGeneratorTokenFactory {
        
        @Override
        public char getStart() {
            return '[';
        }

        @Override
        public Character getEnd() {
            return ']';
        }

        @Override
        public Integer getLength() {
            return null;
        }

        @Override
        public TokenAddMode getAddMode() {
            return TokenAddMode.ADD;
        }

        @Override
        public IGeneratorToken createGenerator(IGeneratorToken previous, String subpattern) {
            // Only the listed class names map to classes. Any other text, including an unknown
            // ":name:", is taken as literal characters. Hyphen ranges such as "a-z" are not
            // expanded. "[]" gives an empty set, and generateValue then throws.
            if (subpattern.startsWith(":") && subpattern.endsWith(":") && charClasses.containsKey(subpattern)) {
                // char class
                return new GeneratorTokenSet(charClasses.get(subpattern));
            } else {
                // make characters sequence unique and store it into token set
                return new GeneratorTokenSet(stringToArray(subpattern));
            }
            
        }
    }

    /**
     * Token for group of values (|).
     * 
     * @see GeneratorTokenGroupFactory
     */
    private static class GeneratorTokenGroupFactory implements IGeneratorTokenFactory {
        
        @Override
        public char getStart() {
            return '(';
        }

        @Override
        public Character getEnd() {
            return ')';
        }

        @Override
        public Integer getLength() {
            return null;
        }

        @Override
        public TokenAddMode getAddMode() {
            return TokenAddMode.ADD;
        }

        @Override
        public IGeneratorToken createGenerator(IGeneratorToken previous, String subpattern) {
            // collect values - just split and distinct
            String[] arr = StringUtil.split(subpattern, '|');
            Set<String> distinct = new HashSet<String>(Arrays.asList(arr));
            return new GeneratorTokenSet(distinct.toArray(new String[distinct.size()]));
        }
    }
    
    /**
     * Token implementation for set of values. Returned value is one of values.
     * This token is returned by custom implementation (range, group).
     * 
     * @see GeneratorTokenRangeFactory
     * @see GeneratorTokenGroupFactory
     */
    private static class GeneratorTokenSet implements IGeneratorToken {
        
        private final Random random = new Random();
        private final String[] set;
        
        /**
         * Creates token with set of values.
         * @param set values set.
         */
        public GeneratorTokenSet(String[] set) {
            this.set = set;
        }

        @Override
        public String generateValue() {
            // return random value from set
            int r = this.random.nextInt(this.set.length);
            return this.set[r];
        }
    }
    
    /**
     * Token factory for escape characters. It creates is an implementation
     * of constant string token {@link GeneratorTokenConstant}.
     * 
     * @see GeneratorTokenConstant
     */
    private static class GeneratorTokenEscapeFactory implements IGeneratorTokenFactory {
        
        @Override
        public char getStart() {
            // The character after the backslash is taken literally, with no special meaning; "\d"
            // produces "d".
            return '\\';
        }

        @Override
        public Character getEnd() {
            return null;
        }
        
        @Override
        public Integer getLength() {
            // length of escape sequence - 2
            return 2;
        }

        @Override
        public TokenAddMode getAddMode() {
            return TokenAddMode.ADD;
        }
        
        @Override
        public IGeneratorToken createGenerator(IGeneratorToken previous, String subpattern) {
            // constant token with escaped characters
            return new GeneratorTokenConstant(subpattern);
        }
    }

}
