package com.garnolor.dqc.addresses.v1.core.load;

import com.garnolor.dqc.addresses.v1.core.model.load.IDataSourceInterceptor;
import com.garnolor.dqc.addresses.v1.internal.util.ConfigUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;

public class DirectoryInterceptor implements IDataSourceInterceptor {
    public static final String PROP_DIRECTORY = "directory";
    public static final String PROP_FILE_MASK = "fileMask";
    private File directory;
    private String fileMask;

    @Override
    public void init(Element configElement) {
        Map props = ConfigUtil.readProperties(configElement);
        directory = new File((String) props.get(PROP_DIRECTORY));
        fileMask = (String) props.get(PROP_FILE_MASK);
        fileMask = convertFromWildCards(fileMask);
    }

    // Converts a wildcard file mask (*, ?) to a regular expression.
    private String convertFromWildCards(String wildcards) {
        StringBuffer sb = new StringBuffer();
        char[] chars = wildcards.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            switch (chars[i]) {
                case '.':
                    sb.append("\\.");
                    break;
                case '?':
                    sb.append(".");
                    break;
                case '*':
                    sb.append(".*");
                    break;
                default:
                    sb.append(chars[i]);
                    break;
            }

        }
        return sb.toString();
    }

    @Override
    public IDataSourceInterceptorInstance newInstance() {
        return new TheInstance();
    }

    @Override
    public boolean hasChangedSince(long time) {
        File[] csvFiles = directory.listFiles(
                new FilenameFilter() {
                    // The pattern must match the whole file name, not just part of it.
                    Pattern pattern = Pattern.compile(fileMask);

                    public boolean accept(File dir, String name) {
                        Matcher m = pattern.matcher(name);
                        return m.matches();
                    }
                }
        );
        // listFiles returns null for a missing or unreadable directory, which makes this loop
        // throw.
        for (int i = 0; i < csvFiles.length; i++) {
            if (time < csvFiles[i].lastModified()) {
                return true;
            }

        }
        return false;
    }

    /**
     * Placeholder instance: no columns and no rows; only the change check of this interceptor does
     * real work.
     */
    private class TheInstance implements IDataSourceInterceptor.IDataSourceInterceptorInstance {
        /**
         * Opens a data source.
         *
         * @throws Exception in case of fatal exception
         */
        public void open() throws Exception {
            // nothiong to do here
        }

        /**
         * Closes an opened data source.
         *
         * @throws Exception in case of fatal exception
         */
        public void close() throws Exception {
            // nothing to do here
        }

        /**
         * Returns header (columns names)
         *
         * @return array of column names
         */
        public String[] getColumnNames() {
            return new String[0];
        }

        /**
         * Returns next row from the data source
         *
         * @return next row from the data source. Returns null if the data source has no more data.
         * @throws Exception in case of fatal exception
         */
        public String[] getRow() throws Exception {
            return null;
        }
    }
}
