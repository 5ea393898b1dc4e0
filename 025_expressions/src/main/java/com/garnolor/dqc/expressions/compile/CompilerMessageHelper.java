package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;

import org.antlr.runtime.CharStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.MismatchedTokenException;
import org.antlr.runtime.MissingTokenException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.UnwantedTokenException;

/**
 * Helper which helps to translate errors found during parsing and semantic analysis into compiler messages.
 */
public class CompilerMessageHelper {

    /**
     * Add a semantic error found during {@link SemanticsNode} creation by {@link ISemanticProvider}.
     *
     * @param reporter for errors reporting
     * @param node for which is the error
     * @param e thrown exception
     */
    public static void addSemanticError(ISemanticProvider.IErrorReporter reporter, IParserNode node, ExpressionConfigException e) {
        addSemanticError(reporter, node, e.getKey(), e.getArgs());
    }

    /**
     * Add a semantic error found during {@link SemanticsNode} creation by {@link ISemanticProvider}.
     *
     * @param reporter for errors reporting
     * @param node for which is the error
     * @param key message key
     * @param args optional message arguments
     */
    public static void addSemanticError(ISemanticProvider.IErrorReporter reporter, IParserNode node, String key, Object... args) {
        reporter.addMessage(CompileSeverity.ERROR, key, node.getStart(), node.getEnd(), args);
    }

    /**
     * Creates a compiler message out of a recognition error.
     *
     * @param input source fragment
     * @param e thrown exception
     * @param tokenNames names of parsed tokens
     * @return error message
     */
    public static CompilerMessage createParseError(String input, RecognitionException e, String[] tokenNames) {
        // For lexer errors the unexpected type is a character, so names are dropped and it is
        // shown as a character.
        if (e.input instanceof CharStream) {
            tokenNames = null;
        }
        String tokenInfo = tokenName(e.token, e.getUnexpectedType(), tokenNames);

        if (e instanceof MissingTokenException) {
            MissingTokenException se = (MissingTokenException) e;
            // Arguments are the found token and then the expected one.
            return createMessage(input, "missingToken", e, tokenInfo, tokenName(null,se.expecting, tokenNames));
        } else if (e instanceof UnwantedTokenException) {
            UnwantedTokenException se = (UnwantedTokenException) e;
            return createMessage(input, "unwantedToken", e, tokenInfo, tokenName(null,se.expecting, tokenNames));
        } else if (e instanceof MismatchedTokenException) {
            MismatchedTokenException se = (MismatchedTokenException) e;
            // Reports a mismatched token under the same key as an unwanted token.
            return createMessage(input, "unwantedToken", e, tokenInfo, tokenName(null,se.expecting, tokenNames));
        } else if (e instanceof NoViableAltException) {
            NoViableAltException se = (NoViableAltException) e;
            return createMessage(input, "noViableAlt", e, tokenInfo, se.grammarDecisionDescription);
        } else {
            return createMessage(input, "common", e, tokenInfo);
        }
    }

    private static String tokenName(Token token, int tok, String[] names) {
        // EOF takes precedence over every other form.
        if (tok == Token.EOF) {
            return "<END>";
        } else if (names == null) {
            // Without names the type is printed as a character, e.g. 65 as 'A'.
            return "'" + (char) tok + "'";
        } else if (token != null) {
            return "'" + token.getText() + "'";
        } else {
            // Type numbers outside the name table are printed in brackets, e.g. [99].
            if (tok >= 0 && tok < names.length) {
                return names[tok];
            } else {
                return "[" + tok +"]";
            }
        }
    }

    private static CompilerMessage createMessage(String input, String key, RecognitionException e, Object... args) {
        // Only CommonToken carries character indexes; other tokens get position 0.
        if (e.token instanceof CommonToken) {
            CommonToken ct = (CommonToken)e.token;
            return new CompilerMessage(CompileSeverity.ERROR, "tasks.expressions.antlr." + key, input,
                    ct.getStartIndex(), ct.getStopIndex(), args);
        } else {
            return new CompilerMessage(CompileSeverity.ERROR, "tasks.expressions.antlr." + key, input, 0, 0,args);
        }
    }
}
