/*
 * Parses an XPath string by recursive descent into a tree of expression steps, once, in the
 * constructor; getOut hands the result back. Each precedence level (or, and, equality, relational,
 * additive, unary, union, path) calls the next tighter level for its operands and folds repeated
 * operators left to right into binary steps. All methods share the cursor `position`: token
 * readers skip whitespace and move it forward, while lookahead helpers save and restore it. The
 * shared flag locationPath tells each caller whether the sub-expression just parsed was a plain
 * location path, and this decides how a predicate wraps its condition.
 */
package com.garnolor.dqc.commons.util.xml.xpath;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.NamespaceContext;

/**
 * Recursive descent parser of the XPath subset that the CIF expression steps implement. Each parse
 * production returns a {@link ParserValue}; the whole expression is available from {@link #getOut()}.
 * <p>
 * Supported: location paths with '/', '//', '.', '..', '*', '@', name tests with prefixes and the
 * axes child, attribute, descendant, ancestor, following-sibling and preceding-sibling; predicates;
 * $parameters; string and number literals; parentheses; the functions count() and not(); the
 * operators '|', '+', '-', '=', '!=', '&lt;', '&lt;=', '&gt;', '&gt;=', 'and', 'or'.
 * Everything else (other functions and axes, node type tests, '*', 'div' and 'mod' as operators)
 * raises {@link XPathSyntaxException}, so {@link XPathRuntime} hands such expressions to the Java
 * XPath engine.
 */
public class XPathParser {

    private final String expression;
    private final NamespaceContext nsContext;
    /**
     * Cached once so the many bounds checks don't call expression.length() again.
     */
    private final int length;
    /**
     * Index of the next unread character; starts at 0 and only ever moves forward, except where a
     * lookahead helper or parseStep rewinds it to a saved start.
     */
    private int position;

    /**
     * True when the expression parsed last is a plain location path (its result is a node set);
     * predicates of such paths test that a node exists.
     */
    private boolean locationPath;

    /** Parsed expression. */
    private final IXPathExpressionStep out;

    /**
     * Parses the expression.
     *
     * @param expression XPath
     * @param nsContext namespace context resolving the prefixes of name tests
     * @throws XPathSyntaxException when the expression is not valid or not in the supported subset
     */
    public XPathParser(String expression, NamespaceContext nsContext) throws XPathSyntaxException {
        // Checked before length() is read; a null string would otherwise fail with a
        // NullPointerException instead of a syntax error.
        if (expression == null) {
            throw new XPathSyntaxException("no expression given");
        }
        this.expression = expression;
        // Stored unchecked and only handed on to the name-test steps.
        this.nsContext = nsContext;
        this.length = expression.length();
        // parseOrExpr stops at the first character it cannot use, so the check below makes sure
        // the whole string was consumed. For "a b", "a" is parsed, 'b' is left over and the error
        // reads "unexpected 'b' at position 3 in 'a b'". For "" the error is "unexpected end of
        // expression at position 1".
        ParserValue value = parseOrExpr();
        skipWhitespace();
        if (position < length) {
            throw error("unexpected '" + expression.charAt(position) + "'");
        }
        this.out = value.step;
    }

    /**
     * @return root step of the parsed expression
     */
    public IXPathExpressionStep getOut() {
        return out;
    }

    /**
     * Left-associative: "a or b or c" becomes Or(Or(a, b), c). The result is a boolean, so
     * locationPath is cleared once an operator has joined two operands.
     */
    private ParserValue parseOrExpr() throws XPathSyntaxException {
        ParserValue left = parseAndExpr();
        while (parseOperatorName("or")) {
            ParserValue right = parseAndExpr();
            left = new ParserValue(new LogicalOrStep(left.step, right.step));
            locationPath = false;
        }
        return left;
    }

    /**
     * Operands come from the equality level, so 'and' binds tighter than 'or': "a or b and c"
     * becomes Or(a, And(b, c)).
     */
    private ParserValue parseAndExpr() throws XPathSyntaxException {
        ParserValue left = parseEqualityExpr();
        while (parseOperatorName("and")) {
            ParserValue right = parseEqualityExpr();
            left = new ParserValue(new LogicalAndStep(left.step, right.step));
            locationPath = false;
        }
        return left;
    }

    private ParserValue parseEqualityExpr() throws XPathSyntaxException {
        ParserValue left = parseRelationalExpr();
        while (true) {
            boolean equal;
            if (parseToken("!=")) {
                equal = false;
            } else if (parseToken("=")) {
                equal = true;
            } else {
                return left;
            }
            ParserValue right = parseRelationalExpr();
            // The flag is false for '!=' and true for '='.
            left = new ParserValue(new EqualityStep(left.step, right.step, equal));
            locationPath = false;
        }
    }

    private ParserValue parseRelationalExpr() throws XPathSyntaxException {
        ParserValue left = parseAdditiveExpr();
        while (true) {
            ParserValue right;
            // RelationalStep knows only '<' and '<='; '>' and '>=' swap the operands.
            if (parseToken("<=")) {
                right = parseAdditiveExpr();
                left = new ParserValue(new RelationalStep(left.step, right.step, true));
            } else if (parseToken("<")) {
                right = parseAdditiveExpr();
                left = new ParserValue(new RelationalStep(left.step, right.step, false));
            } else if (parseToken(">=")) {
                right = parseAdditiveExpr();
                // Example: "a >= 3" becomes RelationalStep(3, a, true), which is 3 <= a.
                left = new ParserValue(new RelationalStep(right.step, left.step, true));
            } else if (parseToken(">")) {
                right = parseAdditiveExpr();
                left = new ParserValue(new RelationalStep(right.step, left.step, false));
            } else {
                return left;
            }
            // Reached only after an operator was consumed; the else branch returns without
            // touching the flag.
            locationPath = false;
        }
    }

    private ParserValue parseAdditiveExpr() throws XPathSyntaxException {
        ParserValue left = parseUnaryExpr();
        while (true) {
            boolean addition;
            if (parseToken("+")) {
                addition = true;
            } else if (parseToken("-")) {
                addition = false;
            } else {
                // A '*' after an operand is multiplication, which gets its own message here
                // instead of the constructor's generic "unexpected" error. Because names may
                // contain '-', "a-b" is read as one name test, so subtraction needs spaces, as in
                // "a - b".
                skipWhitespace();
                if (position < length && expression.charAt(position) == '*') {
                    throw error("operator '*' is not supported");
                }
                return left;
            }
            ParserValue right = parseUnaryExpr();
            left = new ParserValue(new AdditionStep(left.step, right.step, addition));
            locationPath = false;
        }
    }

    /**
     * Recursive, so "--1" becomes UnaryMinus(UnaryMinus(1)). It binds looser than '|', so "-a|b"
     * negates the whole union.
     */
    private ParserValue parseUnaryExpr() throws XPathSyntaxException {
        if (parseToken("-")) {
            ParserValue param = parseUnaryExpr();
            locationPath = false;
            return new ParserValue(new UnaryMinusStep(param.step));
        }
        return parseUnionExpr();
    }

    private ParserValue parseUnionExpr() throws XPathSyntaxException {
        ParserValue left = parsePathExpr();
        // Each parsePathExpr call overwrites locationPath, so the flag is saved here and and-ed
        // over the operands. A union counts as a path only if every operand is one.
        boolean path = locationPath;
        while (parseToken("|")) {
            ParserValue right = parsePathExpr();
            path = path && locationPath;
            left = new ParserValue(new UnionStep(left.step, right.step));
        }
        locationPath = path;
        return left;
    }

    /**
     * PathExpr: a location path, or a primary expression with optional predicates and a relative
     * path after it.
     */
    private ParserValue parsePathExpr() throws XPathSyntaxException {
        // Collects the steps of one path in order; a path with more than one step becomes a
        // StepSequenceStep.
        skipWhitespace();
        List<IXPathExpressionStep> steps = new ArrayList<IXPathExpressionStep>();
        boolean path = true;
        // "//" is tested before "/" because "/" is a prefix of "//".
        if (lookingAt("//")) {
            position += 2;
            // A leading root step makes the path start at the document root.
            steps.add(new RootNodeStep());
            parseDescendantStep(steps);
            parseRelativePath(steps);
        } else if (lookingAt("/")) {
            position++;
            steps.add(new RootNodeStep());
            skipWhitespace();
            // A lone "/" has no step after it and yields just the root step, which is returned
            // unwrapped below.
            if (isStepStart()) {
                parseStep(steps);
                parseRelativePath(steps);
            }
        } else if (isPrimaryStart()) {
            // An expression that starts with a primary, such as "$p/a", is never a location path,
            // even when steps follow.
            path = false;
            steps.add(parsePrimaryExpr().step);
            parsePredicates(steps);
            parseRelativePath(steps);
        } else if (isStepStart()) {
            parseStep(steps);
            parseRelativePath(steps);
        } else {
            throw error(position < length ? "unexpected '" + expression.charAt(position) + "'" : "unexpected end of expression");
        }
        // Must be set last, because the predicates parsed above call parseOrExpr and overwrite the
        // flag with the state of their condition.
        locationPath = path;
        // "a" returns its ChildStep alone; "a/b" returns a StepSequenceStep of [ChildStep a,
        // ChildStep b].
        if (steps.size() == 1) {
            return new ParserValue(steps.get(0));
        }
        return new ParserValue(new StepSequenceStep(steps));
    }

    /**
     * Parses further steps joined by '/' or '//'.
     */
    private void parseRelativePath(List<IXPathExpressionStep> steps) throws XPathSyntaxException {
        // A trailing "/", as in "a/", sends parseStep to the end of the input, where parseNameTest
        // fails with "name test expected".
        while (true) {
            skipWhitespace();
            if (lookingAt("//")) {
                position += 2;
                parseDescendantStep(steps);
            } else if (lookingAt("/")) {
                position++;
                parseStep(steps);
            } else {
                return;
            }
        }
    }

    /**
     * '//' followed by a name test or '@' name test.
     */
    private void parseDescendantStep(List<IXPathExpressionStep> steps) throws XPathSyntaxException {
        // Only a name test or an attribute name test may follow "//", so "//." fails with "name
        // test expected".
        skipWhitespace();
        boolean attribute = false;
        if (lookingAt("@")) {
            position++;
            attribute = true;
        }
        String[] name = parseNameTest();
        // "//child::a" reads "child" as a plain name, then sees "::" and is rejected here.
        if (!attribute && isAxisOrCall()) {
            throw error("'//' is supported only before a name test");
        }
        steps.add(new DescendantStep(name[0], name[1], nsContext, attribute));
        parsePredicates(steps);
    }

    private void parseStep(List<IXPathExpressionStep> steps) throws XPathSyntaxException {
        skipWhitespace();
        // ".." is tested before "." because "." is its prefix.
        if (lookingAt("..")) {
            position += 2;
            steps.add(new ParentStep());
        } else if (lookingAt(".")) {
            position++;
            steps.add(new CurrentStep());
        } else if (lookingAt("@")) {
            position++;
            String[] name = parseNameTest();
            steps.add(new AttributeStep(name[0], name[1], nsContext));
        } else {
            // Tries to read an axis name. If no "::" follows, the cursor goes back to start and
            // the same text is read again as a name test, so "p:a" gives prefix "p" and local name
            // "a", and "*" gives the wildcard.
            int start = position;
            String axis = parseNCName();
            skipWhitespace();
            if (axis != null && lookingAt("::")) {
                position += 2;
                String[] name = parseNameTest();
                // An axis followed by a node type test, such as "child::node()", ends up here.
                if (isAxisOrCall()) {
                    throw error("node type tests are not supported");
                }
                steps.add(createAxisStep(axis, name));
            } else {
                position = start;
                String[] name = parseNameTest();
                // Reached by node type tests like "text()", which isPrimaryStart leaves out. It is
                // also reached by any call after '/', such as "a/count(b)", because steps never
                // parse function calls.
                if (isAxisOrCall()) {
                    throw error("function or node type test '" + expression.substring(start, position).trim() + "()' is not supported");
                }
                steps.add(new ChildStep(name[0], name[1], nsContext));
            }
        }
        parsePredicates(steps);
    }

    /**
     * Axes not listed here, such as self or parent, raise the error at the end.
     */
    private IXPathExpressionStep createAxisStep(String axis, String[] name) throws XPathSyntaxException {
        if ("child".equals(axis)) {
            return new ChildStep(name[0], name[1], nsContext);
        } else if ("attribute".equals(axis)) {
            return new AttributeStep(name[0], name[1], nsContext);
        } else if ("descendant".equals(axis)) {
            return new DescendantStep(name[0], name[1], nsContext, false);
        } else if ("ancestor".equals(axis)) {
            return new AncestorStep(name[0], name[1], nsContext);
        } else if ("following-sibling".equals(axis)) {
            return new FollowingSiblingStep(name[0], name[1], nsContext);
        } else if ("preceding-sibling".equals(axis)) {
            return new PrecedingSiblingStep(name[0], name[1], nsContext);
        }
        throw error("axis '" + axis + "' is not supported");
    }

    /**
     * Each predicate is added as a separate step after the step it filters: "a[b][c]" gives
     * ChildStep a and then two PredicateSteps.
     */
    private void parsePredicates(List<IXPathExpressionStep> steps) throws XPathSyntaxException {
        while (parseToken("[")) {
            ParserValue condition = parseOrExpr();
            if (!parseToken("]")) {
                throw error("']' expected");
            }
            // The flag still holds the state of the condition just parsed: "a[b]" tests that b
            // exists, while "a[@x='1']" uses the comparison as it is.
            if (locationPath) {
                // a path in a predicate tests that a node exists
                steps.add(new PredicateStep(new NodeExistsPredicateStep(condition.step)));
            } else {
                steps.add(new PredicateStep(condition.step));
            }
        }
    }

    /**
     * PrimaryExpr: $parameter, (expression), literal, number or function call.
     */
    private ParserValue parsePrimaryExpr() throws XPathSyntaxException {
        // charAt is safe here because the only caller has checked isPrimaryStart, which needs
        // position < length.
        char ch = expression.charAt(position);
        if (ch == '$') {
            position++;
            String name = parseNCName();
            if (name == null) {
                throw error("parameter name expected");
            }
            // "$p:q" is rejected here instead of being read as "$p" followed by leftover text.
            if (lookingAt(":")) {
                throw error("qualified parameter names are not supported");
            }
            return new ParserValue(new ParameterStep(name));
        } else if (ch == '(') {
            position++;
            ParserValue value = parseOrExpr();
            if (!parseToken(")")) {
                throw error("')' expected");
            }
            return value;
        } else if (ch == '"' || ch == '\'') {
            // The literal ends at the next occurrence of the opening quote, so the other kind of
            // quote may appear inside: "it's" in double quotes gives it's.
            int end = expression.indexOf(ch, position + 1);
            if (end < 0) {
                throw error("unterminated string literal");
            }
            String value = expression.substring(position + 1, end);
            position = end + 1;
            return new ParserValue(new StringConstantStep(value));
        } else if (Character.isDigit(ch) || ch == '.') {
            int start = position;
            while (position < length && Character.isDigit(expression.charAt(position))) {
                position++;
            }
            if (position < length && expression.charAt(position) == '.') {
                position++;
                while (position < length && Character.isDigit(expression.charAt(position))) {
                    position++;
                }
            }
            return new ParserValue(new NumberConstantStep(expression.substring(start, position)));
        } else {
            // isPrimaryStart has already checked that a name followed by '(' is here.
            String name = parseNCName();
            if (!parseToken("(")) {
                throw error("'(' expected");
            }
            // The arguments are parsed before the function name is checked, so a syntax error
            // inside them is reported before the "not supported" error. The number of arguments is
            // not checked in this class.
            ParserValue args = parseArguments();
            if ("count".equals(name)) {
                return new ParserValue(new CountFunctionStep(args.list));
            } else if ("not".equals(name)) {
                return new ParserValue(new NotFunctionStep(args.list));
            }
            throw error("function '" + name + "' is not supported");
        }
    }

    /**
     * Arguments of a function call, after the opening bracket, up to and including the closing
     * one.
     */
    private ParserValue parseArguments() throws XPathSyntaxException {
        // A "()" with nothing inside gives an empty list, as in "count()".
        List<IXPathExpressionStep> args = new ArrayList<IXPathExpressionStep>();
        if (parseToken(")")) {
            return new ParserValue(args);
        }
        // The arguments are full expressions separated by commas.
        do {
            args.add(parseOrExpr().step);
        } while (parseToken(","));
        if (!parseToken(")")) {
            throw error("')' expected");
        }
        return new ParserValue(args);
    }

    /**
     * NameTest: '*', prefix:*, prefix:name or name.
     *
     * @return prefix (or null) and local name (null for '*')
     */
    private String[] parseNameTest() throws XPathSyntaxException {
        skipWhitespace();
        if (lookingAt("*")) {
            position++;
            return new String[] { null, null };
        }
        String name = parseNCName();
        if (name == null) {
            throw error("name test expected");
        }
        // A single ':' introduces a prefix; "::" is left for the axis check of the caller.
        if (lookingAt(":") && !lookingAt("::")) {
            position++;
            if (lookingAt("*")) {
                position++;
                return new String[] { name, null };
            }
            String localName = parseNCName();
            if (localName == null) {
                throw error("local name expected");
            }
            return new String[] { name, localName };
        }
        return new String[] { null, name };
    }

    /**
     * A name must start with a letter or '_', then may go on with letters, digits, '_', '-' or
     * '.'. When no name is there, the method returns null and leaves position where it was.
     */
    private String parseNCName() {
        int start = position;
        if (position < length) {
            char ch = expression.charAt(position);
            if (Character.isLetter(ch) || ch == '_') {
                position++;
                while (position < length) {
                    ch = expression.charAt(position);
                    if (Character.isLetterOrDigit(ch) || ch == '_' || ch == '-' || ch == '.') {
                        position++;
                    } else {
                        break;
                    }
                }
            }
        }
        return position > start ? expression.substring(start, position) : null;
    }

    /**
     * Reads an operator name ('and', 'or') standing after an operand.
     */
    private boolean parseOperatorName(String name) {
        // Whitespace is rewound when the name does not match. The operator counts only when no
        // name character follows it, so "a order" is not read as 'or'.
        int start = position;
        skipWhitespace();
        if (expression.startsWith(name, position)) {
            int end = position + name.length();
            if (end >= length || !isNameChar(expression.charAt(end))) {
                position = end;
                return true;
            }
        }
        position = start;
        return false;
    }

    /**
     * Whitespace is consumed even when the token is absent; the callers depend only on where the
     * token starts.
     */
    private boolean parseToken(String token) {
        skipWhitespace();
        if (lookingAt(token)) {
            position += token.length();
            return true;
        }
        return false;
    }

    private boolean lookingAt(String token) {
        return expression.startsWith(token, position);
    }

    /**
     * True when a '::' or '(' follows, i.e. the name read last was an axis, a node type test or a
     * function name.
     */
    private boolean isAxisOrCall() {
        // A pure lookahead: position is restored before returning.
        int start = position;
        skipWhitespace();
        boolean result = lookingAt("::") || lookingAt("(");
        position = start;
        return result;
    }

    private boolean isStepStart() {
        if (position >= length) {
            return false;
        }
        char ch = expression.charAt(position);
        // '*' is included so that a wildcard step is accepted.
        return ch == '.' || ch == '@' || ch == '*' || Character.isLetter(ch) || ch == '_';
    }

    /**
     * A pure lookahead: position is restored after the trial name read below.
     */
    private boolean isPrimaryStart() {
        if (position >= length) {
            return false;
        }
        char ch = expression.charAt(position);
        if (ch == '$' || ch == '(' || ch == '"' || ch == '\'' || Character.isDigit(ch)) {
            return true;
        }
        // "." followed by a digit is a number such as ".5"; a lone "." is the current node step.
        if (ch == '.') {
            return position + 1 < length && Character.isDigit(expression.charAt(position + 1));
        }
        // a name followed by '(' is a function call, unless it is a node type test
        int start = position;
        String name = parseNCName();
        boolean call = false;
        if (name != null) {
            skipWhitespace();
            call = lookingAt("(") && !"node".equals(name) && !"text".equals(name) && !"comment".equals(name)
                    && !"processing-instruction".equals(name);
        }
        position = start;
        return call;
    }

    /**
     * Must match the continuation characters accepted in parseNCName.
     */
    private boolean isNameChar(char ch) {
        return Character.isLetterOrDigit(ch) || ch == '_' || ch == '-' || ch == '.';
    }

    private void skipWhitespace() {
        while (position < length && Character.isWhitespace(expression.charAt(position))) {
            position++;
        }
    }

    /**
     * Returns the exception instead of throwing it, so callers write "throw error(...)". The
     * position in the message is 1-based.
     */
    private XPathSyntaxException error(String message) {
        return new XPathSyntaxException(message + " at position " + (position + 1) + " in '" + expression + "'");
    }

}
