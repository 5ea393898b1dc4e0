package com.garnolor.dqc.io.msoffice;

/**
 * Contains helper methods for excel export.
 */
public class LibraryCheck {

    /**
     * Checks availability of Apache POI libraries.
     *
     * @return True if library is available.
     */
    public static boolean isLibraryAvailable() {
        // Checks one core POI class and one OOXML class, so both the base and the XLSX jars must
        // be present.
        try {
            Class.forName("org.apache.poi.POIDocument");
            Class.forName("org.apache.poi.ooxml.POIXMLDocument");
            return true;
        } catch (NoClassDefFoundError e) {
            return false;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

}
