package com.garnolor.dqc.tasks.clean.email;

/**
 * Domain of an e-mail address, split at the dots: <code>mail.example.com</code> has the parts
 * <code>mail</code>, <code>example</code> and <code>com</code>.
 */
public class Domain {

    private final String[] parts;

    public Domain(String[] parts) {
        // The array is kept as passed and getParts returns it, so a change made by any holder is
        // seen by all of them.
        this.parts = parts;
    }

    public String[] getParts() {
        return parts;
    }

    @Override
    public String toString() {
        return String.join(".", parts);
    }
}
