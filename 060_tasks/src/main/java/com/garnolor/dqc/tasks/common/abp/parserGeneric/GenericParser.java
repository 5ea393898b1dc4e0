package com.garnolor.dqc.tasks.common.abp.parserGeneric;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParser;
import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;
import com.garnolor.dqc.tasks.common.abp.parser.IParserInstance;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.ParserResult;
import com.garnolor.dqc.tasks.common.abp.parser.Token;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.Pattern;
import com.garnolor.dqc.tasks.common.abp.parser.configuration.PatternGroup;
import com.garnolor.dqc.tasks.common.abp.parser.pattern.IPatternCompiler;
import com.garnolor.dqc.tasks.common.strings.StringAnnotatedText;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class implementing generic parser. The tokenizer returns set of token which
 * are processed by the contained components. The rule groups are tried in
 * order; if no rule of a group matches, the next group is tried.
 * 
 */
public class GenericParser implements IParser, IParserInstance
{
    /**
     * Tokenizer.
     */
    private ITokenizer tokenizer;
    
    /**
     * Rule groups.
     */
    private RuleGroup[] ruleGroups;


    /**
     * Constructor.
     * 
     * @param patternGroups pattern groups
     * @param patternCompiler pattern compiler
     * @param tokenizer tokenizer
     * @throws Exception java exception
     */
    public GenericParser(PatternGroup[] patternGroups, IPatternCompiler patternCompiler, ITokenizer tokenizer)
        throws Exception
    {
        this.tokenizer = tokenizer;
        createRules(patternGroups, patternCompiler);
    }

    
    /**
     * Creates rules based on patterns (what can be matched by a sequence of
     * tokens and which priority).
     * 
     * @param patternGroups list of pattern groups; groups are ordered
     *            according to their priority, i.e. if something matches the
     *            first group, its results are returned regardless of the fact
     *            that other groups would match as well
     * @param patternCompiler functionality capable of compiling rules from
     *            patterns
     * @throws Exception thrown by compiler, that's all
     */
    private void createRules(PatternGroup[] patternGroups, IPatternCompiler patternCompiler) throws Exception
    {
        // One slot per pattern group, so rule group i keeps the priority position of pattern group
        // i.
        ruleGroups = new RuleGroup[patternGroups.length];
        
        // the compiled rules are split into rule groups by the same grouping
        // as were the pattern groups - this implies the same rules will be
        // all grouped together as were the patterns
        try
        {
            for (int i = 0; i < patternGroups.length; i++)
            {
                Pattern[] patterns = patternGroups[i].getPatterns();
                GenericRule[] currentRules = new GenericRule[patterns.length];
                for (int j = 0; j < patterns.length; j++)
                {
                    // Each pattern compiles to exactly one rule; the array position is lost after
                    // the priority sort below.
                    currentRules[j] = patternCompiler.compilePattern(patterns[j]);
                }

                // sort rules by priority
                Arrays.sort(currentRules, GenericRule.PRIORITY_ORDER_HI_TO_LO);
                
                // The RuleGroup constructor binds every rule to this group, so a rule object
                // cannot be placed in a second group.
                ruleGroups[i] = new RuleGroup(currentRules);
            }
        }
        catch (IOException ex)
        {
            // Only IOException is wrapped here; any other Exception from the compiler leaves the
            // constructor unchanged.
            ex.printStackTrace(System.err);
            throw new IllegalStateException(ex.getMessage());
        }
    }

    
    /**
     * Performs the parsing on all groups. First group which returns non-empty
     * parser result is returned.
     * 
     * @param data data
     * @return parser results
     */
    @Override
    public ParserResult[] parse(String data)
    {
        // Tokens are produced once per call and shared by every rule attempt; each attempt gets
        // its own provider, so cursor moves in one never leak into another.
        Token[] tokens = tokenizer.tokenizeToTokens(new StringAnnotatedText(data), true);
        List<ParserResult> results = new ArrayList<>();
        for (int i = 0; i < ruleGroups.length; i++)
        {
            // keep searching patterns from a set, but do not proceed to
            // other sets once a match has been found
            boolean groupMatch = false;
            
            // Null until createInstance has run on this parser; calling parse first fails here.
            IGenericRuleInstance[] ruleInstances = ruleGroups[i].getRuleInstances();
            for (int j = 0; j < ruleInstances.length; j++)
            {
                // A fresh context per rule restarts token and component positions at zero and
                // keeps results from different rules apart.
                IParserContext context = new GenericTokenParserContext(tokens, ruleInstances[j].getComponentInstances());
                // try to match the rule's components against the tokens
                if (context.extend())
                {
                    // Every matching rule of the group contributes a result, in high-to-low
                    // priority order, not just the first one.
                    results.add(context.getResult());
                    
                    // found a result using rule # j
                    groupMatch = true;
                }
            }
            
            // here we make a decision that we break the whole iteration
            // in case we found at least one result in rule group i
            if (groupMatch)
            {
                // Lower-priority groups are skipped once any rule here matched; if no group
                // matches, the result is an empty array.
                break;
            }
            
        }
        return results.toArray(new ParserResult[results.size()]);
    }


    /**
     * Creates instance of parser.
     * 
     * @param ctx run time process context
     * @return instance of the parser
     */
    @Override
    public IParserInstance createInstance(IProcessContext ctx)
    {
        // Rule instances are stored inside the shared RuleGroup objects, so a second call replaces
        // the instances used by every holder of this parser.
        for (int i = 0; i < ruleGroups.length; i++)
        {
            ruleGroups[i].createInstance(ctx);
        }
        
        // The parser itself is the instance; no separate per-context state exists.
        return this;
    }


    /**
     * Gets rule groups.
     * 
     * @return array of rule groups
     */
    public RuleGroup[] getRuleGroups()
    {
        return ruleGroups;
    }


    /**
     * Gets rules.
     * 
     * @return array of rules
     */
    @Override
    public GenericRule[] getRules()
    {
        // Rules are flattened in group order, and within each group in high-to-low priority order.
        List<GenericRule> l = new ArrayList<>();
        for (int i = 0; i < ruleGroups.length; i++)
        {
            RuleGroup rg = ruleGroups[i];
            GenericRule[] rules = rg.getRules();
            for (int j = 0; j < rules.length; j++)
            {
                l.add(rules[j]);
            }
        }
        
        return l.toArray(new GenericRule[l.size()]);
    }
}
