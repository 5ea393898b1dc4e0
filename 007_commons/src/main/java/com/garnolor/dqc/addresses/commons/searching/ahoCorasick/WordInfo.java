package com.garnolor.dqc.addresses.commons.searching.ahoCorasick;

/**
 * A word stored in the trie together with the key (index) of its dictionary value.
 */
public class WordInfo {

    /**
     * Key of the word in its dictionary, {@link com.garnolor.dqc.addresses.commons.searching.ValueOccurence#VALUE_NOT_DEFINED}
     * if not known yet.
     */
    private int key;

    /**
     * The word itself.
     */
    private final String word;

    public WordInfo(int key, String word) {
        this.key = key;
        this.word = word;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getWord() {
        return word;
    }

    /**
     * Hashed by the word only, since the key may be set after the word is stored.
     */
    @Override
    public int hashCode() {
        return word == null ? 0 : word.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WordInfo)) return false;
        WordInfo other = (WordInfo) obj;
        return key == other.key && (word == null ? other.word == null : word.equals(other.word));
    }

    @Override
    public String toString() {
        return word + "#" + key;
    }
}
