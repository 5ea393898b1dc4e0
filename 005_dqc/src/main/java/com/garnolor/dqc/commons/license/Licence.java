package com.garnolor.dqc.commons.license;

import com.garnolor.dqc.commons.io.FilesystemUtils;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.IpUtil;
import com.garnolor.dqc.commons.util.SecureUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.SystemHelper;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.commons.util.compare.ReverseComparator;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.version.VersionInfo;
import com.garnolor.dqc.commons.version.VersionInfoFilter;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class Licence {
    public static final String PURITY_LICENSE_FILE = "================ Purity License File ================\n";
    public static final String PRODUCT_LICENSE_FILE = "================ License Statement ================\n";
    public static final String SIGNATURE = "\n===================== Signature =====================\n";
    public static final ThreadSafeSimpleDateFormat DATE_FORMAT = new ThreadSafeSimpleDateFormat("yyyy-MM-dd");
    public static final int COUNT_NONE = 0;
    public static final int COUNT_ANY = -1;
    public static final String MESSAGE_INTERNAL_DEFAULT = "This is an internal license. Do not distribute!";

    private final String versionString;
    private final VersionInfoFilter versionFilter;
    private final String customer;
    private Environment environment;
    private PortalInfo portalInfo;
    private final String signedLicenceText;
    private final byte[] signature;
    private final File licenseFile;
    private final Date validTo;
    private final String licenseText;
    private final LicenseOptionSet optionSet;
    private final String uid;
    private final LicenseType type;
    private final ProductType[] productTypes;
    private final long recordLimit;
    private final Map<String, LicenseAttribute> attributes;
    private final String message;

    public Licence(String uid, String version, String customerName, LicenseType type, ProductType[] productTypes, LicenseOption[] options,
                   Environment environment, PortalInfo portalInfo, Date validTo, long recordLimit,
                   LicenseAttribute[] attributes, String licenseText, String message,
                   String signedLicenseXml, byte[] signature, File file) {
        this.uid = uid;
        this.versionString = version;
        this.versionFilter = new VersionInfoFilter(this.versionString);
        this.customer = customerName;
        this.type = type;
        this.productTypes = productTypes;
        this.optionSet = new LicenseOptionSet(options);
        this.environment = environment;
        this.portalInfo = portalInfo;
        this.validTo = validTo;
        this.recordLimit = recordLimit;
        this.attributes = hashAttributes(attributes);
        this.licenseText = licenseText;
        this.message = message;
        this.licenseFile = file;
        this.signedLicenceText = signedLicenseXml;
        this.signature = signature;
    }

    /**
     * Returns name of the customer, who bought this license.
     *
     * @return name of the customer, who bought this license.
     */
    public String getCustomer() {
        return this.customer;
    }

    /**
     * Returns the allowed IP address for the engine.
     *
     * @return the allowed IP address for the engine.
     */
    public byte[] getIp() {
        return this.environment.getIpAddress();
    }

    /**
     * Returns the allowed IP netmask for the engine.
     *
     * @return the allowed IP netmask for the engine.
     */
    public byte[] getIpMask() {
        return this.environment.getIpMask();
    }

    /**
     * Returns the allowed number of processors.
     *
     * @return the allowed number of processors to run engine
     * node or {@link #COUNT_NONE} value.
     */
    public int getProcessors() {
        return this.environment.getProcessors();
    }
    
    /**
     * Returns the allowed number of processors for cluster executions.
     *
     * @return the allowed number of processors for cluster executions.
     */
    public int getClusterExecLimit() {
        return this.environment.getClusterExecLimit();
    }

    /**
     *
     * Returns <code>PortalInfo</code>instance containing all information about
     * the allowed number of users of dashboard.
     *
     * @return <code>PortalInfo</code> instance containing information about the
     * allowed number of users of dashboard.
     */
    public PortalInfo getPortalInfo() {
        return this.portalInfo;
    }

    /**
     * Returns signature of the licence.
     *
     * @return signature of the licence.
     */
    public byte[] getSignature() {
        return this.signature;
    }

    /**
     * Returns list of allowed systems, the engine can run on.
     *
     * @return list of allowed systems, the engine can run on.
     */
    public String[] getSystems() {
        return this.environment.getSystems();
    }

    /**
     * Returns version info filter.
     *
     * @return version info filter.
     */
    public VersionInfoFilter getVersionFilter() {
        return this.versionFilter;
    }

    /**
     * Returns the text of the signed licence.
     *
     * @return text of the signed licence.
     */
    public String getSignedLicenceText() {
        return this.signedLicenceText;
    }

    /**
     * Returns type of the licence.
     *
     * @return type of the licence.
     */
    public LicenseType getType() {
        return this.type;
    }

    /**
     * Returns product types this licence allows.
     *
     * @return product types this licence allows.
     */
    public ProductType[] getProductTypes() {
        return this.productTypes;
    }

    /**
     * Returns UID of the licence.
     *
     * @return UID of the licence.
     */
    public String getUid() {
        return this.uid;
    }

    /**
     * Returns maximum number of records allowed to be processed per one
     * batch job.
     *
     * @return maximum number of records allowed to be processed per one
     * batch job.
     */
    public long getRecordLimit() {
        return this.recordLimit;
    }

    /**
     * Returns list of allowed MAC addresses.
     *
     * @return list of allowed MAC addresses.
     */
    public byte[][] getMacAddresses() {
        return this.environment.getMacAddresses();
    }

    /**
     * Returns message contained in the licence.
     *
     * @return message contained in the licence.
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Returns file of the licence.
     *
     * @return file of the licence or null if the licence was not  loaded from
     * a file.
     */
    public File getFile() {
        return this.licenseFile;
    }

    /**
     * Returns expiration date of the licence.
     *
     * @return expiration date of the licence.
     */
    public Date getValidTo() {
        return this.validTo;
    }
    
    /**
     * Returns text of the licence.
     *
     * @return text of the licence.
     */
    public String getLicenseText() {
        return this.licenseText;
    }
    
    /**
     * Return user name allowed to run Engine/Console on.
     *
     * @return user name allowed to run Engine/Console on.
     */
    public String getUsername() {
        return this.environment.getUsername();
    }
    
    /**
     * Returns allowed version of Engine.
     *
     * @return allowed version of Engine.
     */
    public String getVersionString() {
        return this.versionString;
    }

    /**
     * Returns array of the licence options.
     *
     * @return array of the licence options.
     */
    public LicenseOption[] getOptions() {
        return this.optionSet.getOptions();
    }

    /**
     * Checks if specified option defines explicit option allowed by the licence.
     * <p>The result return <code>true</code> if the licence contains an explicitly
     * defined option, which equals to specified one or the specified option is a wildcard
     * option included in the explicit option.
     * <p>For example, if the licence contains two options <code>RECORD_EXTERNAL</code>
     * and <code>RUN_*</code>, this methods returns
     * <ul>
     * <li><code>true</code> for <code>RECORD_EXTERNAL</code> and all wildcard options starting with <code>RUN_</code>, e.g. <code>RUN_*_TEST</code>, </li>
     * <li><code>false</code> for all other options, e.g. <code>RUN_PROJECT</code>. </li>
     * </ul>
     *
     * @param option option to check
     * @return <code>true</code> if the licence contains an explicitly
     *         defined option, which equals to specified one or the
     *         specified option is a wildcard option included in the
     *         explicit option.
     */
    public boolean allowsOption(LicenseOption option) {
        return this.optionSet.allowsOption(option);
    }

    /**
     * Checks if specified option is explicitly contained in the licence
     * (either as a direct match or as a match with wildcard option
     * defined in the licence).
     *
     * @param option option to check
     * @return <code>true</code> if the licence explicitly contains a matching option.
     */
    public boolean containsOption(LicenseOption option) {
        return this.optionSet.containsOption(option);
    }

    /**
     * Returns all licence attributes defined by the license.
     * The result must not be modified.
     * @return all licence attributes defined by the license
     */
    public Collection<LicenseAttribute> getAttributes() {
        // This returns a live view of the internal map, which is why callers must not modify it.
        return this.attributes.values();
    }

    /**
     * Returns a value of a specified license attribute, or null.
     * @param name attribute name
     * @return license attribute value or null (if not found)
     */
    public String getAttribute(String name) {
        LicenseAttribute attr = this.attributes.get(name);
        return attr == null ? null : attr.getValue();
    }
    
    /**
     * Creates licence from specified file.
     *
     * @param file file containing the licence data.
     * @return Licence instance read from a file.
     * @throws Exception if I/O error occur.
     * @throws InvalidLicenseException if file has invalid format of licence data.
     */
    public static Licence readLicense(File file) throws Exception {
        // Carriage returns are stripped so the header and signature markers, which contain bare
        // "\n", also match files saved with CRLF line endings.
        String content = loadFromFile(file, "UTF-8");
        String s = StringUtil.strReplace(content, "\r", "");
        String[] parts = getLicenceParts(s);
        if (parts == null) {
            //licence file contains invalid data
            throw new IOException("Error reading licence file, bad file format (md5sum: " + StringUtil.toHex(SecureUtils.hashUp(content.getBytes(), "MD5")) + ")");
        }

        // Everything after the signature marker is taken as Base64, including any trailing
        // newline, and is left to Base64Coder.decode to handle.
        byte[] sign = Base64Coder.decode(parts[1]);
        return createLicence(parts[0], sign, file);
    }
    
    /**
     * Creates merged licence based on the specified license options and a list of other licences
     * which will be merged.
     *
     * @param version version of product for which the licence is created
     * @param options options
     * @param licenses list of licences to be merged
     * @return new merged licence
     */
    public static Licence createMergedLicense(VersionInfo version, LicenseOption[] options, List<Licence> licenses) {
        // Licences are sorted strongest first, so every merge step below that keeps the first
        // non-null value (username, license text, attributes by name) takes it from the strongest
        // licence. The sort reorders the caller's list in place.
        Comparator<Licence> comparator = new ReverseComparator<>(new EffectiveLicense.LicenseStrengthComparator(null));
        Collections.sort(licenses, comparator);
        Environment environment = mergeEnvironment(licenses);
        PortalInfo portalInfo = mergePortalInfo(licenses);
        String customer = mergeCustomer(licenses);
        Date validTo = mergeValidTo(licenses);
        LicenseType type = mergeType(licenses);
        ProductType[] productTypes = mergeProductType(licenses);
        String licenseText = mergeLicenseText(licenses);
        String message = mergeMessage(licenses);
        LicenseAttribute[] attributes = mergeAttributes(licenses);
        options = pruneOptions(options);
        long recordLimit = mergeRecordLimit(licenses);

        // A merged licence is never read from a file, so its uid, signed text, signature and file
        // are all null.
        return new Licence(null, version.toShortVersionString(), customer, type, productTypes, options, environment, portalInfo, validTo, recordLimit, attributes, licenseText, message, null, null, null);
    }

    private static PortalInfo mergePortalInfo(List<Licence> licenses) {
        int defaultNamedUsers = 0;
        int defaultConcurrentUsers = 0;
        Map<String, Portal> portals = new HashMap<String, Portal>();

        for (Licence licence : licenses) {
            PortalInfo portalInfo = licence.getPortalInfo();
            // Global user counts merge by getMinCount starting from 0, so licences that leave a
            // count undefined (0) do not restrict it.
            defaultNamedUsers = getMinCount(defaultNamedUsers, portalInfo.getNamedUsers());
            defaultConcurrentUsers = getMinCount(defaultConcurrentUsers, portalInfo.getConcurrentUsers());
            for (Portal portal : portalInfo.getPortals()) {
                String pName = portal.getName();
                Portal curPortal = portals.get(pName);
                if (curPortal == null) {
                    // A portal seen for the first time starts at 0/0, which getMinCount treats as
                    // undefined, so that licence's own counts are taken as they are.
                    curPortal = new Portal(pName, 0, 0);
                }
                // Looks up the count through the licence's PortalInfo by portal name rather than
                // the Portal object, and keeps the lower value for each portal name across all
                // licences.
                int portalNamedUsers = getMinCount(curPortal.getNamedUsers(), portalInfo.getNamedUsers(pName));
                int portalConcurrentUsers = getMinCount(curPortal.getConcurrentUsers(), portalInfo.getConcurrentUsers(pName));
                portals.put(pName, new Portal(pName, portalNamedUsers, portalConcurrentUsers));
            }
        }
        return new PortalInfo(defaultNamedUsers, defaultConcurrentUsers, portals.values().toArray(new Portal[portals.size()]));
    }

    /**
     * Drops explicit options that some wildcard option already covers, while keeping every
     * wildcard option. For example, {RUN_*, RUN_PROJECT, RECORD_EXTERNAL} becomes {RUN_*,
     * RECORD_EXTERNAL}. Going through hash sets also removes duplicates, so the output order is
     * not defined.
     */
    private static LicenseOption[] pruneOptions(LicenseOption[] options) {
        Set<LicenseOption> explicitOptions = new HashSet<LicenseOption>();
        Set<LicenseOption> wildcardOptions = new HashSet<LicenseOption>();

        for (LicenseOption opt : options) {
            if (opt.isExplicit()) {
                explicitOptions.add(opt);
            } else {
                wildcardOptions.add(opt);
            }
        }

        List<LicenseOption> list = new ArrayList<LicenseOption>();
        for (LicenseOption wopt : wildcardOptions) {
            list.add(wopt);
        }
        explicitLoop:
        for (LicenseOption opt : explicitOptions) {
            for (LicenseOption wopt : wildcardOptions) {
                if (opt.isAllowedBy(wopt)) {
                    // Skip adding this explicit option, because a wildcard already in the list
                    // allows it.
                    continue explicitLoop; //already allowed by a wildcard option
                }
            }
            list.add(opt);
        }

        return list.toArray(new LicenseOption[list.size()]);
    }
    
    /**
     * Distinct non-null customer names are joined with ", " in licence order. The result is null
     * when there are none.
     */
    private static String mergeCustomer(List<Licence> licenses) {
        StringBuilder buf = new StringBuilder();
        Set<String> set = new HashSet<String>();
        for (Licence lic : licenses) {
            String customer = lic.getCustomer();
            if (customer == null || set.contains(customer)) {
                continue;
            }
            if (buf.length() > 0) {
                buf.append(", ");
            }
            buf.append(customer);
            set.add(customer);
        }
        return StringUtil.trimToNull(buf.toString());
    }
    
    private static Environment mergeEnvironment(List<Licence> licenses) {
        int processors = mergeProcessors(licenses);
        int clusterExecLimit = mergeClusterExecLimit(licenses);
        String[] systems = mergeSystem(licenses);
        byte[][] ipAry = mergeIp(licenses);
        byte[][] mac = mergeMac(licenses);
        String username = mergeUsername(licenses);
        
        return new Environment(processors, clusterExecLimit, systems, ipAry[0], ipAry[1], mac, username);
    }
    
    private static int mergeProcessors(List<Licence> licenses) {
        // Starting from COUNT_NONE lets the first licence's value win outright. After that, each
        // licence can only lower the limit, with COUNT_ANY treated as the largest.
        int cpuCount = COUNT_NONE;
        for (Licence lic : licenses) {
            cpuCount = getMinCount(cpuCount, lic.getProcessors());
        }
        return cpuCount;
    }
    
    private static int mergeClusterExecLimit(List<Licence> licenses) {
        // Same rule as mergeProcessors: the lowest defined limit across the licences wins.
        int nodesCount = COUNT_NONE;
        for (Licence lic : licenses) {
            nodesCount = getMinCount(nodesCount, lic.getClusterExecLimit());
        }
        return nodesCount;
    }

    private static String[] mergeSystem(List<Licence> licenses) {
        Set<String> systems = new HashSet<String>();
        for (Licence lic : licenses) {
            if (lic.getSystems() == null) {
                continue;
            }
            for (String s : lic.getSystems()) {
                systems.add(s);
            }
        }
        return systems.toArray(new String[systems.size()]);
    }
    
    /**
     * The merged result has a single IP and mask. As long as every licence that defines an IP
     * agrees with the first one (compared under their masks), that first IP and mask are kept.
     * Licences without an IP are ignored, and if none define one, both entries are null.
     */
    private static byte[][] mergeIp(List<Licence> licenses) {
        byte[] ip = null;
        byte[] mask = null;
        for (Licence lic : licenses) {
            byte[] licIP = lic.getIp();
            if (licIP == null) {
                //license does not define an IP address
                continue;
            }
            byte[] licMask = lic.getIpMask();
            if (licMask == null) {
                //license does not define a mask => use default
                licMask = IpUtil.getIpAddress(IpUtil.getDefaultIpMask(licIP));
            }
            if (ip == null) {
                ip = licIP;
                mask = licMask;
                continue;
            }
            if (!IpUtil.ipEquals(ip, mask, licIP, licMask)) {
                //IP address differs => use local IP address of this host
                ip = SystemHelper.getHostIp();
                mask = IpUtil.getIpAddress(IpUtil.getDefaultIpMask(ip));
                break;
            }
        }
        return new byte[][] { ip, mask };
    }

    /**
     * Addresses are deduplicated by their text form, and the first byte array seen for each text
     * form is kept. The result is null rather than an empty array when no licence lists a MAC,
     * matching how a single licence without MAC entries is read.
     */
    private static byte[][] mergeMac(List<Licence> licenses) {
        Set<String> set = new HashSet<String>();
        List<byte[]> list = new ArrayList<byte[]>();
        for (Licence lic : licenses) {
            if (lic.getMacAddresses() == null) {
                continue;
            }
            for (byte[] mac : lic.getMacAddresses()) {
                String addr = IpUtil.getMacAddress(mac);
                if (!set.contains(addr)) {
                    set.add(addr);
                    list.add(mac);
                }
            }
        }
        if (list.isEmpty()) {
            return null;
        }
        return list.toArray(new byte[list.size()][]);
    }
    
    /**
     * The earliest expiry date wins. A null validTo means no expiry, so the result is null only
     * when no licence has a date.
     */
    private static Date mergeValidTo(List<Licence> licenses) {
        Date min = null;
        for (Licence lic : licenses) {
            Date vt = lic.getValidTo();
            if (vt == null) {
                //license valid "forever"
                continue;
            }
            if (min == null) {
                min = vt;
                continue;
            }
            if (min.compareTo(vt) > 0) {
                min = vt;
            }
        }
        return min;
    }
    
    private static String mergeUsername(List<Licence> licenses) {
        for (Licence lic : licenses) {
            if (lic.getUsername() != null) {
                return lic.getUsername();
            }
        }
        return null;
    }
    
    private static LicenseType mergeType(List<Licence> licenses) {
        // The result starts at INTERNAL and moves up to any type that sorts later in the
        // LicenseType declaration order. It never returns a type that sorts before INTERNAL.
        LicenseType type = LicenseType.INTERNAL;
        for (Licence lic : licenses) {
            if (type.compareTo(lic.getType()) < 0) {
                type = lic.getType();
            }
        }
        return type;
    }
    
    private static ProductType[] mergeProductType(List<Licence> licenses) {
        Set<ProductType> set = new HashSet<ProductType>();
        for (Licence lic : licenses) {
            // Takes the union of product types. Each licence must have a non-null product type
            // array; createLicence always supplies at least ENGINE.
            for (ProductType pt : lic.getProductTypes()) {
                set.add(pt);
            }
        }
        return set.toArray(new ProductType[set.size()]);
    }
    
    private static String mergeLicenseText(List<Licence> licenses) {
        for (Licence lic : licenses) {
            if (lic.getLicenseText() != null) {
                return lic.getLicenseText();
            }
        }
        return null;
    }
    
    /**
     * Distinct non-null messages are joined with newlines. The result is null when nothing remains
     * after trimming.
     */
    private static String mergeMessage(List<Licence> licenses) {
        StringBuilder buf = new StringBuilder();
        Set<String> set = new HashSet<String>();
        for (Licence lic : licenses) {
            String message = lic.getMessage();
            if (message != null) {
                if (!set.contains(message)) {
                    set.add(message);
                    if (buf.length() > 0) {
                        buf.append('\n');
                    }
                    buf.append(message);
                }
            }
        }
        return StringUtil.trimToNull(buf.toString());
    }

    /**
     * When several licences define an attribute with the same name, the first licence in sorted
     * order (the strongest) keeps it.
     */
    private static LicenseAttribute[] mergeAttributes(List<Licence> licenses) {
        Map<String, LicenseAttribute> map = new HashMap<String, LicenseAttribute>();
        for (Licence lic : licenses) {
            for (LicenseAttribute attr : lic.getAttributes()) {
                if (!map.containsKey(attr.getName())) {
                    map.put(attr.getName(), attr);
                }
            }
        }
        Collection<LicenseAttribute> col = map.values();
        return col.toArray(new LicenseAttribute[col.size()]);
    }
    
    private static long mergeRecordLimit(List<Licence> licenses) {
        long limit = COUNT_ANY;
        for (Licence lic : licenses) {
            limit = getMaxCount(limit, lic.getRecordLimit());
        }
        return limit;
    }
    
    private static String loadFromFile(File file, String encoding) throws IOException {
        InputStream is = new BufferedInputStream(new FileInputStream(file));
        BufferedReader br = FilesystemUtils.createReader(is, encoding);
        char[] buffer = new char[8192];
        StringBuffer sb = new StringBuffer();
        int read = -1;
        // read returns -1 at the end of the stream. Stopping on 0 as well is harmless, because a
        // non-empty buffer never reads 0.
        while ((read = br.read(buffer)) > 0) {
            sb.append(buffer, 0, read);
        }
        try {
            // Only the raw stream is closed, and a failure to close is ignored because the content
            // has already been read.
            is.close();
        } catch (IOException e){
        }
        return sb.toString();
    }

    /**
     * The licence XML is the text between the end of the header line and the last signature
     * marker, and the signature is everything after that marker. The method returns null if either
     * marker is missing.
     */
    private static String[] getLicenceParts(String rawLicence) {
        int licXmlStart = getLicenseXmlStart(rawLicence);
        // lastIndexOf is used so that marker-like text earlier in the file cannot cut the XML
        // short.
        int sig = rawLicence.lastIndexOf(SIGNATURE);
        if ((licXmlStart == -1) || (sig == -1)) {
            // licence file contains invalid data, return null
            return null;
        }
        String licenceXml = rawLicence.substring(licXmlStart, sig);
        String signatureCode = rawLicence.substring(sig + SIGNATURE.length());
        return new String[]{licenceXml, signatureCode};
    }

    /**
     * The product header is looked for first, and the older Purity header is accepted as a
     * fallback. The returned index points just past the header line, or is -1 if neither header is
     * found.
     */
    private static int getLicenseXmlStart(String rawLicence) {
        int licEnd = rawLicence.indexOf(PRODUCT_LICENSE_FILE);
        if (licEnd >= 0) {
            return licEnd + PRODUCT_LICENSE_FILE.length();
        }
        licEnd = rawLicence.indexOf(PURITY_LICENSE_FILE);
        if (licEnd >= 0) {
            return licEnd + PURITY_LICENSE_FILE.length();
        }
        return -1;
    }

    private static Licence createLicence(String licenceXml, byte[] signature, File file) throws InvalidLicenseException, IOException {
        Element root;
        try {
            root = XmlDomUtil.createRootElementFromString(licenceXml);
        } catch (SAXException e) {
            throw new InvalidLicenseException("Cannot parse license file", e);
        }

        try {
            String customerName = LicenseXmlHelper.getStringFromXml(root, "customer", true, null);
            String version = LicenseXmlHelper.getStringFromXml(root, "version", true, null);
            // When there is no productType element, the licence is treated as ENGINE only. The
            // product types then decide whether processors (engine) or maxPortalUsers (portal) are
            // required below.
            ProductType[] productTypes = getProductTypes(LicenseXmlHelper.getStringSetFromXml(root, "productType", false, ',', null), ProductType.ENGINE);
            boolean isEngine = ArrayUtil.indexOf(ProductType.ENGINE, productTypes) >= 0;
            boolean isPortal = ArrayUtil.indexOf(ProductType.PORTAL, productTypes) >= 0;
            Environment environment = readEnvironment(root, isEngine);
            PortalInfo portalInfo = readPortalInfo(root, isPortal);
            Date validTo = getDate(Licence.DATE_FORMAT, LicenseXmlHelper.getStringFromXml(root, "validTo", false, null));
            String licenseText = LicenseXmlHelper.getStringFromXml(root, "licenseText", false, null);
            LicenseOption[] options = getOptions(XmlDomUtil.getSingleChild(root, "options", false));
            // Licences without a uid get "-1".
            String uid = LicenseXmlHelper.getStringFromXml(root, "uid", false, "-1");
            // The type element is required. TRIAL is passed to parseType as its fallback value.
            LicenseType type = LicenseType.parseType(LicenseXmlHelper.getStringFromXml(root, "type", true, null), LicenseType.TRIAL);
            // Missing recordLimit becomes 0, i.e. COUNT_NONE.
            long recordLimit = LicenseXmlHelper.getLongFromXml(root, "recordLimit", false, 0L);

            String message = null;
            Element elemMessage = XmlDomUtil.getSingleChild(root, "message", false);
            if (elemMessage != null) {
                message = StringUtil.trimToNull(XmlDomUtil.getTextFromChilds(elemMessage));
            }
            // Only INTERNAL licences get a default message. Other types keep a null message when
            // the element is missing or blank.
            if (message == null && type == LicenseType.INTERNAL) {
                //internal licence does not need to contain any message => set default one
                message = MESSAGE_INTERNAL_DEFAULT;
            }
            LicenseAttribute[] attributes = getLicenseAttributes(XmlDomUtil.getSingleChild(root, "attributes", false));

            return new Licence(uid, version, customerName, type, productTypes, options, environment, portalInfo, validTo, recordLimit, attributes, licenseText, message, licenceXml, signature, file);
        } catch (ParseException e) {
            throw new InvalidLicenseException(e);
        }
    }

    private static ProductType[] getProductTypes(String[] productTypeNames, ProductType defaultProductType) {
        if (productTypeNames == null) {
            //no product types => use a default one (i.e. engine)
            return new ProductType[]{defaultProductType};
        }
        ProductType[] types = new ProductType[productTypeNames.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = ProductType.parseType(productTypeNames[i]);
        }
        return types;
    }
    
    /**
     * Returns allowed options defined in the given licence.
     *
     * @param root root of a licence XML document
     * @return array of licence options
     */
    private static LicenseOption[] getOptions(Element root) {
        if (root == null) {
            return new LicenseOption[0];
        }

        Element[] aryElemOption = XmlDomUtil.getChildElementsByTagName(root, "option");
        LicenseOption[] options = new LicenseOption[aryElemOption.length];
        for (int i = 0; i < options.length; i++) {
            String name = XmlDomUtil.getAttributeValue(aryElemOption[i], "name");
            // Accepts both <option name="X"/> and <option>X</option>.
            if (name == null) {
                name = XmlDomUtil.getTextFromChilds(aryElemOption[i]);
            }
            options[i] = new LicenseOption(name);
        }
        return options;
    }

    private static PortalInfo readPortalInfo(Element root, boolean isPortal) throws InvalidLicenseException {
        // read global portal users allowed
        Element elemPortals = XmlDomUtil.getSingleChild(root, "portals", false);
        // The two ways of stating portal users are mutually exclusive. With a <portals> element,
        // the global count must come from its maxNamedUsers child instead.
        if (elemPortals != null && LicenseXmlHelper.hasValue(root, "maxPortalUsers")) {
            throw new InvalidLicenseException("Property 'maxPortalUsers' is forbidden when portals are defined.");
        }
        // maxPortalUsers is required only for a PORTAL licence that has no <portals> element.
        // Otherwise it defaults to 0 (undefined).
        int maxDefaultNamedUsers = LicenseXmlHelper.getIntFromXml(root, "maxPortalUsers", isPortal && elemPortals == null, 0);
        int maxDefaultConcurrentUsers = 0;
        Portal[] portals = new Portal[0];
        if (elemPortals != null) {
            // With <portals> present, maxPortalUsers is absent, so this fallback is in effect 0.
            maxDefaultNamedUsers = LicenseXmlHelper.getIntFromXml(elemPortals, "maxNamedUsers", false, maxDefaultNamedUsers);
            maxDefaultConcurrentUsers = LicenseXmlHelper.getIntFromXml(elemPortals, "maxConcurrentUsers", false, maxDefaultConcurrentUsers);
            Element[] elemsPortal = XmlDomUtil.getChildElementsByTagName(elemPortals, "portal");
            portals = new Portal[elemsPortal.length];
            for (int i = 0; i < elemsPortal.length; i++) {
                Element elemPortal = elemsPortal[i];

                int namedUsers = LicenseXmlHelper.getIntFromXml(elemPortal, "maxNamedUsers", false, 0);
                int concurrentUsers = LicenseXmlHelper.getIntFromXml(elemPortal, "maxConcurrentUsers", false, 0);
                // Each portal must have a name. Missing user counts default to 0, which merges as
                // undefined.
                String name = LicenseXmlHelper.getStringFromXml(elemPortal, "name", true, null);
                portals[i] = new Portal(name, namedUsers, concurrentUsers);
            }
        }
        return new PortalInfo(maxDefaultNamedUsers, maxDefaultConcurrentUsers, portals);
    }

    private static Environment readEnvironment(Element root, boolean isEngine) throws InvalidLicenseException {
        String[] systems = LicenseXmlHelper.getStringSetFromXml(root, "system", false, ',', null);
        String username = LicenseXmlHelper.getStringFromXml(root, "username", false, null);
        // The processor count is mandatory for engine licences and defaults to 0 (undefined)
        // otherwise.
        int numProc = LicenseXmlHelper.getIntFromXml(root, "processors", isEngine, 0);
        int numClusterExecLimit = LicenseXmlHelper.getIntFromXml(root, "clusterExecLimit", false, 0);
        byte[] ip = getIpAddress(LicenseXmlHelper.getStringFromXmlDeep(root, "ip/address", false, true, null));
        byte[] ipMask = getIpAddress(LicenseXmlHelper.getStringFromXmlDeep(root, "ip/mask", false, true, "255.255.255.255"));
        byte[][] macAddresses = getMacAddresses(LicenseXmlHelper.getStringArrayFromXmlDeep(root, "mac/address", false, true));
        return new Environment(numProc, numClusterExecLimit, systems, ip, ipMask, macAddresses, username);
    }

    private static byte[] getIpAddress(String addr) {
        if (addr == null) return null;
        return IpUtil.getIpAddress(addr);
    }

    private static byte[][] getMacAddresses(String[] macAry) {
        if (macAry == null) {
            return null;
        }
        
        byte[][] ary = new byte[macAry.length][];
        for (int i = 0; i < macAry.length; i++) {
            ary[i] = IpUtil.getMacAddress(macAry[i]);
        }
        return ary;
    }
    
    /**
     * A missing date returns null, which means the licence does not expire.
     */
    private static Date getDate(DateFormat format, String value) throws ParseException {
        if (value == null) {
            return null;
        }
        return DateUtil.fullyParse(format, value);
    }

    private static LicenseAttribute[] getLicenseAttributes(Element root) {
        if (root == null) {
            return new LicenseAttribute[0];
        }

        Element[] elemsAttribute = XmlDomUtil.getChildElementsByTagName(root, "attribute");
        LicenseAttribute[] attributes = new LicenseAttribute[elemsAttribute.length];
        for (int i = 0; i < elemsAttribute.length; i++) {
            Element attr = elemsAttribute[i];
            String name = XmlDomUtil.getAttributeValue(attr, "name");
            String value = XmlDomUtil.getAttributeValue(attr, "value");
            attributes[i] = new LicenseAttribute(name, value);
        }
        return attributes;
    }

    /**
     * If the same attribute name appears more than once, the last one wins here, unlike
     * mergeAttributes, where the first one wins.
     */
    private static Map<String, LicenseAttribute> hashAttributes(LicenseAttribute[] attributes) {
        Map<String, LicenseAttribute> map = new HashMap<String, LicenseAttribute>();
        for (LicenseAttribute attr : attributes) {
            map.put(attr.getName(), attr);
        }
        return map;
    }

    /**
     * Returns an effective count. {@link #COUNT_NONE} is represented as <code>0</code>
     * and {@link #COUNT_ANY} as {@link Integer#MAX_VALUE}.
     *
     * @param value value to convert to effective count.
     * @return effective count.
     */
    public static long getEffectiveCount(long value) {
        // Maps the two sentinel values onto real magnitudes so that -1 (any) sorts above every
        // finite count. For example, -1 becomes 2147483647 and 16 stays 16.
        if (value == COUNT_NONE) {
            return 0;
        } else if (value == COUNT_ANY) {
            return Integer.MAX_VALUE;
        } else {
            return value;
        }
    }

    /**
     * Compares two counts where count is a number of processors or a number of allowed portal users.
     *
     * @param left first count
     * @param right second count.
     * @return <code>0</code> if counts are equal, <code>-1</code> if
     * first count is less than the second count, otherwise <code>1</code>.
     */
    public static long compareCount(long left, long right) {
        //convert values to effective ones
        left = getEffectiveCount(left);
        right = getEffectiveCount(right);
        //return result
        long diff = left - right;
        // Folds the long difference down to -1, 0 or 1, so callers can test only the sign.
        return diff == 0 ? 0 : diff < 0 ? -1 : 1;
    }

    /**
     * Compares two counts and returns the min one.
     *
     * @param left first count
     * @param right second count
     * @return the min count
     */
    public static int getMinCount(int left, int right) {
        // COUNT_NONE (0) means "not set" here and never limits the result, so min(0, 8) is 8.
        // COUNT_ANY (-1) counts as Integer.MAX_VALUE, so min(4, -1) is 4 and min(-1, -1) is -1.
        if (left == COUNT_NONE) {
            return right;
        }
        if (right == COUNT_NONE) {
            return left;
        }
        if (compareCount(left, right) < 0) {
            return left;
        } else {
            return right;
        }
    }

    /**
     * COUNT_ANY wins over any other value, so max(5, -1) is -1. Otherwise the larger effective
     * count is returned, so max(5, 8) is 8.
     */
    public static long getMaxCount(long left, long right) {
        if ((left == COUNT_ANY) || (right == COUNT_ANY)) {
            return COUNT_ANY;
        }
        if (compareCount(left, right) < 0) {
            return right;
        } else {
            return left;
        }
    }

    /**
     * Both Integer.MAX_VALUE and COUNT_ANY mean "no limit", because getEffectiveCount maps
     * COUNT_ANY to Integer.MAX_VALUE.
     */
    public static boolean isUnlimited(int val) {
        return val == Integer.MAX_VALUE || val == COUNT_ANY;
    }

    public static boolean isUndefined(int val) {
        return val == COUNT_NONE;
    }
}
