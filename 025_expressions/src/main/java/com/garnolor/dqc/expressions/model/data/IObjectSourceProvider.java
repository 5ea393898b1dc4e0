/*
 * Looks up record sources by name, by position or as the default. EMPTY_DSP is a provider that
 * holds no sources.
 */
package com.garnolor.dqc.expressions.model.data;

public interface IObjectSourceProvider {

    public static final IObjectSourceProvider EMPTY_DSP = new IObjectSourceProvider() {
        @Override
        public IObjectSource getDefaultSource() {
            return null;
        }

        @Override
        public IObjectSource getSource(String name) {
            return null;
        }

        @Override
        public int getSourceOrder(String name) {
            // -1 means no source has the name, which is the same not-found value
            // SimpleObjectSourceProvider uses.
            return -1;
        }

        @Override
        public IObjectSource[] getSources() {
            return new IObjectSource[0];
        }
    };

    IObjectSource getDefaultSource();

    IObjectSource getSource(String name);

    int getSourceOrder(String name);

    IObjectSource[] getSources();
}
