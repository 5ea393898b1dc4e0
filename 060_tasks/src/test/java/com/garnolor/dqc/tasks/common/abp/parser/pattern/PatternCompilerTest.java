/*
 * Checks that PatternCompiler turns a pattern definition into an array of parser components, one
 * per top-level piece, and that malformed definitions fail with PatternFormatException. Each test
 * gets a new compiler from the compile helper, so no compiler state is shared between cases.
 */
package com.garnolor.dqc.tasks.common.abp.parser.pattern;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garnolor.dqc.tasks.common.abp.components.commonComponents.Digit;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.NaturalNumber;
import com.garnolor.dqc.tasks.common.abp.components.commonComponents.Word;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComponentFactory;
import com.garnolor.dqc.tasks.common.abp.parser.components.ComposedComponent;
import com.garnolor.dqc.tasks.common.abp.parser.components.IGenericComponent;
import com.garnolor.dqc.tasks.common.abp.parser.components.OptionalComponent;
import com.garnolor.dqc.tasks.common.abp.parser.components.OverridenComponent;
import com.garnolor.dqc.tasks.common.parse.ConfigurableTokenizerConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * Pattern definitions compiled into parser components.
 */
class PatternCompilerTest {

    /**
     * A new component factory and a tokenizer from a default ConfigurableTokenizerConfig are
     * created on each call; the third constructor argument is passed as false.
     */
    private static IGenericComponent[] compile(String definition) throws Exception {
        return new PatternCompiler(ComponentFactory.createInstance(), new ConfigurableTokenizerConfig().createTokenizer(), false)
                .compile(definition);
    }

    @Test
    void definitionBecomesComponents() throws Exception {
        // Five top-level pieces: a named WORD, the literal " , ", a NUMBER with name=value
        // parameters after the colon, a DIGIT marked optional by "?", and a WORD with an override
        // inside angle brackets.
        IGenericComponent[] comps = compile("{WORD} , {NUMBER:minLength=1, maxLength=3,separatorChar=' '} {DIGIT?} {WORD<{DIGIT} x>}");

        // Single spaces between braced components produce no component of their own, so the count
        // is five.
        assertEquals(5, comps.length);
        assertInstanceOf(Word.class, comps[0]);
        // top-level literal text goes to trash
        assertInstanceOf(ComposedComponent.class, comps[1]);
        NaturalNumber number = (NaturalNumber) comps[2];
        assertEquals(1, number.getMinLength());
        assertEquals(3, number.getMaxLength());
        // The quoted ' ' parameter arrives as the space character.
        assertEquals(' ', number.getSeparatorChar());
        // The "?" suffix wraps the component, and the wrapped Digit is reached through
        // getRealComponent.
        assertInstanceOf(Digit.class, ((OptionalComponent) comps[3]).getRealComponent());
        assertInstanceOf(OverridenComponent.class, comps[4]);
    }

    /**
     * Each row is "definition|message prefix". The '|' delimiter lets commas in definitions stay
     * in one value. The rows cover an unclosed brace, an unclosed override, a stray '>', an
     * unknown component name and a parameter with no value.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "{WORD|Pattern format error. Check brackets.",
        "{WORD<{DIGIT}|Pattern format error. Check brackets.",
        "{DIGIT}>|Pattern format error. Check brackets.",
        "{NOPE}|Component named 'NOPE' not found!",
        "{NUMBER:minLength}|Pattern format error. Expected name=value",
    })
    void malformedDefinitionIsRejected(String definition, String message) {
        // Only the start of the message is compared, so it may carry extra detail; the full
        // message is shown if the check fails.
        PatternFormatException e = assertThrows(PatternFormatException.class, () -> compile(definition));
        assertTrue(e.getMessage().startsWith(message), e.getMessage());
    }
}
