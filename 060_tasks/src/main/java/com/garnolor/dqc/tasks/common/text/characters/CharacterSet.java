package com.garnolor.dqc.tasks.common.text.characters;

import java.util.ArrayList;
import java.util.List;

/**
 * Class that simulates set of characters (list or interval).
 */
public class CharacterSet {

	/**
	 * Shared sets bypass parsing via the private constructor and override contains, so their tests
	 * array stays null.
	 */
	public static final CharacterSet EMPTYSET = new CharacterSet() {
		@Override
		public boolean contains(char c) {
			return false;
		}
	};

	public static final CharacterSet TOTALSET = new CharacterSet() {
		@Override
		public boolean contains(char c) {
			return true;
		}
	};
    
    /** Array containing individual tests for characters to handle.*/
    private ITest[] tests;
    /** Simple list of individual characters. */
    private String characters;
    /** Array of limits. Every inner string contains the lower and upper limit for each set. */
    private String[] arrayOfLimits;
    /** Types of special sets - letter, lowercase, uppercase, digit, white, all, empty. Containt Integer Objects. */
    private Integer[] specialTypes;
    /** Omissions defined. */
    private String[] specialOmissions;
    /** Constants. */
    private static final String CONST_BEGIN = "[:";
    private static final String CONST_OMISSION = ":-";
    private static final String CONST_END = ":]";
    private static final String INTERVAL_INTERCONNECTION = "-";
    public static final String CONST_EMPTY = "";
    public static final String CONST_ALL = "all";
    public static final String CONST_LETTER = "letter";
    public static final String CONST_LOWERCASE = "lowercase";
    public static final String CONST_UPPERCASE = "uppercase";
    public static final String CONST_DIGIT = "digit";
    public static final String CONST_WHITE = "white";
    
    /**
     * Handy method to get CharacterSet for omissions string.
     * @param omissionString omissions string like "A-Z" or "letter" or part of complex["A-Z:-AGR:-BD[:digit:]"].
     * @return CharacterSet
     */
    private CharacterSet getOmissionsSet(String omissionString) {
    	// An omission that is a bare class name like "digit" is wrapped as "[:digit:]"; anything
    	// else is parsed as a full definition.
    	if(getTypeByConstantString(omissionString) == ITest.TYPE_NOTYPE)
    		return new CharacterSet(omissionString);
    	return new CharacterSet(CONST_BEGIN + omissionString + CONST_END);
    }
    
    private CharacterSet() {}
    
    /**
     * Creates handler for characters set defined by the given string.
     * @param characterDefinition the definition of the characters to be tested.
     */
    public CharacterSet(String characterDefinition) {
        // Null is treated as an empty definition, which contains nothing.
        if (characterDefinition == null) characterDefinition = CONST_EMPTY;
    	int numOfTests = 1; // There is always simple set going in.
        int numOfRangeSets = 0; // Helper to just keep track in the code.
        
        // Prepare structures for taking handling of available strategy for testing.
        // The SimpleSet strategy goes with String characters, it's always there 
        prepareSimpleSet(characterDefinition);
        // The range strategy goes with any number of sub-strategies: RangeSet, fill up.
        prepareRangeSets(characterDefinition);
        // The specials strategy goes with subsets to add to tests.
        prepareSpecialSets(characterDefinition);
        // Check the number of numOfTests needed
        if (arrayOfLimits != null)
        	numOfTests += arrayOfLimits.length;
        if (specialTypes != null)
        	numOfTests += specialTypes.length;
        
        // Layout: slot 0 is the simple set, then range tests, then special tests; contains is true
        // if any test matches.
        tests = new ITest[numOfTests];
        tests[0] = new SimpleSet(characters);
        if (arrayOfLimits != null) {
        	for (int i = 0; i < arrayOfLimits.length; i++) {
        		tests[i+1] = new RangeSet(arrayOfLimits[i].charAt(0), arrayOfLimits[i].charAt(1));
        	}
        	numOfRangeSets = arrayOfLimits.length;
        }
        if (specialTypes != null)
        	for (int i = 0; i < specialTypes.length; i++) {
        		CharacterSet omissionsSet = getOmissionsSet(specialOmissions[i]);
        		tests[i+1+numOfRangeSets] = new SpecialSet(specialTypes[i], omissionsSet);
        	}
    }

    /**
     * Does the given character fit the definition?
     * @param c the character to test - is it contained in the given CharacterSet?
     * @return true if the given character is suitable, otherwise false
     */
    public boolean contains(char c) {
    	for (int i = 0; i < tests.length; i++)
    		if (tests[i].contains(c)) return true;
    	return false;
    }
    
    // =======================================================================
    //                                  METHODS FOR SIMPLE SET REPRESENTATION
    // =======================================================================
    /**
     * Method to prepare simple set of all characters with given string.
     * @param str
     * @result simple set
     */
    private void prepareSimpleSet(String str) {
    	// Whatever remains after removing "[:...:]" blocks and "x-y" pairs is taken as literal
    	// characters.
    	characters = eliminateConstatnts(str);		// eliminate constants
    	characters = eliminateIntervals(characters);	// eliminate intervals
    }
    
    /**
     * Eliminate all constant identifiers ([:str:]).
     * @param str
     * @result string with constant identifiers removed
     */
    private String eliminateConstatnts(String str) {
    	StringBuffer sb = new StringBuffer();
    	int index = 0;
    	int p1;
    	while (index < str.length()) {
    		p1 = str.indexOf(CONST_BEGIN, index);	// search for constant identifier
    		if (p1 < 0) {	// there are no others constants
    			sb.append(str.substring(index, str.length()));
    			break;	// while cycle
    		}
    		sb.append(str.substring(index, p1));	// copy string befor constant
    		// Searching starts after "[:" so "[:]" is not read as both begin and end.
    		index = str.indexOf(CONST_END, p1 + CONST_BEGIN.length());	// search for ending of constant
    		if (index < 0)   // we found something like CONST_BEGIN but not CONST_END
    			throw new IllegalStateException("Constant starts with '" + CONST_BEGIN + "' and must ends with '" + CONST_END + "' sequence.");

    		index += CONST_END.length();
    	}
    	return sb.toString();
    }
    
    /**
     * Eliminate all intervals (pairs of characters separated with -).
     * @param str
     * @result string with intervals eliminated
     */
    private String eliminateIntervals(String str) {
    	StringBuffer sb = new StringBuffer(str);
    	int p, index = 0;
    	while (index < str.length()) {
	    	// Scans the modified buffer but bounds the loop by the original length, which is only
	    	// an upper limit since deletes shrink the buffer.
	    	p = sb.indexOf(INTERVAL_INTERCONNECTION, index);
	    	if(p < 0) // there aren't anymore interconnections
	    		break;
	    	else
	    		if (p > 0 && p < (sb.length()-1)) { // not at the beginning neither the end of string
	    			sb.delete(p-1, p+2);
	    			index = p;
	    		} else
	    			index = p + 1;
    	}
    	return sb.toString();
    }
   
    // =======================================================================
    //                                  METHODS FOR RANGE SET REPRESENTATION
    // =======================================================================
    /**
     * Method to prepare array of limits of ranges of characters ( a-b, 1-5).
     * @param str
     * @result array of limits of ranges ( [0] = a; [1] = b)
     */
    private void prepareRangeSets(String str) {
    	ArrayList arr = new ArrayList();
    	StringBuffer limits = new StringBuffer(2);
    	int index = 0;
    	int p, p2 = 0, p3 = 0;
    	while (index < str.length()) {
    		p = str.indexOf(INTERVAL_INTERCONNECTION, index); // search for range symbol.
    		// Positions of the next ":-" and its ":]" are refreshed once the scan moves past the
    		// previous ":]"; dashes before that ":-" can form ranges.
    		if (p > p3) {
    			p2 = str.indexOf(CONST_OMISSION, index);
    			p3 = str.indexOf(CONST_END, p2);
    		}
    		// A dash right after ':' belongs to ":-" and is skipped.
    		if (p > 0 && str.charAt(p-1) == ':') {		// ommit constants finishing with :
    			p = str.indexOf(INTERVAL_INTERCONNECTION, p + 1);	// continue
    			if (p > p3) {
    				p2 = str.indexOf(CONST_OMISSION, p - 1);
    				p3 = str.indexOf(CONST_END, p2);
    			}
    		}
    		if (p < 0) break;
    		// at the beginning or at the end of the string can't be range
    		if ((p > 0 && p < (str.length()-1)) && 
    			(
                    (str.charAt(p-1) != ':') && (p < p2 || p2 == -1)
                )
    		) {
    			limits.append(str.charAt(p-1));
    			limits.append(str.charAt(p+1));
    			arr.add(limits.toString());	// add limits
    			limits.setLength(0);
    			index = p+3;
    		}
    		// Advance by one char past the dash; a range like "a-b-c" thus also yields "b-c".
    		index = p+1;
    	}
    	if (arr.size() == 0) { // there aren't any range tests
    		arrayOfLimits = null;
    		return;
    	}
    	arrayOfLimits = new String[arr.size()];
    	arr.toArray(arrayOfLimits);
    }
    
    // =======================================================================
    //                                  METHODS FOR SPECIAL SET REPRESENTATION
    // =======================================================================
    /**
     * Method to prepare types of special sets ([:letter:], [:all:-[space]]).
     * @param str
     * @result array of types of special sets
     */
    private void prepareSpecialSets(String str) {
    	ArrayList arrTypes = new ArrayList();
    	ArrayList arrOmissions = new ArrayList();
    	int p1, p2, p3, index = 0;
    	
    	while (index < str.length()) {
    		p1 = str.indexOf(CONST_BEGIN, index); // begin of substring [:
    		p2 = str.indexOf(CONST_OMISSION, index); // beginning of :- omisioon substring
    		p3 = str.indexOf(CONST_END, index); // end of substring :]
    		
    		if (p1 < 0)	break;	// there are no others substrings
    		if (p3 < 0)	// we found something like CONST_BEGIN but not CONST_END
    			throw new IllegalStateException("Constant starts with '" + CONST_BEGIN + "' and must ends with '" + CONST_END + "' sequence.");
    		String omissions;
    		int type;
	    	// "[:-" means the all class minus the omissions, e.g. "[:-xyz:]".
	    	if (p1 + 1 == p2) {	// [:- "omissions constant"
	    		type = ITest.TYPE_ALL;
	    		omissions = str.substring(p2 + CONST_OMISSION.length(), p3);
	    	} else {	// constant
	    		if (p2 >= 0 && p2 < p3) {	// with omissions
	    			type = getTypeByConstantString(str.substring(p1 + CONST_BEGIN.length(), p2));
	    			if (type == ITest.TYPE_NOTYPE)
	    				throw new IllegalStateException("Undefined constant found: " + CONST_BEGIN + str + CONST_END + ".");
	    			omissions = str.substring(p2 + CONST_OMISSION.length(), p3);
	    		} else {	// no omissions
	    			type = getTypeByConstantString(str.substring(p1 + CONST_BEGIN.length(), p3));
	    			if (type == ITest.TYPE_NOTYPE)
	    				throw new IllegalStateException("Undefined constant found: " + CONST_BEGIN + str + CONST_END + ".");
	    			omissions = "";
	    		}
	    	}
    		index = p3 + CONST_END.length();
    		// "[::]" (empty class name) is parsed but adds no test.
    		if (type != ITest.TYPE_EMPTY) {
    			arrTypes.add(new Integer(type));
    			arrOmissions.add(omissions);
    		}
    	}
    	
    	if (arrTypes.size() == 0) {	// there aren't any special tests
    		specialTypes = null;
    		specialOmissions = null;
    		return;
    	}
    	specialTypes = new Integer[arrTypes.size()];
    	specialOmissions = new String[arrTypes.size()];
    	arrTypes.toArray(specialTypes);
    	arrOmissions.toArray(specialOmissions);
    }
    
    /**
     * Method for determine the type of the constant defined by str.
     * @param str whitout "[:" prefix. For example "letter".
     * @result one of the ITest constanst or TYPE_NOTYPE if constan wasn't found
     */
    private int getTypeByConstantString(String str) {
    	// Exact, case-sensitive match against the class names.
    	if (CONST_ALL.equals(str)) return ITest.TYPE_ALL;
    	else if (CONST_LETTER.equals(str)) return ITest.TYPE_LETTER;
    	else if (CONST_LOWERCASE.equals(str)) return ITest.TYPE_LOWERCASE;
    	else if (CONST_UPPERCASE.equals(str)) return ITest.TYPE_UPPERCASE;
    	else if (CONST_DIGIT.equals(str)) return ITest.TYPE_DIGIT;
    	else if (CONST_WHITE.equals(str)) return ITest.TYPE_WHITE;
    	else if (CONST_EMPTY.equals(str)) return ITest.TYPE_EMPTY;
    	
    	return ITest.TYPE_NOTYPE;
    }
    
    /**
     * Create a full list of supported character classes.
     * @return list of available character classes.
     */
    public final static List listClasses() {
    	// Values offered for content assist; the empty class is not listed.
    	List out = new ArrayList();
    	
    	out.add("[:all:]");
    	out.add("[:letter:]");
    	out.add("[:lowercase:]");
    	out.add("[:uppercase:]");
    	out.add("[:digit:]");
    	out.add("[:white:]");
    	
    	return out;
    }

}
