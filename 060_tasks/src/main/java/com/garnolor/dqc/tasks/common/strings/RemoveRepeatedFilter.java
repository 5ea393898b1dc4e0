/*
 * Drops a character when it equals the last one forwarded, so "aab" becomes "ab" and the kept 'a'
 * carries the first 'a''s position.
 */
package com.garnolor.dqc.tasks.common.strings;

/**
 * Filter removing repeated subsequent characters.
 */
public class RemoveRepeatedFilter extends CharacterFilterBase {

    /**
     * -1 equals no char value, so the first character always passes; finish resets it for the next
     * text.
     */
    private int current = -1;

    public RemoveRepeatedFilter(ICharacterSequenceReceiver receiver) {
        super(receiver);
    }

    @Override
    public void submit(char ch, int position) {
        if (ch != current) {
            receiver.submit(ch, position);
            current = ch;
        }
    }

    @Override
    public void finish(int position) {
        super.finish(position);
        current = -1;
    }
}
