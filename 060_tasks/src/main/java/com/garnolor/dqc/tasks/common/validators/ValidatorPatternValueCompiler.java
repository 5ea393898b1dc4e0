package com.garnolor.dqc.tasks.common.validators;

import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validators.ValidatorComponentFactory.IValidatorComponent;

import java.util.List;

/**
 * Description: This class encapsulates compilation routine of a pattern defined by {@link ValidatorPattern#getValue()}.<br>
 */
public class ValidatorPatternValueCompiler {
    /**
     * A backslash makes the next pattern char a literal instead of a component ID.
     */
    public static final char CHAR_REQ = '\\';
    /**
     * Class used for stored variables in {@link ValidatorPatternValueCompiler#compilePatternValue(String, ValidatorComponentFactory, List, List)}
     * function, so it's easier to pass the state of the routine to various branches.
     */
    private class ParsingState {

        /**
         * Last char handled.
         */
        public char lastChar = 0;


        /**
         * Position of last parsed char.
         */
        public int position = -1;


        /**
         * Flag specifying that component is currently opened.
         */
        public boolean componentOpened = false;
    }


    /**
     * Closes one component and fixes positionHints and components.
     *
     * @param startStopArray    array contining start and stop position of current component
     * @param comps             current list of components
     * @param hints             current list of position hints
     * @param pState            parsing state
     * @param factory           factory used to get components
     */
    private void handleComponentClose(int[] startStopArray, List comps, List hints, ParsingState pState,
            ValidatorComponentFactory factory) {
        if (pState.componentOpened) {
            // The run ends one before the current position, since position already points at the
            // char that closed it.
            startStopArray[1] = pState.position - 1;
            // The array is cloned because the same array is reset and reused for the next run.
            hints.add(startStopArray.clone());
            // The component is stored by the run's char and may be null if that char is not
            // registered.
            comps.add(factory.getComponent(pState.lastChar));
            pState.componentOpened = false;
            pState.lastChar = 0;
            startStopArray[0] = -1;
            startStopArray[1] = -1;
        }
    }


    /**
     * Compiles pattern <code>string</code> into pre-processed pattern containing array of {@link IValidatorComponent}s
     * for analyzing and array of position hints, which component analyze which parts of checked string.
     *
     * @param string            pattern to compile
     * @param compFactory       factory used to get components
     * @param components        input/output param containing components
     * @param positionHints     input/output param containing position hints
     */
    public void compilePatternValue(String string, ValidatorComponentFactory compFactory,
            List components, List positionHints) {
        int[] startStop = new int[2];
        ParsingState pState = new ParsingState();
        StringBuffer sb = new StringBuffer(string);
        boolean charReq = false;
        pState.position = 0;
        for (int i = 0; i < sb.length(); i++) {
            // A backslash closes any open run and takes no position of its own.
            if (sb.charAt(i) == CHAR_REQ) {
                charReq = true;
                handleComponentClose(startStop, components, positionHints, pState, compFactory);
                // char request is not pattern element so position has to match last real element
                pState.position--;
            } else if (charReq) {
                charReq = false;
                // A literal is always its own one-position component, even when it repeats the
                // previous char.
                components.add(compFactory.getFixedCharVerifier(sb.charAt(i)));
                positionHints.add(new int[] {pState.position, pState.position});
            } else if (pState.lastChar != sb.charAt(i)) {
                handleComponentClose(startStop, components, positionHints, pState, compFactory);
                startStop[0] = pState.position;
                pState.lastChar = sb.charAt(i);
                pState.componentOpened = true;
            }
            pState.position++;
        }
        // The last open run has no char after it to close it, so it is closed here.
        handleComponentClose(startStop, components, positionHints, pState, compFactory);
    }

    /**
     * Checks that pattern <code>string</code> has been written correctly.
     *
     *
     * @param string            pattern to validate
     * @param compFactory       factory used to get components
     * @return true if pattern could be correctly compiled
     */
    public static boolean validatePatternValue(String string, ValidatorComponentFactory compFactory,
            IValidationContext ctx, PathContext path, Object patternIdx) {
        // A null pattern throws here.
        StringBuffer sb = new StringBuffer(string);
        boolean charReq = false;
        for (int i = 0; i < sb.length(); i++) {
            char cChar = sb.charAt(i);
            if (cChar == CHAR_REQ) {
                charReq = true;
            } else if (charReq) {
                // The char after a backslash is a literal and needs no registered component.
                charReq = false;
            } else {
                // An unknown component ID fails the pattern and is reported with the pattern
                // index.
                IValidatorComponent component = compFactory.getComponent(cChar);
                if (component == null) {
                    ctx.addMessage(Severity.ERROR, "tasks.skrz.pattern.invalidChar",
                            new Object[] {patternIdx, new Character(cChar)}, path);
                    return false;
                }
            }
        }
        return true;
    }



}
