/*
 * Resolves an alphabet for a locale and caches the result per locale in a static map. For
 * Locale.US it returns the built-in alphabet. For other locales it tries XML files named from
 * language, country and variant, then from language and country, then from language alone, and
 * falls back to the built-in alphabet if none is found. Each file is looked for first in the
 * folder named by the system property, then as a classpath resource relative to this class, and
 * the text of its letters element becomes the comma-separated letter list.
 */
package com.garnolor.dqc.commons.alphabets;

import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * <p>
 * Class for loading appropriate {@link IAlphabet} according to {@link Locale}.
 * </p>
 * 
 */
public class AlphabetProvider {

    /** Variable for providing path to folder with alphabets. */
    public static final String PURITY_ALPHABETS_PATH_VAR = "purity.alphabets.path";

    private static final String ALPHABET_EXT = ".alphabet.xml";

    /**
     * Searches for {@link IAlphabet} for {@link Locale} passed as argument
     *
     * @param locale requested {@link Locale}
     * @return {@link IAlphabet}
     */
    public static IAlphabet getAlphabet(Locale locale) {
        IAlphabet out = (IAlphabet) cache.get(locale);
        if (out != null)
            return out;

        IAlphabet alphabet = findAlphabet(locale);
        // Every resolved locale is cached, including one that fell back to the built-in alphabet,
        // so a file added later is not picked up for that locale.
        cache.put(locale, alphabet);
        return alphabet;
    }

    private static IAlphabet findAlphabet(Locale locale) {
        IAlphabet alph;

        if (Locale.US.equals(locale))
            return new UsAlphabet();

        // For example, locale de_AT with no variant gives "deAT.alphabet.xml", so the first two
        // attempts both try that name.
        String name = locale.getLanguage() + locale.getCountry()
                + locale.getVariant() + ALPHABET_EXT;

        alph = loadAlphabet(name, locale);
        if (alph == null) {
            name = locale.getLanguage() + locale.getCountry() + ALPHABET_EXT;
            alph = loadAlphabet(name, locale);
        }

        if (alph == null) {
            name = locale.getLanguage() + ALPHABET_EXT;
            alph = loadAlphabet(name, locale);
        }

        if (alph != null)
            return alph;
        return new UsAlphabet();
    }

    private static IAlphabet loadAlphabet(String fileName, Locale locale) {
        try {

            //lookup alphabet file in the path set by the PURITY_ALPHABETS_PATH_VAR variable
            InputStream is = null;
            String alphabethPath = System.getProperty(PURITY_ALPHABETS_PATH_VAR);
            if (alphabethPath != null) {
                File f = new File(alphabethPath + File.separator + fileName);
                if (f != null && f.exists()) {
                    is = new FileInputStream(f);
                }
            }

            //lookup alphabet file among the classpath resources
            if (is == null) {
                is = AlphabetProvider.class.getResourceAsStream(fileName);
            }

            // A null result tells findAlphabet to try the next, shorter name.
            if (is == null)
                return null;

            IAlphabet alphabet = new Alphabet(readLetters(is), locale);
            is.close();
            return alphabet;
        } catch (IOException e) {
            // Read and parse failures surface as unchecked exceptions naming the file instead of
            // falling back to another alphabet.
            throw new WrappingRuntimeException(
                    "Cannot load alphabet file " + fileName, e);
        } catch (SAXException e) {
            throw new WrappingRuntimeException(
                "Cannot parse alphabet file " + fileName, e);
        }
    }

    private static String readLetters(InputStream is) throws IOException, SAXException {
        Element root = XmlDomUtil.createRootElementFromStream(is);

        // Takes the letters child of the root and returns its text as the comma-separated letter
        // list.
        Element ltr = XmlDomUtil.getSingleChild(root, "letters", true);
        return XmlDomUtil.getTextFromChilds(ltr);
    }


    private static Map cache = new HashMap();
}
