/*
 * Forwards each character as the diacritic-free form given by TextUtils and keeps its source
 * position, so each input character yields exactly one output character.
 */
package com.garnolor.dqc.tasks.common.strings;

import com.garnolor.dqc.commons.util.TextUtils;

/**
 * Removal of accents (and diacritics) from characters.
 */
public class RemoveAccentsFilter extends CharacterFilterBase {

    public RemoveAccentsFilter(ICharacterSequenceReceiver receiver) {
        super(receiver);
    }

    @Override
    public void submit(char ch, int position) {
        receiver.submit(TextUtils.getCharWoDia(ch), position);
    }

}
