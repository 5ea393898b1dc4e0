package com.garnolor.dqc.tasks.common.strings;

/**
 * Interface for class submitting characters with associated character position.
 * Characters with the same position comes from the same character of the source text (i.e. string).
 */
public interface ICharacterSequenceReceiver {

    /**
     * Called once before the text is send.
     */
    public void start();

    /**
     * Submit a character to this receiver.
     * @param ch
     * @param position position of the character
     */
    public void submit(char ch, int position);

    /**
     * Called once after the text is processed.
     */
    public void finish(int position);

}
