package com.garnolor.dqc.commons.license;

import com.garnolor.dqc.commons.branding.BrandingConstants;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.logging.loggers.LoggerUtil;
import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.commons.paths.PathsHelper;
import com.garnolor.dqc.commons.platform.CpuAffinityInfo;
import com.garnolor.dqc.commons.platform.NativePlatform;
import com.garnolor.dqc.commons.platform.PlatformException;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.IpUtil;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.SystemHelper;
import com.garnolor.dqc.commons.util.SystemInfo;
import com.garnolor.dqc.commons.util.reflect.ReflectionException;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.commons.version.VersionInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Main class for license management.
 * 
 * During class construction, the class performs following actions:
 * <ul>
 * <li><code>Licence discovery</code> - searches given paths (files or directories) for all licence files (files
 * with <code>.plf</code> extension). Default locations are scanned if no location is supplied or if requested:
 * <code>user.home</code> directory, the license keys directory and the directory given by run property
 * <code>-D"dqc.license.folder"</code>.</li>
 * <li><code>Licence classification</code> - licences with valid digital signature and expiration which are
 * compatible with the product are passed on to validation, other readable licences go to <code>otherLicence</code>
 * list. Compatibility is determined by product type and version. Validity is determined by validating digital signature
 *  and expiration (expiration might be <code>null</code>, in this case expiration date is infinite).</li>
 * <li><code>Licence validatation</code> - (see {@link LicenseValidator}) is performed on compatible and valid 
 * licences(<code>licenceValidator</code> object). Licences failing it, as well as missing or unreadable licence
 * files, go to <code>invalidLicence</code> list.</li>
 * </ul>
 */
public class LicenseManager {
    
    public static final String RUN_PROPERTY_LICENSE_PATH = "dqc.license.folder";
    
    public static final String LICENCE_FILE_EXTENSION = ".plf";
    private static final String MSG_KEY_IO_FILE_NOT_EXIST = "processor.licence.fileNotExist";
    private static final String MSG_KEY_READ_LICENCE = "processor.licence.cannotReadLicence";
    private static final String MSG_KEY_LICENCE_MISMATCH = "processor.licence.licenceVersionMismatch";
    private final EffectiveLicense effectiveLicense;
    private final List<Licence> validLicenses = new ArrayList<Licence>();
    private final List<LicenseInfo> invalidLicenses = new ArrayList<LicenseInfo>();
    private final List<LicenseInfo> otherLicenses = new ArrayList<LicenseInfo>();
    private final List<File> licenseLocations;
    private final LicenseValidator licMatcher;

    /**
     * Constructor.
     * @param productType type of product to check license for
     * @param version version of product to check license for
     * @param includeDefaultLocations true to always scan default locations, in addition to other non-empty given locations;
     *     if locations are not given, then they are always scanned regardless of this parameter
     * @param locations files and directory locations to scan for licenses
     * @deprecated use {@link #LicenseManager(ProductDescriptor, VersionInfo, boolean, File...)} instead
     */
    @Deprecated
    public LicenseManager(ProductType productType, VersionInfo version, boolean includeDefaultLocations, File... locations) {
        this(ProductDescriptor.createGenericProduct(productType), version, includeDefaultLocations, locations);
    }
    
    /**
     * Constructor.
     * @param productDescriptor descriptor of product to check licence for
     * @param version version of product to check license for
     * @param includeDefaultLocations true to always scan default locations, in addition to other non-empty given locations;
     *     if locations are not given, then they are always scanned regardless of this parameter
     * @param locations files and directory locations to scan for licenses    
     */
    public LicenseManager(ProductDescriptor productDescriptor, VersionInfo version, boolean includeDefaultLocations, File... locations) {
        this.licMatcher = new LicenseValidator(productDescriptor.getType());
        
        final LicenseDiscovery discovery = new LicenseDiscovery(productDescriptor.getType(), version, includeDefaultLocations, locations);
        discovery.discoverLicenses();
        this.licenseLocations = discovery.getLicenseLocations();
        
        // Missing or unreadable files arrive here as infos without a license, so addLicense sends
        // them straight to invalidLicenses.
        for (LicenseInfo info : discovery.getLicenses()) {
            addLicense(info);
        }
        
        for (LicenseInfo info : discovery.getOtherLicenses()) {
            addOtherLicense(info);
        }
        
        // merge licenses
        this.effectiveLicense = EffectiveLicense.mergeLicenses(productDescriptor, version, this.validLicenses);
    }
    
    /**
     * Returns merged effective license or <code>null</code> if no license is available.
     * 
     * @return effective license
     */
    public EffectiveLicense getEffectiveLicense() {
        return this.effectiveLicense;
    }
    
    /**
     * Returns array of valid and verified licenses.
     * 
     * @return array of valid licenses
     */
    public Licence[] getValidLicenses() {
        // Each call returns a new array, so changes to it do not affect the manager.
        return this.validLicenses.toArray(new Licence[this.validLicenses.size()]);
    }
    
    /**
     * Returns array of invalid licenses with associated failures.
     * 
     * @return array of invalid licenses
     */
    public LicenseInfo[] getInvalidLicenses() {
        return this.invalidLicenses.toArray(new LicenseInfo[this.invalidLicenses.size()]);
    }  
    
    /**
     * Returns array of other licenses.
     * 
     * @return array of other licenses
     */
    public LicenseInfo[] getOtherLicenses() {
        return this.otherLicenses.toArray(new LicenseInfo[this.otherLicenses.size()]);
    }
    
    /**
     * Returns invalid license with associated failures.
     * 
     * @return invalid license
     */
    public LicenseInfo getAnyInvalidLicense() {
        // Returns the first invalid license in discovery order, or null when there is none.
        if (this.invalidLicenses.isEmpty()) {
            return null;
        } else {
            return this.invalidLicenses.get(0);
        }
    }
    
    /**
     * Returns license locations.
     * 
     * @return license locations
     */
    public File[] getLicenseLocations() {
        return this.licenseLocations.toArray(new File[this.licenseLocations.size()]);
    }
    
    /**
     * Returns all referred failures from all invalid licenses.
     *  
     * @return license failures
     */
    public Failure[] getFailures() {
        List<Failure> failures = new ArrayList<Failure> ();
        for (LicenseInfo info : getInvalidLicenses()) {
          for (Failure f : info.getValidationFailures()) {
              failures.add(f);
          }
        }
        return failures.toArray(new Failure[failures.size()]);
    }

    /**
     * Prints license status into <code>logger</code>.
     * 
     * @param logger logger
     * @param ress resources
     * @return <code>null</code> if valid license is found,
     *      otherwise detail description about license status 
     */ 
    public String printLicenseStatus(ILogger logger, IMessageResources ress) {
        
        EffectiveLicense lic = getEffectiveLicense();
        if (lic != null) {
            Licence[] licenses = lic.getOriginalLicenses();
            // An effective license with no original licenses is still treated as valid, but
            // nothing is logged about it.
            if (licenses.length > 0) {
                // we can dump some information about found license(s)
                logger.info(ress.getMessage("processor.license.usingLicenses"));
                renderUsedLicenses(lic, logger);
                renderLicenseMessage(logger, lic);
                renderMixingLicenseTypes(logger, ress, lic);
            }
            return null;
        }
            
        // display error message
        List<String> failureMessages = getFailureMessages(getInvalidLicenses(), ress);
            // Reached only when there is no effective license; invalid license failures and
            // scanned locations are logged and also returned as text.
            logger.fatal(ress.getMessage("processor.license.not_verified"));
            LoggerUtil.renderFailures(logger, failureMessages);
            logger.fatal(ress.getMessage("processor.license.scannedLocations"));
            for (File f : getLicenseLocations()) {
                logger.fatal("  " + f.getAbsolutePath());
            }
        
            String error = getLicenseErrorDetail(failureMessages, getLicenseLocations(), ress);
        return error;
    }
    
    /**
     * Writes all used licenses into the <code>logger</code>.
     * 
     * @param lic license
     * @param logger   logger
     */
    public static void renderUsedLicenses(EffectiveLicense lic, ILogger logger) {
        Licence[] licenses = lic.getOriginalLicenses();
        for (Licence existingLic : licenses) {
            logger.info("  " + getCanonicalPathSafe(existingLic.getFile()));
        }
    }
    
    /**
     * Writes some well-known message for given license.
     * 
     * @param logger   logger
     * @param license   effective license
     */
    public static void renderLicenseMessage(ILogger logger, EffectiveLicense license) {
        List<Licence> productionLicenses = new ArrayList<Licence>();
        List<Licence> developmentLicenses = new ArrayList<Licence>();
        List<Licence> trialLicenses = new ArrayList<Licence>();
        List<Licence> internalLicenses = new ArrayList<Licence>();
        for (Licence lic : license.getOriginalLicenses()) {
            LicenseType type = lic.getType();
            if (LicenseType.PRODUCTION == type) {
                productionLicenses.add(lic);
            } else if (LicenseType.DEVELOPMENT == type || LicenseType.TEST == type) {
                developmentLicenses.add(lic);
            } else if (LicenseType.TRIAL == type) {
                trialLicenses.add(lic);
            } else if (LicenseType.INTERNAL == type) {
                internalLicenses.add(lic);
            }
        }
        
        List<String> messages = new ArrayList<String>();
        // Internal license messages are shown in addition to any trial or development message.
        if (!internalLicenses.isEmpty()) {
            // it has top priority - regardless other licenses
            messages.add(selectLicenseMessage(internalLicenses));
        }
        
        if (!trialLicenses.isEmpty()) {
            // trial license message takes precedence over development license message
            messages.add(selectLicenseMessage(trialLicenses));
        } else if (!developmentLicenses.isEmpty()) {
            // development license message is shown only if there is no trial license
            messages.add(selectLicenseMessage(developmentLicenses));
        } else if (!productionLicenses.isEmpty()) {
          // we do NOT show messages for production license usage only  
        }
        // Each non-null message is preceded by a line of 60 "=" characters and one closing line
        // follows the last; with no messages nothing is printed.
        final String textBoundary = StringUtil.replicate("=", 60);
        boolean needBoundary = false;
        for (String text : messages) {
            if (text != null) {
                logger.info(textBoundary);
                logger.info(text);
                needBoundary = true;
            }
        }
        if (needBoundary) {
            logger.info(textBoundary);
        }
    }
    
    /**
     * Writes warning about mixing license of various types (development, trial, production, internal...).
     * 
     * @param logger   logger
     * @param ress  message resources
     * @param license   effective license
     */
    public static void renderMixingLicenseTypes(ILogger logger, IMessageResources ress, EffectiveLicense license) {
        LicenseType strongestType = null;
        LicenseType weakestType = null;
        for (Licence lic : license.getOriginalLicenses()) {
            LicenseType type = lic.getType();
            if (strongestType == null) {
                weakestType = type;
                strongestType = type;
            } else {
                // Relies on the declaration order of LicenseType; the strongest is the greatest
                // constant and the weakest the smallest.
                if (strongestType.compareTo(type) < 0) {
                    strongestType = type;
                }
                if (weakestType.compareTo(type) > 0) {
                    weakestType = type;
                }
            }
        }
        // With no original licenses both stay null and nothing is logged; otherwise a message is
        // logged only when the types differ.
        if (strongestType != weakestType) {
            logger.info(ress.getMessage("processor.license.mixingTypes",
                strongestType.name(),
                weakestType.name()));
        }
    }
    
    /**
     * Returns the message for given licenses (select the first non-<code>null</code>
     * message in the list).
     * 
     * @param licenses  list of some licenses
     * @return message for the list of licenses
     */
    private static String selectLicenseMessage(List<Licence> licenses) {
        for (Licence lic : licenses) {
            if (lic.getMessage() != null) {
                // select the first message
                return lic.getMessage();
            }
        }
        // no message present
        return null;
    }
    
    /**
     * Returns canonical path for specified <code>file</code> in safe way (no exception is thrown).
     * 
     * @param file  input file
     * @return file's canonical path
     */
    private static String getCanonicalPathSafe(File file) {
        try {
            // Falls back to the absolute path so logging a license location never throws.
            return file.getCanonicalPath();
        } catch (IOException e) {
            //don't care at all, return at least absolute path, but do NOT throw
            return file.getAbsolutePath();
        }
    }
    
    /**
     * Builds readable list of failure messages from licence info objects.
     *  
     * @param invalidLicenses invalid licenses
     * @param ress resources
     * @return failure messages
     */
    public static List<String> getFailureMessages(LicenseInfo[] invalidLicenses, IMessageResources ress) {
        List<String> messages = new ArrayList<String>();
        for (LicenseInfo info : invalidLicenses) {
            File lf = info.getFile();
            if (lf != null) {
                // The file line comes first and its failures follow indented by two spaces; infos
                // without a file list just their failures.
                messages.add(lf.getName() + " (" + LicenseManager.getCanonicalPathSafe(lf) + ")");
            }
            for (Failure fail : info.getValidationFailures()) {
                messages.add("  " + fail.getWritableForm(ress));
            }
        }
        return messages;
    }    
    
    /**
     * Returns error detail for license failures. 
     * 
     * @param failureMessages failure messages
     * @param licenseLocations licence locations
     * @param ress resources
     * @return error detail
     */
    public static String getLicenseErrorDetail(List<String> failureMessages, File[] licenseLocations, IMessageResources ress) {
        FastStringBuffer buf = new FastStringBuffer();
        buf.append(ress.getMessage("processor.license.failures")).append("\n");
        for (String msg : failureMessages) {
            buf.append(msg).append("\n");
        }
        
        buf.append("\n").append(ress.getMessage("processor.license.scannedLocations")).append("\n");
        for (File f : licenseLocations) {
            buf.append("  " + f.getAbsolutePath()).append("\n");
        }
        return buf.toString();
    }    
    
    /**
     * Adds license to corresponding class field.
     * 
     * @param info license with error info
     */
    private void addLicense(LicenseInfo info) {
        List<Failure> failures = new ArrayList<Failure>();
        Licence license = info.getLicense();
        // The failures list is filled by validate even when the license passes nothing; a null
        // license adds an empty list, keeping the failures recorded during discovery.
        if (license == null || !licMatcher.validate(license, failures)) {
            info.addFailures(failures);
            this.invalidLicenses.add(info);
        } else {
            this.validLicenses.add(license);
        }
    }
    
    /**
     * Adds other license.
     * 
     * @param info other license
     */
    private void addOtherLicense(LicenseInfo info) {
        this.otherLicenses.add(info);
    }
    
    /**
     * Class using for performing basic license discovery. Methods scans folders and locations,
     * finds out all license files and vaidates them for compatibility with input product type and version,
     * validates version, type, signature and so on.
     */
    private class LicenseDiscovery {
        
        private final ProductType productType;
        private final VersionInfo version;
        private final File[] locations;
        private final boolean includeDefaultLocations;
        
        private boolean seenDefaultScan = false;
        
        private final Map<File, LicenseInfo> licMap = new HashMap<File, LicenseInfo>();
        private final List<File> licenseLocations = new ArrayList<File>();
        private final Map<File, LicenseInfo> otherLicMap = new HashMap<File, LicenseInfo>();
        
        /**
         * Constructor which receives input product type, version
         * and locations to scan.
         * @param productType type of product
         * @param version version of product
         * @param includeDefaultLocations true to always scan default locations, in addition to other non-empty given locations;
         *     if locations are not given, then they are always scanned regardless of this parameter
         * @param locations files and directory locations to scan for licenses 
         */
        public LicenseDiscovery(ProductType productType, VersionInfo version, boolean includeDefaultLocations, File...locations) {
            AssertUtil.assertNotNull(productType, "CODE: product type not defined!");
            
            this.productType = productType;
            this.version = version;
            this.includeDefaultLocations = includeDefaultLocations;
            this.locations = locations;
        }
        
        /**
         * Returns list of license locations (both files and folders).
         * 
         * @return license locations
         */
        public List<File> getLicenseLocations() {
            return this.licenseLocations;
        }
        
        /**
         * Returns collection of compatible and valid licenses, together with missing
         * or unreadable license files and their failures.
         * 
         * @return collection of compatible and valid licenses
         */
        public Collection<LicenseInfo> getLicenses() {
            return this.licMap.values();
        }
        
        /**
         * Returns collection of incompatible licenses or licenses with invalid signature
         * or expiration, with their failures.
         * 
         * @return collection of remaining licenses
         */
        public Collection<LicenseInfo> getOtherLicenses() {
            return this.otherLicMap.values();
        }
        
        /**
         * Discovers licenses
         */
        public void discoverLicenses() {
          // With no locations given, defaults are always scanned whatever includeDefaultLocations
          // says.
          if (locations == null || locations.length == 0) {
              scanDefaultLocations();
          } else {
              if (includeDefaultLocations) {
                  scanDefaultLocations();
              }
              //explicit locations are scanned in addition to the default ones
              for (File location : locations) {
                  scanLocation(location);
              }
          }
        }
        
        /**
         * Scans default locations (user home, license keys directory and the directory
         * given by run property), at most once per instance.
         */
        private void scanDefaultLocations() {
            // Guards against scanning defaults twice, since a null entry in locations also
            // triggers a default scan.
            if (this.seenDefaultScan) {
                //no need to scan twice
                return;
            }
            
            this.seenDefaultScan = true;
            
            // user home
            readFolder(new File(PathsHelper.getUserHome()));
            File licenseKeysDir = PathsHelper.getLicenseKeysDir();
            if (licenseKeysDir != null) {
                readFolder(licenseKeysDir);
            }
            
            // system property
            String pathFromJVMProperty = StringUtil.trimToNull(System.getProperty(RUN_PROPERTY_LICENSE_PATH));
            if (pathFromJVMProperty != null) {
                readFolder(new File(pathFromJVMProperty));
            }
        }
        
        /**
         * Processes given location - it might be folder, file or non-existing
         * path/file (add new failure in the last case).
         * 
         * @param location location to process
         */
        private void scanLocation(File location) {
            // A null location stands for the default locations.
            if (location == null) {
                scanDefaultLocations();
            } else {
                // A location that does not exist becomes an invalid license entry, so it is
                // reported among the failures.
                if (!location.exists()) {
                    final Failure f = new Failure(MSG_KEY_IO_FILE_NOT_EXIST, location, new Object[] { location.getAbsolutePath() });
                    addLicenseCreationFailure(location, f);
                } else {
                    // process folder/file license
                    if (location.isDirectory()) {
                        readFolder(location);
                    } else {
                        readLicence(location);
                        // A single file is recorded as a location after it is read; a folder is
                        // recorded before its files.
                        addLicenseLocation(location);
                    }
                }
            }
        }
        
        /**
         * Reads all licenses files in given folder (based on files filter
         * <code>.plf</code> extension).
         * 
         * @param folder folder with license files
         */
        private void readFolder(File folder) {
            // The folder is recorded as scanned even when it does not exist or cannot be listed.
            addLicenseLocation(folder);
            File[] files = folder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    // make sure we only take the licenses
                    return name.toLowerCase().endsWith(LICENCE_FILE_EXTENSION.toLowerCase());
                }
            });
            // listFiles returns null when the folder is missing, not a directory or unreadable;
            // such a folder is skipped without a failure.
            if (files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                readLicence(files[i]);
            }
        }
        
        /**
         * Reads license from given <code>file</code>. Either succesfully
         * or not (licence is not correct or IO error).
         * 
         * @param file license file
         */
        private void readLicence(File file) {
            if (!file.exists()) {
                Failure f = new Failure(MSG_KEY_IO_FILE_NOT_EXIST, file, new Object[] { file.getAbsolutePath() });
                addLicenseCreationFailure(file, f);
                return;
            }
            // A file already recorded as a compatible license or as a creation failure is read
            // only once; files in otherLicMap are not checked here, so a second read replaces
            // their entry.
            if (licMap.containsKey(file)) {
                return;
            }
            try {
                Licence lic = Licence.readLicense(file);
                List<Failure> failures = new ArrayList<Failure>();
                LicenseInfo info = new LicenseInfo(lic, file);
                if (licMatcher.validateSignatureAndExpiration(lic, failures)) {
                    if (isCompatible(lic)) {
                        this.licMap.put(file, info);
                    } else {
                        Failure failure =
                            new Failure(MSG_KEY_LICENCE_MISMATCH,
                                file,
                                new Object[] { lic.getVersionString(), version.toString() });
                        info.addFailures(failure);
                        this.otherLicMap.put(file, info);
                    }
                } else {
                    info.addFailures(failures);
                    this.otherLicMap.put(file, info);
                }
            } catch (Exception e) {
                // The exception message can be null; it is passed to the message as is.
                Failure f = new Failure(MSG_KEY_READ_LICENCE, file, new Object[] {file.getName(), e.getMessage(), });
                addLicenseCreationFailure(file, f);
            }
        }
        
        /**
         * Maps given file to it's full location and adds it to
         * intermediate set.
         * 
         * @param file licence location
         */
        private void addLicenseLocation(File file) {
            try {
                // Canonical paths make the same folder reached through different paths look alike
                // in the scanned locations list.
                this.licenseLocations.add(file.getCanonicalFile());
            } catch (IOException e) {
                // escape out, don't bother
                this.licenseLocations.add(file);
            }
        }
        
        /**
         * Creates dummy Licence failure object under given
         * Licence File in case the licence can not be
         * read.
         * 
         * @param file - file failure
         * @param failure - failure reason
         */
        private void addLicenseCreationFailure(File file, Failure failure) {
            LicenseInfo info = new LicenseInfo(file);
            info.addFailures(failure);
            this.licMap.put(file, info);
        }
        
        /**
         * Checks whether product type and version matches given license.
         * 
         * @param lic license
         * @return true if valid
         */
        private boolean isCompatible(Licence lic) {
            // A null product version makes every license incompatible.
            return version != null
                   && lic.getVersionFilter().isCompatible(version)
                   && ArrayUtil.indexOf(productType, lic.getProductTypes()) >= 0;
        }
    }
    
    /**
     * License matcher is used for performing high-level  validation for input license
     * objects. Validation contains following key steps:
     * <ul>
     * <li><code>signature validation</code> - licence signature is checked by validating
     * signature created from public key and clear part of licence file</li>
     * <li><code>product type validation</code> - check if specified product type is listed
     * within licence's product types collection</li>
     * <li><code>system validation</code> - processing system is checked with licence's system
     * collection</li>
     * <li><code>IP address validation</code> - there exists set of Ip address on which system
     * processing DQ engine is running. At least one of them has to match "pattern" stored in
     * licence</li>
     * <li><code>Mac address validation</code> - there exists set of Mac address on which system
     * processing DQ engine is running. At least one of them has to match "pattern" stored in
     * licence</li>
     * <li><code>CPU count validation</code> - CPU count on system processing DQ engine has to be
     * less than or equal of allowed count stored in licence</li>
     * <li><code>license expiration validation</code> - current system's time is checked with expiration
     * date stored in licence. If expiration is <code>null</code> it means "infinity". </li>
     * <li><code>username validation</code> - we are matching owner of licence with username of user who 
     * started DqC process. If those two are different, the validation fails. If username stored
     * in licence is <code>null</code> then username validation should alway succeed.</li>
     * </ul>
     */
    private static class LicenseValidator {
    
        private static final String PUBLIC_KEY_PATH = "com/garnolor/dqc/commons/license/public.dat";
        
        private static final String MSG_KEY_INVALID_SIGNATURE = "processor.licence.invalidSignature";
        private static final String MSG_KEY_INVALID_PRODUCT_TYPE = "processor.licence.invalidProductType";
        private static final String MSG_KEY_NOT_DQ_ANALYZER = "processor.licence.notDQAnalyzer";
        private static final String MSG_KEY_SYSTEM_VIOLATION = "processor.licence.invalidOS";
        private static final String MSG_KEY_NUM_PROC_VIOLATION = "processor.licence.invalidNumberOfProcessors";
        private static final String MSG_KEY_IP_VIOLATION = "processor.licence.invalidIP";
        private static final String MSG_KEY_MAC_VIOLATION = "processor.licence.invalidMAC";
        private static final String MSG_KEY_LICENCE_EXPIRED = "processor.licence.licenceExpired";
        private static final String MSG_KEY_LICENCE_VERSION = "processor.licence.invalidLicenceVersion";
        private static final String MSG_KEY_NO_VALID_LICENSE = "processor.licence.noValidLicense";
        private static final String MSG_KEY_USERNAME_MISMATCH = "processor.licence.usernameMismatch";
        private static final String MSG_KEY_MAC_JAVA_6_REQUIRED = "processor.licence.java6RequiredForMAC";
    
        private final ProductType productType;
        
        private final String hostSystem;
        private final String hostUsername;
        private final int hostCpuCount;
        private SystemInfo.InternetInterface[] hostIPAddresses;
        private SystemInfo.HardwareInterface[] hostHWAddresses;
        
        /**
         * Constructor which collects host system, username and CPU count.
         * 
         * @param productType type of product
         */
        public LicenseValidator(ProductType productType) {
            this.productType = productType;
            
            this.hostSystem = SystemHelper.getHostOperatingSystemType();
            this.hostUsername = SystemHelper.getHostUsername();
            this.hostCpuCount = SystemHelper.getNumberOfProcessors();
        }
        
        private void setupHostIpAddresses() throws Exception {
            this.hostIPAddresses = SystemHelper.getHostInternetInterfaces(false);
        }
        
        private void setupHostHwAddresses() throws ReflectionException {
            this.hostHWAddresses = SystemHelper.getHostHardwareInterfaces();
        }
    
        /**
         * Validates licence signature and expiration.
         * 
         * @param lic licence to be validated
         * @param failures failure collector
         * @return <code>true</code> if no validation failure occured
         */
        public boolean validateSignatureAndExpiration(Licence lic, List<Failure> failures) {
            // Signature is checked first so the expiration date is only trusted on a signed
            // license; an unsigned one reports just the signature failure.
            if (!checkSignature(lic, failures)) {
                return false;
            }
           return checkExpiration(lic, failures);
        }
        
        /**
         * Validates licence.
         * 
         * @param lic licence to be validated
         * @param failures failure collector
         * @return <code>true</code> if no validation failure occured
         */
        public boolean validate(Licence lic, List<Failure> failures) {
            // Uses &= instead of && so every check runs and each one adds its own failure; a short
            // circuit would report only the first violation.
            boolean valid = true;
            valid &= checkProduct(lic, failures);
            valid &= checkProductType(lic, failures);
            valid &= checkSystem(lic, failures);
            valid &= checkIP(lic, failures);
            valid &= checkMAC(lic, failures);
            valid &= checkUsername(lic, failures);
            valid &= checkCPU(lic, failures);
            return valid;
        }
    
        /**
         * Validates licence's signature.
         * 
         * @param lic licence to be validated
         * @param failures failure collector
         * @return <code>true</code> if no validation failure occured
         */
        private boolean checkSignature(Licence lic, List<Failure> failures) {
            PublicKey key = loadPublicKey();
            if (!SecureUtils.verify(
                StringUtil.getUtf8Bytes(lic.getSignedLicenceText()), "SHA1WITHRSA", lic.getSignature(),
                key))
            {
                failures.add(new Failure(MSG_KEY_INVALID_SIGNATURE, lic.getFile()));
                return false;
            }
            return true;
        }
        
        /**
         * Checks product name.
         * 
         * @param lic licence to be validated
         * @param failures failure collector
         * @return <code>true</code> if no validation failure occured
         */
        private boolean checkProduct(Licence lic, List<Failure> failures) {
            // licences with the basic DQ Analyzer option are valid only for DQ Analyzer
            if (lic.containsOption(LicenseOption.OPTION_DQA_BASIC)) {
                final boolean isAnalyzer = "41B80989-6B36-4A08-84C4-590DD2843C2A".equals(BrandingConstants.PRODUCT_ID); 
                if (!isAnalyzer) {
                    failures.add(new Failure(MSG_KEY_NOT_DQ_ANALYZER, lic.getFile()));
                    return false;
                }
            }
            return true;
        }
    
        /**
         * Checks product type.
         * 
         * @param lic licence to be validated
         * @param failures failure collector
         * @return <code>true</code> if no validation failure occured
         */
        private boolean checkProductType(Licence lic, List<Failure> failures) {
            StringBuilder fsb = new StringBuilder();
            // Returns on the first matching type; the labels of all non-matching types are
            // gathered only for the failure message.
            for (ProductType type : lic.getProductTypes()) {
                if (productType.equals(type)) {
                    return true;
                } else appendWithSeparator(fsb, type.getLabel(), ",");
            }
            failures.add(new Failure(MSG_KEY_INVALID_PRODUCT_TYPE, lic.getFile(), productType.getLabel(), fsb));
            return false;
        }
        
        /**
         * Checks whether host system type matches one listed in licence.
         * 
         * @param lic licence to be validated
         * @param failures failure collector
         * @return <code>true</code> if no validation failure occured
         */
        private boolean checkSystem(Licence lic, List<Failure> failures) {
            String[] os = lic.getSystems();
            // A license with no systems listed is valid on any operating system.
            if (os == null) {
                return true;
            }
            StringBuilder fsb = new StringBuilder();
            for (String s : os) {
                if (this.hostSystem.equals(s)) {
                    return true;
                } else appendWithSeparator(fsb, s, ",");
            }
            failures.add(new Failure(MSG_KEY_SYSTEM_VIOLATION, lic.getFile(), this.hostSystem, fsb.toString()));
            return false;
        }
    
        /**
         * Checks IP address occurance and/or mask.
         * 
         * @param lic licence to be validated
         * @param failures failure collector
         * @return <code>true</code> if no validation failure occured
         */
        private boolean checkIP(Licence lic, List<Failure> failures) {
            byte[] ip = lic.getIp();
            byte[] mask = lic.getIpMask();
            // A license without an IP is not bound to an address; the mask is only used when an IP
            // is present.
            if (ip == null) {
                return true;
            }
            
            try {
                // Host addresses are looked up only when a license restricts IP, and again for
                // each such license.
                setupHostIpAddresses();
            } catch (Exception e) {
                // A failed address lookup aborts the whole validation instead of becoming a
                // license failure.
                throw new WrappingRuntimeException("Cannot resolve host address(es).", e);
            }
            
            for (SystemInfo.InternetInterface iface : this.hostIPAddresses) {
                byte[] host = iface.getInetAddress().getAddress();
                // A single matching host interface is enough to accept the license.
                if (IpUtil.checkAddress(host, ip, mask)) {
                    return true;
                }
            }
            StringBuilder fsbLicenseIps = new StringBuilder();
            StringBuilder fsbSystemIps = new StringBuilder();
            appendWithSeparator(fsbLicenseIps, IpUtil.getIpAsString(ip), ",");
            for (SystemInfo.InternetInterface iface : this.hostIPAddresses) {
                appendWithSeparator(fsbSystemIps, IpUtil.getIpAsString(iface.getInetAddress().getAddress()), ",");
            }
            failures.add(new Failure(MSG_KEY_IP_VIOLATION, lic.getFile(), 
                    fsbSystemIps.toString(), fsbLicenseIps.toString(), IpUtil.getIpAsString(mask)));
            return false;
        }
    
        /**
         * Checks MAC address occurance.
         * 
         * @param lic licence to be validated
         * @param failures failure collector
         * @return <code>true</code> if no validation failure occured
         */
        private boolean checkMAC(Licence lic, List<Failure> failures) {
            byte[][] macs = lic.getMacAddresses();
            if (macs == null) {
                return true;
            }
            
            try {
                // Hardware addresses are looked up only for licenses that list MAC addresses.
                setupHostHwAddresses();
            } catch (ReflectionException e) {
                // Failing to read hardware addresses counts as a license failure rather than an
                // exception.
                failures.add(new Failure(MSG_KEY_MAC_JAVA_6_REQUIRED, lic.getFile()));
                return false;
            }
            
            // Any one license MAC equal to any host interface address accepts the license.
            for (byte[] mac : macs) {
                for (SystemInfo.HardwareInterface hwi : this.hostHWAddresses) {
                    if (Arrays.equals(mac, hwi.getHardwareAddress())) {
                        return true;
                    }
                }
            }
            StringBuilder fsbLicenseMac = new StringBuilder();
            StringBuilder fsbSystemMac = new StringBuilder();
            for (byte[] mac : macs) {
                appendWithSeparator(fsbLicenseMac, IpUtil.getMacAddress(mac), ",");
            }
            for (SystemInfo.HardwareInterface hwi : this.hostHWAddresses) {
                appendWithSeparator(fsbSystemMac, IpUtil.getMacAddress(hwi.getHardwareAddress()), ",");
            }
            failures.add(new Failure(MSG_KEY_MAC_VIOLATION, lic.getFile(), fsbSystemMac.toString(), fsbLicenseMac.toString()));
            return false;
        }    
    
        /**
         * Checks CPU count.
         * 
         * @param lic licence to be validated
         * @param failures failure collector
         * @return <code>true</code> if no validation failure occured
         */
        private boolean checkCPU(Licence lic, List<Failure> failures) {
            // Portal products skip the CPU limit entirely.
            if (productType == ProductType.PORTAL) {
                //ignore license for Portal, it can be safely installed/started on any number of CPUs
                return true;
            }
            
            int licCpuCount = lic.getProcessors();
            // Example: host has 16 CPUs and the license allows 8, so this fails and only the
            // adaptive option below can still accept the host.
            if (hostCpuCount <= licCpuCount) {
                //ok, we don't need to bother with CPU affinity, CPU count is good enough
                return true;
            }
            
            // the problem now is if there is CPU affinity in place
            
            if (lic.containsOption(LicenseOption.OPTION_ADAPTIVE_CPU_COUNT)) {
                // we have CPU affinity support
                try {
                    CpuAffinityInfo affinity = NativePlatform.INSTANCE.getCpuAffinity();
                    // With adaptive CPU count, the affinity mask already limiting the process to
                    // the allowed count is enough.
                    if (affinity.getCpuCount() <= licCpuCount) {
                        //since affinity.cpuMask.cpuCount is smaller than licCPU count, no need to even check anything
                        return true;
                    }
                    // A fresh info is built from the mask so reducing it leaves the affinity
                    // object from the platform untouched.
                    affinity = new CpuAffinityInfo(affinity.getMask());
                    // Example: a mask of 12 CPUs reduced to a license of 8 keeps 8 of them; the
                    // license passes only if that reduced affinity can be applied.
                    affinity.reduceTo(licCpuCount);
                    if (NativePlatform.INSTANCE.isCpuAffinityPossible(affinity)) {
                        // we only have CPU affinity support, but reduced affinity with license-allowed CPU count works
                        return true;
                    }
                } catch (PlatformException e) {
                    // no CPU affinity support
                }
            }
            
            failures.add(new Failure(MSG_KEY_NUM_PROC_VIOLATION, lic.getFile(), new Integer(hostCpuCount), new Integer(licCpuCount)));
            return false;
        }
    
        /**
         * Checks licence expiration.
         * 
         * @param lic licence to be validated
         * @param failures failure collector
         * @return <code>true</code> if no validation failure occured
         */
        private boolean checkExpiration(Licence lic, List<Failure> failures) {
            Date validTo = lic.getValidTo();
            if (validTo == null) {
                return true;
            }
            // Time is cleared so a license stays valid through its whole last day: on the validTo
            // day, currDate equals validTo and compareTo returns 0.
            Date currDate = DateUtil.clearTime(new Date());
            if (currDate.compareTo(validTo) <= 0) {
                return true;
            }
            failures.add(new Failure(MSG_KEY_LICENCE_EXPIRED, lic.getFile(), Licence.DATE_FORMAT.format(validTo)));
            return false;
        }
    

        /**
         * Checks username occurance.
         * @param lic licence to be validated
         * @param failures failure collector
         * @return <code>true</code> if no validation failure occured
         */
        private boolean checkUsername(Licence lic, List<Failure> failures) {
            String username = lic.getUsername();
            // if we don't have any username stored in the license, the check is OK by definition
            if (username == null) {
                return true;
            }
            
            // we have some username, then check for the match
            if (this.hostUsername != null) {
                boolean usernameOK = false;
                // Windows sign-in ignores case, so names differing only by case match there; on
                // other systems the match is exact.
                if ("Windows".equals(this.hostSystem)) {
                    // on Windows you can sign in using non-case-sensitive username
                    usernameOK = username.equalsIgnoreCase(this.hostUsername);
                } else {
                    // elsewhere the username has to match exactly
                    usernameOK = username.equals(this.hostUsername);
                }
                if (!usernameOK) {
                    failures.add(new Failure(MSG_KEY_USERNAME_MISMATCH, lic.getFile(), username, this.hostUsername));
                }
                return usernameOK;
            } else {
                // A license bound to a user fails when the host username cannot be found, and no
                // failure is added in this case.
                return false;
            }
        }

        /**
         * Loads public key which is gonna be used for signature validation.
         * 
         * @return public key
         */
        private PublicKey loadPublicKey() {
            byte[] b = loadResource(PUBLIC_KEY_PATH);
            PublicKey key = SecureUtils.bytesToKey(b);
            return key;
        }
        
        /**
         * Loads resource with given name and returns it as byte
         * array.
         * 
         * @param name resource name
         * @return byte array of given resource
         * @throws <code>WrappingRuntimeException</code> in case of IO error
         */
        private byte[] loadResource(String name) {
            // getResourceAsStream returns null when the key resource is missing, which makes
            // loadStream fail with a NullPointerException.
            InputStream is = getClass().getClassLoader().getResourceAsStream(name);
            try {
                return loadStream(is);
            } catch (IOException e) {
                throw new WrappingRuntimeException(e);
            }
        }
    
        /**
         * Loads binary content from given input stream.
         * 
         * @param is input stream
         * @return loaded binary content
         * @throws IOException 
         */
        private byte[] loadStream(InputStream is) throws IOException {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int l;
            while ((l = is.read(buf)) > 0) baos.write(buf, 0, l);
            // The stream is not closed when a read throws.
            is.close();
            return baos.toByteArray();
        }
        
        /**
         * Efficiently appends <code>value</code> to <code>buffer</code>. Separator
         * <code>separator</code> is used if buffer is not empty.
         * 
         * @param buffer string buffer
         * @param value value to append
         * @param separator value separator
         * @return string buffer itself
         */
        private StringBuilder appendWithSeparator(StringBuilder buffer, String value, String separator) {
            // The separator goes only between values, e.g. "a", "b" gives "a,b".
            if (buffer.length() > 0) buffer.append(separator);
            buffer.append(value);
            return buffer;
        }
        
    } 

    
    
    /**
     * Object represents validation failure and prints appropriate
     * message inf formated locale.
     */
    public static class Failure {
        
        private final String key;
        private final File file;
        private final Object[] args;
        
        /**
         * Constructor for failure.
         * @param key failure message key
         * @param file file
         * @param args message arguments
         */
        public Failure(String key, File file, Object ... args) {
            this.key = key;
            this.file = file;
            this.args = args;
        }
        
        /**
         * Constructor for failure.
         * @param key failure message key
         * @param location location
         */
        public Failure(String key, File location) {
            // Delegates with an empty argument array, so getStringValues returns an empty array
            // rather than null.
            this(key, location, new Object[0]);
        }
        
        /**
         * Returns key.
         * 
         * @return key
         */
        public String getKey() {
            return key;
        }
        
        /**
         * Returns arguments.
         * 
         * @return args
         */
        public Object getArgs()[] {
            return args;
        }
    
        /**
         * Returns file or <code>null</code> if not available.
         * 
         * @return file
         */
        public File getFile() {
            return this.file;
        }
    
        /**
         * Returns writable form of the object - in this case, the messages itself.
         * 
         * @param ress resources
         * @return writable form
         */
        public String getWritableForm(IMessageResources ress) {
            return getMessageString(ress);
        }
        
        public String[] getStringValues() {
            // A null args array gives an empty result; a null element inside args throws.
            if (args == null) {
                return new String[0];
            }
            String[] res = new String[args.length];
            for (int i = 0; i < args.length; i++) {
                res[i] = args[i].toString();
            }
            return res;
        }
        
        /**
         * Returns message string with formated parameters for locale.
         * 
         * @param ress resources
         * @return message string
         */
        public String getMessageString(IMessageResources ress) {
            // Arguments are passed only when present, so messages without arguments use the plain
            // lookup.
            if (args != null && args.length > 0) {
                return ress.getMessage(key, args);
            } else {
                return ress.getMessage(key);
            }
        }
    }

}
