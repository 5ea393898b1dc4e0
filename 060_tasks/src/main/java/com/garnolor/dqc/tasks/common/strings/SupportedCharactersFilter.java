package com.garnolor.dqc.tasks.common.strings;

import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.tasks.common.text.characters.CharacterSet;

/**
 * A filter allowing only supported characters to pass, others are substituted with configured string or just trashed if the string is null.
 */
public class SupportedCharactersFilter extends CharacterFilterBase {

    private final CharacterSet supportedCharacters;
    /**
     * Empty array when no substitute is given, so unsupported characters are dropped.
     */
    private final char[] substituteWith;

    // unsupported characters that did not pass the filter
    private FastStringBuffer trashed = new FastStringBuffer();

    public SupportedCharactersFilter(ICharacterSequenceReceiver receiver, CharacterSet supportedCharacters, String substituteWith) {
        super(receiver);
        this.supportedCharacters = supportedCharacters;
        this.substituteWith = (substituteWith == null ? new char[0] : substituteWith.toCharArray());
    }

    @Override
    public void submit(char ch, int position) {
        if (supportedCharacters.contains(ch)) {
            receiver.submit(ch, position);
        } else {
            for (int i=0; i<substituteWith.length; i++) {
                // Each substitute character carries the position of the replaced source character.
                receiver.submit(substituteWith[i], position);
            }
            trashed.append(ch);
        }
    }

    /** Get original string of trashed characters */
    public String getTrashed() {
        return trashed.toString();
    }
}
