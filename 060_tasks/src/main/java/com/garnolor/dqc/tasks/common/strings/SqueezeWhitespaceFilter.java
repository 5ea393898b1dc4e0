package com.garnolor.dqc.tasks.common.strings;

/**
 * Converts whitespaces to a simple space character and squeezes (joins) consecutive whitespaces to just one whitespace character.
 * Removes whitespace at the beginning of the stream and also at the end of the stream.
 */
public class SqueezeWhitespaceFilter extends CharacterFilterBase {

    private boolean trimBegin = true;
    private boolean pendingWS = false;
    private int     pendingWSPos = -1;

    public SqueezeWhitespaceFilter(ICharacterSequenceReceiver receiver) {
        super(receiver);
    }

    @Override
    public void submit(char ch, int position) {

        // Whitespace is delayed until a non-whitespace character follows, which drops leading and
        // trailing runs.
        boolean ws = Character.isWhitespace(ch);

        if (ws) {
            if (! trimBegin && ! pendingWS) {
                pendingWS = true;
                pendingWSPos = position;
            }
        } else {
            if (pendingWS) {
                // The single space takes the source position of the first whitespace in the run.
                receiver.submit(' ', pendingWSPos);
                pendingWS = false;
                pendingWSPos = -1;
            }
            trimBegin = false;
            receiver.submit(ch, position);
        }
    }

    @Override
    public void finish(int position) {
        super.finish(position);
        pendingWS = false;
        pendingWSPos = -1;
        // State is reset after finish so the filter can process the next text.
        trimBegin = true;
    }

}
