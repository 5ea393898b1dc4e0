/*
 * Checks whether a class name can be loaded through the class loader given at construction.
 */
package com.garnolor.dqc.doc.builder.parse;

public class ProductDefinitionResolver {
    private final ClassLoader cl;

    public ProductDefinitionResolver(final ClassLoader cl) {
        this.cl = cl;
    }

    public boolean isClassAvailable(String className) {
        // Names without a dot count as available without trying to load them.
        if (className.indexOf('.') < 0) {
            return true;
        }

        try {
            // Loading also initialises the class.
            Class.forName(className, true, this.cl);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
