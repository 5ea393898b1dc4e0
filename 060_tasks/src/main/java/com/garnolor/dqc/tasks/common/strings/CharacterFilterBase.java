package com.garnolor.dqc.tasks.common.strings;

/**
 * Base class for filters processing a stream of characters.
 * Each submitted character could be transformed to zero or more characters and submit them to underlying receiver.
 */
abstract class CharacterFilterBase implements ICharacterSequenceReceiver {

    /**
     * Downstream receiver; start and finish are forwarded unchanged, and subclasses only transform
     * submitted characters.
     */
    protected final ICharacterSequenceReceiver receiver;

    @Override
    public void start() {
        receiver.start();
    }

    public CharacterFilterBase(ICharacterSequenceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void finish(int position) {
        receiver.finish(position);
    }
}
