package com.garnolor.dqc.tasks.common.abp.parser.pattern;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.tasks.common.abp.parser.ITokenizer;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentFactory;
import com.garnolor.dqc.tasks.common.abp.parser.components.IGenericComponent;
import com.garnolor.dqc.tasks.common.abp.parser.components.OptionalComponent;

import java.io.IOException;
import java.io.Reader;

/**
 * Lexer of pattern and component definitions. A definition is a sequence of:
 * <ul>
 * <li>literal text, split by the tokenizer into string components; a backslash takes the next
 * character literally, e.g. <code>\{</code>;</li>
 * <li><code>{ID}</code>, a component created by the component factory; the id may be followed by
 * property shortcuts (<code>!</code> sets matchRequired) and by <code>?</code>, which makes the
 * component optional, e.g. <code>{WORD!}</code>, <code>{NUMBER?}</code>;</li>
 * <li><code>{ID:name=value,name=value}</code>, a component with properties; a value may be quoted
 * with <code>'</code> or <code>"</code>, a doubled quote standing for the quote itself, e.g.
 * <code>{NUMBER:acceptSeparators=true,separatorChar=' '}</code>;</li>
 * <li><code>{ID&lt;definition&gt;}</code>, a component whose text is parsed by the nested
 * definition, the results still going to the component, e.g.
 * <code>{STREET&lt;{WORD} {NUMBER}&gt;}</code>.</li>
 * </ul>
 * Literal text and components on the top level (not nested in an overriding definition) go to trash
 * as decided by {@link PatternLexerBase}.
 */
public class PatternLexerGeneric extends PatternLexerBase {

    private static final char ESCAPE = '\\';
    private static final char COMPONENT_START = '{';
    private static final char COMPONENT_END = '}';
    private static final char PROPERTIES_START = ':';
    private static final char PROPERTY_SEPARATOR = ',';
    private static final char PROPERTY_ASSIGN = '=';
    private static final char OVERRIDE_START = '<';
    private static final char OVERRIDE_END = '>';
    private static final char OPTIONAL = '?';

    /**
     * Stays empty until yyreset, so parse() before that reads nothing.
     */
    private String input = "";
    /**
     * Index of the next unread character. Every reader below advances it past what it consumed.
     */
    private int pos;

    /**
     * Standard constructor.
     */
    public PatternLexerGeneric(ITokenizer tokenizer, ComponentFactory cf) {
        super(tokenizer, cf);
    }

    /**
     * Resets the lexer and reads the whole definition to be parsed from the reader.
     */
    public void yyreset(Reader reader) throws IOException {
        // Clears the base class state first, so a reused lexer keeps nothing from the previous
        // definition.
        reset();
        StringBuilder sb = new StringBuilder();
        char[] buf = new char[1024];
        int n;
        // The whole definition is buffered because parsing looks ahead, e.g. for '}' after '>'.
        while ((n = reader.read(buf)) >= 0) {
            sb.append(buf, 0, n);
        }
        input = sb.toString();
        pos = 0;
    }

    /**
     * Parses the definition given to {@link #yyreset(Reader)} into components.
     *
     * @throws PatternFormatException when the definition is malformed or names an unknown component
     * @throws ReflectionException when a component property cannot be set
     */
    public IGenericComponent[] parse() throws ReflectionException {
        while (pos < input.length()) {
            char c = input.charAt(pos++);
            // An escaped character is always literal text, even '{', '}' or '>'. A trailing
            // backslash is an error.
            if (c == ESCAPE) {
                if (pos >= input.length()) {
                    throw new PatternFormatException("Tried to escape end of pattern.");
                }
                textSoFar.append(input.charAt(pos++));
            } else if (c == COMPONENT_START) {
                // Text before a component becomes string components first. It goes to trash only
                // on the top level.
                flushStringComponents(bracketBalance == 0);
                startComponent();
            } else if (c == OVERRIDE_END) {
                if (bracketBalance == 0) {
                    throw new PatternFormatException("Pattern format error. Check brackets.");
                }
                // Text of an overriding definition belongs to the overridden component, never to trash.
                flushStringComponents(false);
                // Decremented before finishing, so the trash flag reflects the enclosing level:
                // true once back on the top level.
                bracketBalance--;
                // Whitespace is allowed between '>' and '}', e.g. "{WORD<{DIGIT}> }".
                skipWhitespace();
                if (pos >= input.length() || input.charAt(pos) != COMPONENT_END) {
                    throw new PatternFormatException("Pattern format error. Expected '" + COMPONENT_END + "' after '" + OVERRIDE_END + "'.");
                }
                pos++;
                finishOverridenComponent(bracketBalance == 0);
            } else if (c == COMPONENT_END) {
                // startComponent always consumes a component's own '}', so one reaching here has
                // no opening brace.
                throw new PatternFormatException("Pattern format error. Check brackets.");
            } else {
                // Outside a header, ':', ',', '=', '<' and '?' are plain text.
                textSoFar.append(c);
            }
        }
        return finishInTheEnd();
    }

    /**
     * Reads a component header after its opening brace: id, shortcuts, properties and the end of the
     * component or the start of its overriding definition.
     */
    private void startComponent() throws ReflectionException {
        // The id runs up to the first '!', '?', ':', '<' or '}'. Surrounding whitespace is
        // trimmed, e.g. "{ WORD }" gives "WORD".
        int idStart = pos;
        while (pos < input.length() && !isHeaderDelimiter(input.charAt(pos))) {
            pos++;
        }
        String id = StringUtil.trimToNull(input.substring(idStart, pos));
        if (id == null) {
            // Reached for "{}" or "{:x=1}", and for "{" at the end of input.
            throw new PatternFormatException("Pattern format error. Component name missing at position " + idStart + ".");
        }
        boolean optional = false;
        StringBuilder shortcuts = new StringBuilder();
        // Shortcuts may repeat and come in any order. '?' only sets the flag; the others are
        // passed on as one string.
        while (pos < input.length() && isShortcut(input.charAt(pos))) {
            char s = input.charAt(pos++);
            if (s == OPTIONAL) {
                optional = true;
            } else {
                shortcuts.append(s);
            }
        }

        // An unknown id makes the factory throw, e.g. "Component named 'NOPE' not found!".
        IGenericComponent comp = cf.createComponent(id);
        if (optional) {
            // Wrapping happens first, so with '?' the shortcuts and properties are applied to the
            // OptionalComponent wrapper.
            comp = new OptionalComponent(comp);
        }
        if (shortcuts.length() > 0) {
            setProperties(comp, shortcuts.toString());
        }
        skipWhitespace();
        if (pos < input.length() && input.charAt(pos) == PROPERTIES_START) {
            pos++;
            readProperties(comp);
        }
        skipWhitespace();
        if (pos >= input.length()) {
            // A header that runs to the end of input without '}' or '<', e.g. "{WORD".
            throw new PatternFormatException("Pattern format error. Check brackets.");
        }
        char c = input.charAt(pos++);
        if (c == COMPONENT_END) {
            currentComponent = comp;
            finishComponent(bracketBalance == 0);
        } else if (c == OVERRIDE_START) {
            // The nested definition gets its own state. bracketBalance counts open overrides, and
            // the component is finished at the matching '>'.
            pushState();
            currentState = new ParseState(comp);
            bracketBalance++;
        } else {
            throw new PatternFormatException("Pattern format error. Unexpected character '" + c + "' in component '" + id + "'.");
        }
    }

    private void readProperties(IGenericComponent comp) throws ReflectionException {
        while (true) {
            skipWhitespace();
            int nameStart = pos;
            // A ',', '<' or '}' before '=' means the value is missing, e.g. "{NUMBER:minLength}".
            while (pos < input.length() && input.charAt(pos) != PROPERTY_ASSIGN && !isPropertiesEnd(input.charAt(pos))) {
                pos++;
            }
            if (pos >= input.length() || input.charAt(pos) != PROPERTY_ASSIGN) {
                throw new PatternFormatException("Pattern format error. Expected name=value at position " + nameStart + ".");
            }
            String name = input.substring(nameStart, pos).trim();
            pos++;
            // readValue stops before ',', '<' or '}' and does not consume it.
            setProperty(comp, name, readValue());
            skipWhitespace();
            if (pos < input.length() && input.charAt(pos) == PROPERTY_SEPARATOR) {
                pos++;
            } else {
                // Any other character is left for startComponent, which accepts only '}' or '<'
                // there.
                return;
            }
        }
    }

    private String readValue() {
        skipWhitespace();
        // A quoted value keeps whitespace, ',', '<' and '}'. A doubled quote gives one quote, e.g.
        // 'it''s' gives it's.
        if (pos < input.length() && (input.charAt(pos) == '\'' || input.charAt(pos) == '"')) {
            char quote = input.charAt(pos++);
            StringBuilder value = new StringBuilder();
            while (true) {
                if (pos >= input.length()) {
                    throw new PatternFormatException("Pattern format error. Unterminated quoted value.");
                }
                char c = input.charAt(pos++);
                if (c == quote) {
                    if (pos < input.length() && input.charAt(pos) == quote) {
                        value.append(quote);
                        pos++;
                    } else {
                        // Text after the closing quote is not consumed. startComponent rejects it
                        // unless it is whitespace followed by '}' or '<'.
                        return value.toString();
                    }
                } else {
                    value.append(c);
                }
            }
        }
        // An unquoted value is trimmed, may be empty and cannot contain ',', '<' or '}'.
        int start = pos;
        while (pos < input.length() && !isPropertiesEnd(input.charAt(pos))) {
            pos++;
        }
        return input.substring(start, pos).trim();
    }

    private void skipWhitespace() {
        while (pos < input.length() && Character.isWhitespace(input.charAt(pos))) {
            pos++;
        }
    }

    private static boolean isShortcut(char c) {
        // '!' is passed to setProperties as a shortcut. '?' is handled by the caller.
        return c == '!' || c == OPTIONAL;
    }

    private static boolean isHeaderDelimiter(char c) {
        return isShortcut(c) || c == PROPERTIES_START || c == OVERRIDE_START || c == COMPONENT_END;
    }

    private static boolean isPropertiesEnd(char c) {
        return c == PROPERTY_SEPARATOR || c == OVERRIDE_START || c == COMPONENT_END;
    }
}
