/*
 * Properties read from a file that can pull in further properties files: any key ending in
 * ".properties" names a file, which is loaded as a reference relative to this file's directory.
 * Lookups check local values first, then each reference in order, depth first. They expand ${name}
 * placeholders from system properties, environment variables or these properties. The absolute
 * source path is recorded under the File class name. store writes one flat copy without this
 * bookkeeping, while write goes to the inherited store.
 */
package com.garnolor.dqc.commons.util.collections;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PropertiesFile extends Properties {
	/**
	 * Key under which the absolute path of the loaded file is kept; getProp returns its value
	 * without expanding placeholders.
	 */
	private static final String SRCKEY = File.class.getName();
	/**
	 * Any key ending in this suffix names a referenced properties file.
	 */
	private static final String REFKEY = ".properties";
	
	/**
	 * Referenced files in load and merge order; the first one that yields a value wins.
	 */
	private final Collection<PropertiesFile> references = new ArrayList<>();
	/**
	 * Directory of the source file, used to resolve relative file values; it stays null when
	 * nothing was loaded from a file.
	 */
	private File location;
	public PropertiesFile() {
		// The cast selects the defaults constructor with no defaults.
		super((Properties)null);
	}
	public PropertiesFile(File source) throws IOException {
		super((Properties)null);
		if (source!=null)
		    load(source);
	}
	public PropertiesFile(Properties defaults) {
		super(defaults);
	}
	@Override
	public String getProperty(String key) {
        // References are searched only when the local, expanded value is missing.
        String val = getProp(key);
        if (val!=null)
            return val;
        for (PropertiesFile ref : references) {
            val = ref.getProperty(key);
            if (val!=null)
                return val;
        }
        return null;
    }
	@Override
	public Set<String> stringPropertyNames() {
        // Local names come first, then those of each reference in turn; a name shared by several
        // files appears once.
        Set<String> out = new LinkedHashSet<>(super.stringPropertyNames());
        for (PropertiesFile ref : references) {
            out.addAll(ref.stringPropertyNames());
        }
        return out;
    }
	/**
	 * A PropertiesFile that records its source path is linked as a reference rather than copied. A
	 * key made of that path plus ".properties" marks the link, and flat() leaves that key out. Any
	 * other source has its entries copied, and values already present are kept.
	 */
	public void merge(Properties props) {
		if ((props instanceof PropertiesFile)) {
            String src = props.getProperty(SRCKEY);
            if (src!=null) {
                references.add((PropertiesFile)props);
                setProperty(src+REFKEY, src);
                return;
            }
        }
		for (String key : props.stringPropertyNames()) {
			putIfAbsent(key, props.getProperty(key));
		}
	}
	public PropVal getLocProperty(String key) {
		// Returns the value together with the directory of the file that supplied it, searching
		// references as getProperty does.
		String val = getProp(key);
		if (val!=null)
			return new PropVal(val, location);
		for (PropertiesFile ref : references) {
			PropVal out = ref.getLocProperty(key);
			if (out!=null)
				return out;
		}
		return null;
	}
	/**
	 * Relative values resolve against the directory of the file that defined the key: "data/x.csv"
	 * from /conf/app.properties gives /conf/data/x.csv.
	 */
	public File getFileProperty(String key) {
		String val = getProp(key);
		if (val!=null)
			return resolve(val);
		for (PropertiesFile ref : references) {
			File out = ref.getFileProperty(key);
			if (out!=null)
				return out;
		}
		return null;
	}
	/**
	 * Gets value of boolean property.
	 * @param key key of an existing property
	 * @param def value when property not specified
	 * @return value of existing property; or default when property not specified or not a boolean value.
	 */
	public boolean getBooleanProperty(String key, boolean def) {
		String val = getProperty(key);
		if (val==null)
			return def;
		// Matching ignores case, so "YES" gives true, while text such as "on" gives def.
		switch (val.toLowerCase()) {
        case "true":
        case "yes":
        case "1":
            return true;
        case "false":
        case "no":
        case "0":
            return false;
        default:
            return def;
        }
	}
	/**
	 * Gets value of integer property
	 * @param key key of an existing property
	 * @param def value when property not specified
	 * @return value of existing property; or default when property not specified or not an integer value.
	 */
	public long getIntegerProperty(String key, long def) {
		String val = getProperty(key);
		if (val==null)
			return def;
        try
        {
            // Text that does not parse, such as "12k", returns def instead of throwing.
            return Long.parseLong(val);
        }
        catch (NumberFormatException ex)
        {
            return def;
        }
    }
	public void write(File file) throws IOException {
		OutputStream os = new FileOutputStream(file);
		super.store(os, null);
		os.close();
	}
	@Override
	public void store(Writer writer, String comments) throws IOException {
        // Writes a flattened copy, so the entries of referenced files appear inline.
        flat(new Properties()).store(writer, comments);
	}
	@Override
    public void store(OutputStream out, String comments) throws IOException {
        flat(new Properties()).store(out, comments);
	}
	/**
	 * Copies references first and local entries after them, so a local key overrides the same key
	 * from a reference. Values are raw, without placeholder expansion, and the source key and
	 * reference keys are skipped.
	 */
	private Properties flat(Properties out) {
	    for (PropertiesFile ref : references) {
            ref.flat(out);
        }
        for (String key : super.stringPropertyNames()) {
            if (!SRCKEY.equals(key) && !isReferenceKey(key))
                out.put(key, super.getProperty(key));
        }
        return out;
	}
	/**
	 * Reads the local value, including constructor defaults, and expands placeholders only when it
	 * contains a '$'.
	 */
	private String getProp(String key) {
		String val = super.getProperty(key);
		if (SRCKEY.equals(key))
			return val;
		if (val!=null) {
			// look for environment parameter
			if (val.indexOf('$')>=0)
				return substVal(val);
		}
		return val;
	}
	private File resolve(String fileName) {
		File out = new File(fileName);
		if (!out.isAbsolute())
			out = new File(location, fileName);
		return out;
	}
	/**
	 * If the file already holds a source key, that recorded path decides the location; otherwise
	 * the file's own absolute path is stored. Each reference key is then loaded as a new
	 * PropertiesFile relative to that directory, so references nest recursively.
	 */
	private void load(File file) throws IOException {
        {
            InputStream is = new FileInputStream(file);
            load(is);
            is.close();
        }
        String origLoc = super.getProperty(SRCKEY);
        if (origLoc == null) {
            file = file.getAbsoluteFile();
            setProperty(SRCKEY, file.getAbsolutePath());
        } else {
            file = new File(origLoc);
        }
		location = file.getParentFile();
		for (String key : super.stringPropertyNames()) {
			if (isReferenceKey(key)) {
				PropertiesFile ref = new PropertiesFile(resolve(getProp(key)));
				references.add(ref);
			}
		}
	}
    /**
     * Matches ${name}, ${name-default} or ${name+alt}. The name is word characters and dots, and
     * the option runs up to the closing brace.
     */
    private static final Pattern PATT_ENV = Pattern.compile("\\$\\{([\\w.]+)([-+][^}]*)?\\}");

    /**
     * Copies the text between matches and replaces each match, so "x${a}y" with a=1 gives "x1y".
     * When nothing matched, the input string is returned unchanged.
     */
    private String substVal(String val) {
        Matcher m = PATT_ENV.matcher(val);
        StringBuilder out = new StringBuilder();
        int p = 0;
        while (m.find()) {
            int ms = m.start();
            out.append(val, p, ms);
            out.append(substEval(m.group(1), m.group(2)));
            p = m.end();
        }
        if (p==0)
            return val;
        out.append(val, p, val.length());
        return out.toString();
    }
    /**
     * "${X-def}" gives "def" when X is unset, and "${X+on}" gives "on" when X is set and an empty
     * string when it is not.
     */
    private String substEval(String val, String opt) {
        val = substGetVal(val);
        if (opt==null)
            return val==null ? "" : val;
        if (opt.startsWith("-"))
            return val==null ? opt.substring(1) : val;
        if (opt.startsWith("+"))
            return val==null ? "" : opt.substring(1);
        return val==null ? "" : val;
    }

    /**
     * System properties take precedence over environment variables, which take precedence over
     * this file's properties and its references.
     */
    private String substGetVal(String key) {
        String val = System.getProperty(key);
        if (val==null)
            val = System.getenv(key);
        if (val==null)
            val = getProperty(key);
        return val;
    }
    public static boolean isReferenceKey(String key) { 
		return key.endsWith(REFKEY);
    }
	/**
	 * A value paired with the directory of the file that supplied it; the directory is null when
	 * that file was not loaded from disk.
	 */
	public static class PropVal {
		public final String value;
		public final File   location;
		private PropVal(String value, File location) {
			this.value    = value;
			this.location = location;
		}
		@Override
        public String toString() {
            return location+":"+value;
        }
	}
}
