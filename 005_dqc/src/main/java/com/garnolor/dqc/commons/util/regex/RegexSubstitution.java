package com.garnolor.dqc.commons.util.regex;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Regex substitution driven by a replacement string expression supporting $$, $`, $', $&amp;, $n and ${n}.
 *
 */
public class RegexSubstitution
{
	
	
	/**
	 * One compiled piece of the replacement string; pieces are evaluated in order and their
	 * results concatenated.
	 */
	private interface IReplacementPart
	{
	    /**
	     * Evaluates the replacement part. The evaluation is based on matcher state and string with match performed.
	     * 
	     * @param mtcMatcher
	     * @param strInput
	     * 
	     * @return string extracted according to the evaluation
	     */
		public String evaluate(Matcher mtcMatcher, String strInput);
	}

	
	/**
	 * Builder that silently skips null strings, so a group that did not participate in the match
	 * contributes nothing instead of the text "null".
	 */
	private static class StringBufferNullable
	{
	    private StringBuilder b = new StringBuilder();
	    
	    public StringBufferNullable append(char c)
	    {
	        b.append(c);
	        return this;
	    }
	    
	    public StringBufferNullable append(String s)
	    {
	        if (s == null)
	        {
	            return this;
	        }
	        
	        b.append(s);
	        return this;
	    }
	    
	    public String toString()
	    {
	        return b.toString();
	    }
	   
	}
	
	
	/**
	 * Match replacement part - replaces the substitution expression with matched (matching all regex pattern) part.
	 * 
	 *
	 */
	private static class RegexSubstitutionMatch implements IReplacementPart
	{
	    public static final RegexSubstitutionMatch INSTANCE = new RegexSubstitutionMatch();
	    
		@Override
		public String evaluate(Matcher mtcM, String strInput) 
		{
			AssertUtil.assertNotNull(mtcM, "no matcher!");
			// Whole match, the same text as group 0.
			return mtcM.group();
		}
	};
	
	private static class RegexSubstitutionBefore implements IReplacementPart
	{
	    public static final RegexSubstitutionBefore INSTANCE = new RegexSubstitutionBefore();
	    
		@Override
		public String evaluate(Matcher mtcM, String strInput) 
		{
			AssertUtil.assertNotNull(mtcM, "no matcher!");
			// Text of the input before the current match, e.g. input "abcde" with match "cd" at 2
			// gives "ab".
			return strInput.substring(0, mtcM.start());
		}
	};
	
	/**
	 * After replacement part - replaces the substitution expression with characters that are found after ending position of last match of 
	 * the regex.
	 * 
	 *
	 */
	private static class RegexSubstitutionAfter implements IReplacementPart
	{
	    public static final RegexSubstitutionAfter INSTANCE = new RegexSubstitutionAfter();
		@Override
		public String evaluate(Matcher mtcM, String strInput) 
		{
			AssertUtil.assertNotNull(mtcM, "no matcher!");
			// Text after the current match, e.g. input "abcde" with match "cd" ending at 4 gives
			// "e".
			return strInput.substring(mtcM.end(), strInput.length());
		}
	};
	
	/**
	 * Group replacement part - replaces the substitution expression with group captured by its index. 
	 * 
	 *
	 */
	private class RegexSubstitutionGroup implements IReplacementPart
	{
		private final int group;

		public RegexSubstitutionGroup(int group)
		{
			this.group = group;
		}

		@Override
		public String evaluate(Matcher mtcM, String strInput) 
		{
			// A null matcher yields null, which StringBufferNullable then skips.
			if (mtcM == null)
			{
			    return null;
			}
			
			// The index was checked against the pattern's group count at compile time, so only a
			// group that did not take part in the match can still give null here.
			return mtcM.group(group);
		}
	};
	
	/**
     * Ordinary text replacement part - replaces the substitution expression with ordinary text.
     * 
     *
     */
	private class RegexSubstitutionLiteral implements IReplacementPart
	{
		private final String value;
		
		public RegexSubstitutionLiteral(String value)
		{
			this.value = value;
		}

		@Override
		public String evaluate(Matcher mtcM, String strInput) 
		{
			return value;
		}
	};

	/**
	 * Characters recognised after a dollar sign: $$ literal dollar, $` before, $' after, $& match,
	 * $n or ${n} group.
	 */
	private static final char SIGN_$ = '$';
    private static final char SIGN_AFTER = '\'';
    private static final char SIGN_BEFORE = '`';
    private static final char SIGN_MATCH = '&';
    private static final char SIGN_BRACKET_LEFT = '{';
    private static final char SIGN_BRACKET_RIGHT = '}';
    private Pattern pattern;
    /**
     * Starts empty so an instance always has a usable array; compileReplacement replaces it.
     */
    private IReplacementPart[] replacementParts = new IReplacementPart[0];
	

    /**
     * @param pattern
     * @param replacement
     * 
     * @throws PatternSyntaxException 
     * 
     * @throws InvalidRegexSubstitutionException 
     * 
     * @see Pattern#compile(String)
     */
    public RegexSubstitution(String pattern, String replacement) throws PatternSyntaxException, InvalidRegexSubstitutionException 
    {
       // Pattern.compile throws PatternSyntaxException for a malformed regex before any
       // replacement parsing happens.
       this(Pattern.compile(pattern), replacement);
    }
    
	
    /**
     * Extracts number from substitution string. The number can be placed in brackets.
     * 
     * @param strNumber
     * @param strReplacement
     * @return number
     * 
     * @throws InvalidRegexSubstitutionException when the number in string representation cannot be extracted
     */
    private int parseGroupNumber(String strNumber, String strReplacement) throws InvalidRegexSubstitutionException
    {
        int iGroup = 0;
        
        // "${}" is rejected here rather than left to parseInt.
        if (strNumber.length() == 0)
        {
            throw new InvalidRegexSubstitutionException("No number inside {}");
        }
        
        try
        {
            // A sign is accepted by parseInt, so "${-1}" passes the upper check with group -1 and
            // fails only when evaluated.
            iGroup = Integer.parseInt(strNumber);
        }
        catch (NumberFormatException exc)
        {
            throw new InvalidRegexSubstitutionException("Incorrect number format inside {}");
        }
        
        return iGroup;
    }
	
	
    /**
     * Subparses the substitution string and creates the replacement parts representations from it. 
     * 
     * @param replacement substitution string
     * @param groupCount group count of regex pattern
     * 
     * @throws InvalidRegexSubstitutionException when an incorrect substitution string is being parsed
     */
    private void compileReplacement(String replacement, int groupCount) throws InvalidRegexSubstitutionException
    {
    	// start..end is the pending literal text not yet emitted; end moves one step per ordinary
    	// character.
    	int start = 0;
    	int end = 0;
	    
    	List<IReplacementPart> output = new ArrayList<IReplacementPart>();
	    
	    
    	for (int i=0; i < replacement.length(); i++)
        {
	        //whether dollar sign has been found
	        if (replacement.charAt(i)!=SIGN_$)
	        {
	            //move position in substitution expression string
	            end++;
	            continue;
	        }
	        
	        // Step onto the character after the dollar; a trailing lone "$" is an error.
	        i++;
	        if (i >= replacement.length())
	        {
	            throw new InvalidRegexSubstitutionException("Dollar sign not followed by appropriate characters");
	        }
	        else if (replacement.charAt(i)==SIGN_$)
	        {   
	            //add literal to the output
	            start = addLiteral(replacement, start, end, output);
	            //escaped dollar sign "$$" is output as a literal dollar
	            output.add(new RegexSubstitutionLiteral("$"));
	            // Both dollars are consumed, so the next literal begins after the second one.
	            end = i+1;
	            start = end;
	            continue;
	        }
	        
	        start = addLiteral(replacement, start, end, output);
	        
	        // Returns the index of the last consumed character, e.g. the closing brace for
	        // "${12}".
	        i = processTextAfterDollar(replacement, output, i, groupCount);
	        
	        //ignore the part which represents the group "$group"
	        end = i+1;
	        // Literal tracking resumes just past the reference.
	        start = end;
    	}
	    
      	// Flush trailing literal text; for "a$1b" the parts are literal "a", group 1, literal "b".
      	start = addLiteral(replacement, start, end, output);
      	replacementParts = output.toArray(new IReplacementPart[output.size()]);
    }

	/**
	 * Adds the replacement part denoted by the character following a dollar sign.
	 * 
	 * @param replacement substitution string
	 * @param output collected replacement parts
	 * @param i index of the character following the dollar sign
	 * @param groupCount group count of regex pattern
	 * @return index of the last processed character
	 * @throws InvalidRegexSubstitutionException
	 */
	private int processTextAfterDollar(String replacement, List<IReplacementPart> output, int i, int groupCount)
			throws InvalidRegexSubstitutionException
	{
		//create appropriate replacement portion
		if (replacement.charAt(i)==SIGN_BEFORE)
		{
		    output.add(RegexSubstitutionBefore.INSTANCE);
		}
		else if (replacement.charAt(i)==SIGN_AFTER)
		{
		    output.add(RegexSubstitutionAfter.INSTANCE);
		}
		else if (replacement.charAt(i)==SIGN_MATCH)
		{
		    output.add(RegexSubstitutionMatch.INSTANCE);
		}
		else if (replacement.charAt(i)==SIGN_BRACKET_LEFT)
		{
		    //read number inside brackets
		    i++;
		    i = processTextAfterLeftBracket(replacement, groupCount, output, i);
		}
		else if (Character.isDigit(replacement.charAt(i)))
		{
		    //numeric value of the single digit
		    int group = replacement.charAt(i) - '0';
		    // Only one digit is read, so "$12" means group 1 followed by literal "2"; use "${12}"
		    // for group 12.
		    if (group > groupCount)
		    {
		        //invalid group index
		        throw new InvalidRegexSubstitutionException("Invalid group reference "+group+", maximum is "+groupCount);
		    }
		    output.add(new RegexSubstitutionGroup(group));
		}
		else
		{
		    throw new InvalidRegexSubstitutionException("Unsupported character after dollar sign");
		}
		return i;
	}

	/**
	 * Adds the group replacement part for a group number written inside brackets.
	 * 
	 * @param replacement substitution string
	 * @param groupCount group count of regex pattern
	 * @param output collected replacement parts
	 * @param i index of the first character after the left bracket
	 * @return index of the right bracket
	 * @throws InvalidRegexSubstitutionException
	 */
	private int processTextAfterLeftBracket(String replacement, int groupCount, List<IReplacementPart> output, int i)
			throws InvalidRegexSubstitutionException
	{
		// Reads up to but not including '}', throwing if the brace is never closed.
		String number = extractNumberInStringRepresentation(replacement, i);
		int group = parseGroupNumber(number, replacement);
		if (group > groupCount)
		{
		    //invalid group index
		    throw new InvalidRegexSubstitutionException("Invalid group reference "+group+", maximum is "+groupCount);
		}
		output.add(new RegexSubstitutionGroup(group));
		//move index by length of number
		i += number.length();
		
		return i;
	}

	/**
	 * Adds the pending literal text to the output.
	 * 
	 * @param replacement
	 * @param start
	 * @param end
	 * @param output
	 * @return new start position of the next literal
	 */
	private int addLiteral(String replacement, int start, int end, List<IReplacementPart> output)
	{
		// Emits nothing for an empty range, so adjacent references add no empty literals.
		if (start < end)
	    {
	    	//extract literal portion from substitution expression
	    	String literal = new String(replacement.substring(start, end));
	    	output.add(new RegexSubstitutionLiteral(literal));
	    	return end;
	    }
		
		return start;
	}
	
    

	/**
     * Extracts number as string representation. The number is expected to be inside brackets always.
     * 
     * @param strReplacement which the number should be extracted from
     * @param iStartPos index in replacement string from which we start to read the number 
     * 
     * @return with number in string representation
     */
    private String extractNumberInStringRepresentation(String strReplacement, int iStartPos) throws InvalidRegexSubstitutionException
    {
        int iPos = iStartPos;
        StringBuffer aux = new StringBuffer();
        // Any characters are collected here; non-digits are rejected later by parseGroupNumber.
        while (iPos < strReplacement.length() && strReplacement.charAt(iPos) != SIGN_BRACKET_RIGHT)
        {
            aux.append(strReplacement.charAt(iPos));
            iPos++;
        }
        
        if (iPos >= strReplacement.length())
        {
            throw new InvalidRegexSubstitutionException("Unclosed bracket");
        }
        
        return aux.toString();
    }


    /**
     * When the regex matches some part of input, this method is being used to evaluate the substitution expression (regex replacement string).
     * The evaluation is based on matcher state and the input string on which performed substitution.
     * In other words, the evaluation calculates the result for the current match in subsitution.
     * 
     * @param mtcMatcher matcher in state after a positive match
     * @param strInput input string of the substitution
     * 
     * @return string which is the result of evaluation of the current match of pattern
     */
    public String evaluate(Matcher mtcMatcher, String strInput)
	{
    	// The matcher must be in a post-match state; the before, after and match parts assert it
    	// is not null.
    	StringBufferNullable sb = new StringBufferNullable();
    	
    	for (int i = 0; i<replacementParts.length; i++)
    	{
    		sb.append(replacementParts[i].evaluate(mtcMatcher, strInput));
    	}
    	
    	return sb.toString();
	}
    
    /**
     * Performs substitution of all matches in input string. 
     * 
     * @param strInput
     * 
     * @return input string with substituted matches
     */
    public String substituteAll(String strInput)
	{
        // Integer.MAX_VALUE acts as "no limit"; the loop ends when find fails.
        return substitute(strInput, Integer.MAX_VALUE);
	}
    
    /**
     * Performs substitution of the first match in input string. 
     * 
     * @param strInput
     * 
     * @return input string with substituted first match
     */
    public String substituteOnce(String strInput)
    {
        return substitute(strInput, 1);
    }
    
    /**
     * Performs substitution of a given number of matches in input string.
     * 
     * @param strInput
     * @param iSubstitutions
     * 
     * @return input string with substituted matches
     */
    public String substitute(String strInput, int iSubstitutions)
    {
        AssertUtil.assertNotNull(strInput, "no input text!");

        Matcher m = this.pattern.matcher(strInput);
        StringBufferNullable sb = new StringBufferNullable();
        int currPos = 0;
        
        // A count of zero or less substitutes nothing and returns the input unchanged.
        for (int i=0; i<iSubstitutions && m.find(); i++)
        {
            // Copy the unmatched text between the previous match and this one.
            sb.append(strInput.substring(currPos, m.start()));
            sb.append(this.evaluate(m, strInput));
            currPos = m.end();
        }
        
        // Append the remainder after the last substituted match, which is the whole input if
        // nothing matched.
        sb.append(strInput.substring(currPos));
        
        return sb.toString();
    }
    
    
    /**
     * @param pattern
     * @param substitution
     * @throws InvalidRegexSubstitutionException in case of malformed substitution string
     * @throws PatternSyntaxException 
     */
    public RegexSubstitution(Pattern pattern, String substitution) throws InvalidRegexSubstitutionException, PatternSyntaxException
    {
       this.pattern = pattern;
       
        AssertUtil.assertNotNull(substitution, "no substitution expression?");
        // The pattern is stored before the null check, so a null pattern fails here rather than on
        // first use.
        AssertUtil.assertNotNull(this.pattern, "no pattern?");
        
        // Group count is a property of the pattern, so matching an empty string is enough to read
        // it.
        int groupCount = this.pattern.matcher("").groupCount(); 
        
        compileReplacement(substitution, groupCount);
    }

}
