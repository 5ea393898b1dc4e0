package com.garnolor.dqc.tasks.addresses.ruian.provider;

import com.garnolor.dqc.commons.getopt.Getopt;
import com.garnolor.dqc.commons.getopt.GetoptException;
import com.garnolor.dqc.commons.util.Semaphore;
import com.garnolor.dqc.commons.util.ThreadSafeSimpleDateFormat;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.tasks.addresses.ruian.data.RuianFiles;
import com.garnolor.dqc.tasks.addresses.ruian.header.IRuianHeader;
import com.garnolor.dqc.tasks.addresses.ruian.tools.NamingUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Provider for RUIAN database.
 */
public class RuianProvider extends AbstractProvider {

	public static final ThreadSafeSimpleDateFormat DF_YYYY_MM_DD = new ThreadSafeSimpleDateFormat("yyyy-MM-dd");
	public static final ThreadSafeSimpleDateFormat DF_YYYYMMDD = new ThreadSafeSimpleDateFormat("yyyyMMdd");
	public static final ThreadSafeSimpleDateFormat DF_ddMMYYYY = new ThreadSafeSimpleDateFormat("dd.MM.yyyy");

	/**
	 * Address of the RUIAN link list; the system property dqc.ruian.url points it elsewhere.
	 */
	private final String urlAddress = System.getProperty("dqc.ruian.url", "https://vdp.cuzk.cz/vdp/ruian/vymennyformat/seznamlinku");

	private static final String ARG_VALIDITY = "validity";
	private static final String ARG_SINCE = "since";
	private static final String ARG_TERRITORIAL_ELEMS = "territorialElems";
	private static final String ARG_DATA_SET = "data";
	private static final String ARG_TERRITORY = "territory";

	private static final String HTML_HREF = "href=";
	private static final String HTML_LINK = "http://vdp.cuzk.cz/vymenny_format/";

	/**
	 * Each weight is a distinct bit, so several values can be OR-ed into a single int mask and
	 * tested with '&'.
	 */
	public enum Validity {
		VALID(1), HISTORIC(2);

		private int weight;

		private Validity(int w) {
			weight = w;
		}

		/**
		 * Gets weight.
		 *
		 * @return the weight
		 */
		public int getWeight() {
			return weight;
		}
	}

	/**
	 * The weights are powers of two so any combination fits in one int mask, e.g. BASIC and FLAGS
	 * give 1 | 8 = 9.
	 */
	public enum DataSet {
		BASIC(1), GEN_BORDERS(2), ORIG_BORDERS(4), FLAGS(8);

		private int weight;

		private DataSet(int w) {
			weight = w;
		}

		/**
		 * Gets weight.
		 *
		 * @return the weight
		 */
		public int getWeight() {
			return weight;
		}
	}

	public enum TerritoryConstraint {
		COUNTRY, COUNTY, EXT_CITY, CITY
	}

	/**
	 * List of all query parameters.
	 */
	private List<RuianQueryInfo> queryInfos = new ArrayList<>();

	/**
	 * List of all link result.
	 */
	private List<String> links = new ArrayList<>();

	/**
	 * Released by runInit once every query's links are collected; getFiles blocks on it until
	 * then.
	 */
	private Semaphore linksReadySem = new Semaphore();

	// consts
	private static final String PARAM_VALIDITY = "vf.pu";
	/**
	 * Name for the companion entry that getValidityQuery writes after each validity value.
	 */
	private static final String _PARAM_VALIDITY = "_" + PARAM_VALIDITY;

	private static final String PARAM_SINCE = "vf.cr";
	private static final String PARAM_SINCE_DATE = "vf.pd";
	private static final String PARAM_TERR_ELEM = "vf.up";
	private static final String PARAM_DATA_SET = "vf.ds";
	private static final String _PARAM_DATA_SET = "_vf.vu";
	private static final String PARAM_TERRITORY = "vf.uo";
	private static final String PARAM_TERRITORY_CODE_CNTY = "vc.kod";
	private static final String PARAM_TERRITORY_CODE_ECITY = "op.kod";
	private static final String PARAM_TERRITORY_CODE_CITY = "ob.kod";

	private static void appendValue(StringBuilder builder, String opt) {
		appendValue(builder, opt, null);
	}

	private static void appendValue(StringBuilder builder, String opt, Object value) {

		// An empty or null section adds nothing, not even a separator, so a query part that
		// returns "" leaves no stray '&'.
		if ((opt == null) || (opt.length() == 0)) {
			return;
		}
		// '&' only goes between entries, never before the first one.
		if (builder.length() > 0) {
			builder.append('&');
		}
		builder.append(opt);
		if (value != null) {
			builder.append('=');
			builder.append(value);
		}
	}

	/**
	 * Builds the request query string for specific data.
	 * 
	 * @param queryInfo
	 *            setup info
	 * @return request query string
	 */
	private String generateRequest(RuianQueryInfo queryInfo) {
		StringBuilder str = new StringBuilder();

		// The section order sets the parameter order in the request.
		appendValue(str, getValidityQuery(queryInfo));
		appendValue(str, getTimeScopeAndBatchTypeQuery(queryInfo));
		appendValue(str, getTerritoryElemsQuery(queryInfo));
		appendValue(str, getDataSetQuery(queryInfo));
		appendValue(str, getTerritoryConstraintQuery(queryInfo));

		// The validity section always writes its two companion entries, so str is never empty here
		// and this '&' always follows an earlier entry.
		str.append('&');
		str.append("search=Vyhledat");

		return str.toString();
	}

	/**
	 * Gets validity query.
	 * 
	 * @param queryInfo
	 *            query info
	 * @return validity query
	 */
	private String getValidityQuery(RuianQueryInfo queryInfo) {
		StringBuilder str = new StringBuilder();

		// A flag is sent only if its bit is in the mask, but the companion "on" entry after it is
		// written every time, in a fixed order.
		if ((queryInfo.validity & Validity.VALID.getWeight()) > 0) {
			appendValue(str, PARAM_VALIDITY, "S");
		}
		// With validity 3 (VALID and HISTORIC) the section reads
		// "vf.pu=S&_vf.pu=on&vf.pu=H&_vf.pu=on"; with 1 the "H" entry is dropped and both "on"
		// entries stay.
		appendValue(str, _PARAM_VALIDITY, "on");
		if ((queryInfo.validity & Validity.HISTORIC.getWeight()) > 0) {
			appendValue(str, PARAM_VALIDITY, "H");
		}
		appendValue(str, _PARAM_VALIDITY, "on");

		return str.toString();
	}

	/**
	 * Gets time scope query.
	 * 
	 * @param queryInfo
	 *            query info
	 * @return time scope query
	 */
	private String getTimeScopeAndBatchTypeQuery(RuianQueryInfo queryInfo) {
		StringBuilder str = new StringBuilder();

		// With no batch type set, a since date selects "Z" and its absence selects "U"; a set
		// batch type overrides that, and only ADD maps to "Z".
		String effBatchType = queryInfo.since != null ? "Z" : "U";

		if (queryInfo.batchType != null) {
			effBatchType = (queryInfo.batchType == IRuianHeader.BatchType.ADD) ? "Z" : "U";
		}

		appendValue(str, PARAM_SINCE, effBatchType);
		// The since date is sent only with "Z", in dd.MM.yyyy form, e.g. 1 Oct 2012 becomes
		// "01.10.2012"; with "U" it is still used later to filter the returned links.
		if (effBatchType.equals("Z") && (queryInfo.since != null)) {
			appendValue(str, PARAM_SINCE_DATE, DF_ddMMYYYY.format(queryInfo.since));
		}

		return str.toString();
	}

	/**
	 * Gets territorial elements query.
	 * 
	 * @param queryInfo
	 *            query info
	 * @return territorial elements query
	 */
	private String getTerritoryElemsQuery(RuianQueryInfo queryInfo) {
		// An ADD batch sends no territorial element, so the switch below is reached only for other
		// batch types.
		if (queryInfo.batchType == IRuianHeader.BatchType.ADD) {
			return "";
		}

		StringBuilder str = new StringBuilder();

		// Only COUNTRY and CITY are mapped; any other element fails the whole request.
		switch (queryInfo.territoryElems) {
			case COUNTRY:
				appendValue(str, PARAM_TERR_ELEM, "ST");
				break;
			case CITY:
				appendValue(str, PARAM_TERR_ELEM, "OB");
				break;
			default:
				throw new RuntimeException("Unknown territorial element.");
		}

		return str.toString();
	}

	/**
	 * Gets data set query.
	 * 
	 * @param queryInfo
	 *            query info
	 * @return data set query
	 */
	private String getDataSetQuery(RuianQueryInfo queryInfo) {
		StringBuilder str = new StringBuilder();

		// Exactly one of "Z" or "K" is always written first, depending on the BASIC bit.
		if ((queryInfo.dataSet & DataSet.BASIC.getWeight()) > 0) {
			appendValue(str, PARAM_DATA_SET, "Z");
		} else {
			appendValue(str, PARAM_DATA_SET, "K");
		}
		appendValue(str, _PARAM_DATA_SET, "on");
		// Each optional bit adds its value, while the companion "on" entry follows every slot
		// regardless, e.g. mask 9 gives Z, on, on, on, O, on.
		if ((queryInfo.dataSet & DataSet.GEN_BORDERS.getWeight()) > 0) {
			appendValue(str, PARAM_DATA_SET, "G");
		}
		appendValue(str, _PARAM_DATA_SET, "on");
		if ((queryInfo.dataSet & DataSet.ORIG_BORDERS.getWeight()) > 0) {
			appendValue(str, PARAM_DATA_SET, "H");
		}
		appendValue(str, _PARAM_DATA_SET, "on");
		if ((queryInfo.dataSet & DataSet.FLAGS.getWeight()) > 0) {
			appendValue(str, PARAM_DATA_SET, "O");
		}
		appendValue(str, _PARAM_DATA_SET, "on");

		return str.toString();
	}

	/**
	 * Gets territorial constraint query.
	 * 
	 * @param queryInfo
	 *            query info
	 * @return territorial constraint query
	 */
	private String getTerritoryConstraintQuery(RuianQueryInfo queryInfo) {
		// A constraint is sent only when the elements are not COUNTRY and the batch is not ADD;
		// otherwise the section is empty and skipped.
		if ((queryInfo.territoryElems == IRuianHeader.TerritoryElems.COUNTRY)
				|| (queryInfo.batchType == IRuianHeader.BatchType.ADD)) {
			return "";
		}

		StringBuilder str = new StringBuilder();

		switch (queryInfo.territoryConstraint) {
			case COUNTRY:
				appendValue(str, PARAM_TERRITORY, "A");
				break;
			case COUNTY:
				appendValue(str, PARAM_TERRITORY, "V");
				// The code comes from setTerritoryConstraint, which stores 0 for COUNTRY and the
				// given code for the others.
				appendValue(str, PARAM_TERRITORY_CODE_CNTY, queryInfo.territoryConstraintCode);
				break;
			case EXT_CITY:
				appendValue(str, PARAM_TERRITORY, "OP");
				appendValue(str, PARAM_TERRITORY_CODE_ECITY, queryInfo.territoryConstraintCode);
				break;
			case CITY:
				appendValue(str, PARAM_TERRITORY, "O");
				appendValue(str, PARAM_TERRITORY_CODE_CITY, queryInfo.territoryConstraintCode);
				break;
			default:
				throw new RuntimeException("Unknown territorium.");
		}

		return str.toString();
	}

	/**
	 * Latest RUIAN snapshot
	 * 
	 * @return Date of the latest RUIAN snapshot
	 * @throws IOException
	 */
	public Date getLastSnapshotDate() throws IOException {
		// Uses a FULL, COUNTRY-wide query with no since date, so every returned link is kept; this
		// runs synchronously and does not touch the queued queries or the links field.
		RuianQueryInfo query =
				createQueryInfo(
						"Getting latest snapshot",
						createSnapshotOptions(IRuianHeader.TerritoryElems.COUNTRY,
								TerritoryConstraint.COUNTRY, -1, null), IRuianHeader.TerritoryElems.COUNTRY);

		List<String> links = queryLinks(query.name, generateRequest(query), null);

		RuianFiles files = RuianFiles.createFromUrls(links);

		return files.getLastSnapshotDate();
	}

	/**
	 * Creates RuianProviderOptions for an update batch
	 * 
	 * @param d date to search by
	 * @return RuianProviderOptions of update, null if no date is given
	 */
	public static RuianProviderOptions createUpdateOptions(Date d) {
		// A null result passes through addSetup as success without adding a query.
		if (d == null) {
			return null;
		}

		RuianProviderOptions options = new RuianProviderOptions();
		options.setBatchType(IRuianHeader.BatchType.ADD);
		options.setDataset(new DataSet[] {DataSet.BASIC});
		// Writes back the options' own current folder, so the default stays as it was.
		options.setDownloadFolder(options.getDownloadFolder());
		options.setSince(d);
		options.setTerritoryElems(IRuianHeader.TerritoryElems.COUNTRY);
		options.setTerritoryConstraint(TerritoryConstraint.COUNTRY);
		// -1 is passed on, but setTerritoryConstraint stores 0 for COUNTRY.
		options.setTerritoryConstraintCode(-1);
		options.setValidity(new Validity[] {Validity.VALID});

		return options;
	}

	/**
	 * Creates RuianProviderOptions for full snapshot
	 * 
	 * @param te territory elems
	 * @param tc territory constraint
	 * @param code territory constraint code
	 * @param d date to search by
	 * @return RuianProviderOptions of snapshot
	 */
	public static RuianProviderOptions createSnapshotOptions(IRuianHeader.TerritoryElems te, TerritoryConstraint tc,
			int code, Date d) {
		RuianProviderOptions options = new RuianProviderOptions();

		options.setBatchType(IRuianHeader.BatchType.FULL);
		options.setDataset(new DataSet[] {DataSet.BASIC});
		options.setDownloadFolder(options.getDownloadFolder());
		options.setSince(d);
		options.setTerritoryElems(te);
		options.setTerritoryConstraint(tc);
		options.setTerritoryConstraintCode(code);
		options.setValidity(new Validity[] {Validity.VALID});
		return options;
	}

	/**
	 * Prepares query info and adds it to the queries.
	 * 
	 * @return false if parsing failed
	 */
	public boolean addSetup(String name, RuianProviderOptions options) {
		// Missing options count as success with nothing queued.
		if (options == null) {
			return true;
		}

		IRuianHeader.TerritoryElems elems = options.getTerritoryElems();
		RuianQueryInfo info = createQueryInfo(name, options, elems);
		if (info == null) {
			return false;
		}
		queryInfos.add(info);
		// A download folder switches off decompression for the whole provider, not only for this
		// query.
		if (options.getDownloadFolder() != null) {
			decompress = false;
		}

		return true;
	}

	@Override
	public boolean setup(String[] inputs) {
		try {
			// Parse errors are printed and reported as false.
			return setup(parseOptions(inputs));
		} catch (GetoptException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean setup(RuianProviderOptions options) {
		try {
			return addSetup("default", options);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Creates ruian request info.
	 * 
	 * @return request info, null if an option is invalid
	 */
	private RuianQueryInfo createQueryInfo(String name, RuianProviderOptions options, IRuianHeader.TerritoryElems elems) {
		// Steps run in order and the first failing one makes the whole result null; elems is
		// stored unchecked.
		RuianQueryInfo queryInfo = new RuianQueryInfo(name);

		queryInfo.territoryElems = elems;

		if (!processValidity(queryInfo, options.getValidity())) {
			return null;
		}
		if (!processSince(queryInfo, options.getSince())) {
			return null;
		}

		if (!processBatchType(queryInfo, options.getBatchType())) {
			return null;
		}

		if (!processDataSet(queryInfo, options.getDataset())) {
			return null;
		}
		if (!processTerritoryConstraint(queryInfo, options.getTerritoryConstraint(),
				options.getTerritoryConstraintCode())) {
			return null;
		}
		return queryInfo;
	}

	private RuianProviderOptions parseOptions(String[] inputs) throws GetoptException {
		RuianProviderOptions options = new RuianProviderOptions();
		Getopt.getopt(inputs, options);
		return options;
	}

	private boolean processValidity(RuianQueryInfo queryInfo, Validity[] values) {
		// At least one validity is required; e.g. VALID and HISTORIC give the mask 1 | 2 = 3.
		if ((values == null) || (values.length == 0)) {
			return false;
		}

		try {
			int validity = 0;
			for (Validity val : values) {
				validity |= val.getWeight();
			}
			queryInfo.setValidity(validity);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}

	private boolean processSince(RuianQueryInfo queryInfo, Date date) {
		queryInfo.setSince(date);
		return true;
	}

	private boolean processBatchType(RuianQueryInfo queryInfo, IRuianHeader.BatchType batchType) {
		// A batch type is required here, even though the request can derive one from the since
		// date.
		if (batchType == null) {
			return false;
		}

		queryInfo.setBatchType(batchType);

		return true;
	}

	private boolean processDataSet(RuianQueryInfo queryInfo, DataSet[] values) {
		// At least one data set is required; the mask is the OR of the chosen weights.
		if ((values == null) || (values.length == 0)) {
			return false;
		}

		int dataSet = 0;
		for (DataSet ds : values) {
			dataSet |= ds.getWeight();
		}
		queryInfo.setDataSet(dataSet);

		return true;
	}

	private boolean processTerritoryConstraint(RuianQueryInfo queryInfo, TerritoryConstraint value, int code) {
		// A constraint is required; its code is kept only for non-COUNTRY values.
		if (value == null) {
			return false;
		}

		queryInfo.setTerritoryConstraint(value, code);
		return true;
	}

	@Override
	protected void runInit() {
		boolean linksReady = false;
		try {
			logger.debug("Address: " + urlAddress);

			// Queries run one after another, and their links are appended to the shared list in
			// query order.
			for (RuianQueryInfo rqi : queryInfos) {
				// encode query
				String requestData = generateRequest(rqi);
				// The since date is passed so links older than it are dropped.
				List<String> links = queryLinks(rqi.name, requestData, rqi.since);

				this.links.addAll(links);
			}
			// Signals waiting getFiles callers after all queries are done; if a query fails they are
			// still released, with the links collected so far.
			linksReadySem.V();
			linksReady = true;

			addFileLinks(links);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (!linksReady) {
				linksReadySem.V();
			}
		}
	}

	/**
	 * @param name name
	 * @param requestData data
	 * @param since time range
	 * @return links result
	 * @throws IOException in case of error
	 */
	private List<String> queryLinks(String name, String requestData, Date since) throws IOException {
		// read result
		List<String> links = new ArrayList<>();

		int cnt = 0;
		// The query string is appended as built; the values are plain tokens and are not
		// URL-encoded.
		URL url = new URL(urlAddress + '?' + requestData);
		BufferedReader br = null;
		String line;
		try {
			// Every response line is taken as a whole link, and only the date filter decides
			// whether it is kept.
			br = new BufferedReader(new InputStreamReader(url.openStream(), "US-ASCII"));
			while ((line = br.readLine()) != null) {
				String link = line;
				if (isInTimeScope(link, since)) {
					links.add(link);
					cnt++;
				}
			}
		} finally {
			// Closed even when reading fails, so the connection is not left open.
			FsUtil.safeClose(br);
		}

		logger.info(name + ": Found " + cnt + " link(s)");

		return links;
	}

	private void addFileLinks(List<String> links) {
		for (String link : links) {
			addFileLink(link);
		}
	}

	/**
	 * @param fileName file link whose name starts with the date
	 * @return true if date is in time scope
	 */
	private boolean isInTimeScope(String fileName, Date since) {
		// Without a since date every link is kept.
		if (since == null) {
			return true;
		}

		// The first eight characters of the file name are read as yyyyMMdd, e.g. "20121001..." is
		// 1 Oct 2012.
		String strDate = NamingUtil.getFilename(fileName).substring(0, 8);
		try {
			// YYYY MM DD
			Date d = DF_YYYYMMDD.parse(strDate);

			// The boundary is inclusive: a file dated exactly on the since date is kept.
			return since.before(d) || since.equals(d);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A name whose prefix does not parse as a date is dropped.
		return false;
	}

	/**
	 * Extracts a data link from an HTML line.
	 * 
	 * @param line HTML line
	 * @return the link, null if the line contains none
	 */
	private String processLine(String line) {
		int pos = line.indexOf(HTML_HREF);
		if (pos < 0) {
			return null;
		}
		// The link must be in double quotes after "href="; single-quoted or unquoted values give
		// null.
		int start = line.indexOf('"', pos);
		if (start < 0) {
			return null;
		}
		start++;
		int stop = line.indexOf('"', start);
		if (stop < 0) {
			return null;
		}

		String link = line.substring(start, stop);
		// Only links with this prefix count as data links.
		if (link.startsWith(HTML_LINK)) {
			logger.debug("Found link " + link);
			return link;
		}

		return null;
	}

	@Override
	protected InputStream getInputStream(String fileName) throws IOException {
		URL url = new URL(fileName);
		// Sends a separate HEAD request before the download to learn the size.
		long size = getLength(url);

		return new URLInputStream(fileName, size, url);
	}

	/**
	 * Gets length of URL
	 * 
	 * @param url url
	 * @return size
	 * @throws IOException in case of error
	 */
	private long getLength(URL url) throws IOException {
		URLConnection conn = url.openConnection();
		// The cast assumes an http or https URL.
		HttpURLConnection http = (HttpURLConnection) conn;
		http.setRequestMethod("HEAD");
		// HttpURLConnection returns -1 when the server sends no length.
		return http.getContentLength();
	}

	public List<String> getFiles() {
		try {
			linksReadySem.P();
		} catch (InterruptedException e) {
			throw new WrappingRuntimeException(e);
		}
		// Read-only view of the shared list, returned after runInit has released the semaphore.
		return Collections.unmodifiableList(links);
	}

	@Override
	public String getHelp() {
		// Used only to show today's date as an example of the expected format.
		DateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");

		StringBuilder str = new StringBuilder();
		// @formatter:off
		str.append("The provider will automaticly connect to the server vdp.cuzk.cz and retrieve").append("\n");
		str.append("data from RUIAN database. This data represents changes in the addresses,").append("\n");
		str.append("parcels or other infos regarding places.").append("\n");
		str.append("\n");
		str.append("There are several parameters, which can modify data request.").append("\n");
		str.append("Character '").append("P").append("' is mandatory in front of parameters.").append("\n");
		str.append("\n");
		str.append("P").append(ARG_VALIDITY).append("=<value>[,<value>]").append("\n");
		str.append("Validity of data. Linked to the \"Platnost udaju\" in ruian/vymennyformat").append("\n");
		str.append("It can be").append("\n");
		str.append("     ").append(Validity.VALID.name()).append(" (\"Platne\" in ruian)").append("\n");
		str.append("     ").append(Validity.HISTORIC.name()).append(" (\"Historicke\" in ruian)").append("\n");
		str.append("     ").append("both").append("\n");
		str.append("\n");
		str.append("P").append(ARG_SINCE).append("=<date>").append("\n");
		str.append("Data what user is interested since.").append("\n");
		str.append("Linked to the \"Casovy rozsah\" in ruian/vymennyformat.").append("\n");
		str.append("<date> has to be in format: ").append(fmt.format(new Date())).append("\n");
		str.append("\n");
		str.append("P").append(ARG_TERRITORIAL_ELEMS).append("=<value>").append("\n");
		str.append("What depth of data is user interested in").append("\n");
		str.append("Linked to the \"Uzemni prvky\" in ruian/vymennyformat.").append("\n");
		str.append("It can be").append("\n");
		str.append("     ").append(IRuianHeader.TerritoryElems.COUNTRY.name()).append(" (\"Stat az ZSJ\" in ruian)")
				.append("\n");
		str.append("     ").append(IRuianHeader.TerritoryElems.CITY.name()).append(" (\"Obec a podrazene\" in ruian)")
				.append("\n");
		str.append("\n");
		str.append("P").append(ARG_DATA_SET).append("=<value>[,<value>[...]").append("\n");
		str.append("What kind of data is user interested in.").append("\n");
		str.append("Linked to the \"Datová sada\" and \"Vyber z udaju\" in ruian/vymennyformat.").append("\n");
		str.append("It can be").append("\n");
		str.append("     ").append(DataSet.BASIC.name()).append(" (\"Zakladni udaje\" in ruian)").append("\n");
		str.append("or combination of parameters below").append("\n");
		str.append("     ").append(DataSet.GEN_BORDERS.name()).append(" (\"Gen. hranice\" in ruian)").append("\n");
		str.append("     ").append(DataSet.ORIG_BORDERS.name()).append(" (\"Originalni hranice\" in ruian)")
				.append("\n");
		str.append("     ").append(DataSet.FLAGS.name()).append(" (\"Vlajky a znaky\" in ruian)").append("\n");
		str.append("\n");
		str.append("P").append(ARG_TERRITORY).append("=<value>[(<code>)]").append("\n");
		str.append("What amount of data is user interested in.").append("\n");
		str.append("Linked to the \"Uzemni omezeni\" in ruian/vymennyformat.").append("\n");
		str.append("<code> of the area is ignored for ").append(TerritoryConstraint.COUNTRY.name())
				.append(", but it is necessary for the rest.").append("\n");
		str.append("It can be").append("\n");
		str.append("     ").append(TerritoryConstraint.COUNTRY.name()).append(" (\"CR\" in ruian)")
				.append("\n");
		str.append("     ").append(TerritoryConstraint.COUNTY.name()).append("(<code>)")
				.append(" (\"Kraj (VUSC)\" in ruian)").append("\n");
		str.append("     ").append(TerritoryConstraint.EXT_CITY.name()).append("(<code>)")
				.append(" (\"Obec s rozsirenou pusobnosti (ORP)\" in ruian)").append("\n");
		str.append("     ").append(TerritoryConstraint.CITY.name()).append("(<code>)")
				.append(" (\"Obec\" in ruian)").append("\n");
		str.append("\n");
		str.append("Example:").append("\n");
		str.append("     ").append("-P:" + ARG_VALIDITY + "=VALID,HISTORIC -P:" + ARG_SINCE
				+ "=2012-10-01 -P:" + ARG_DATA_SET + "=BASIC -P:" + ARG_TERRITORIAL_ELEMS + "=COUNTRY -P:"
				+ ARG_TERRITORY + "=COUNTRY");
		// @formatter:on

		return str.toString();
	}

	/**
	 * Holds information about query parameters.
	 */
	private class RuianQueryInfo {
		private final String name;
		/**
		 * 1 - valid 2 - historical
		 */
		private int validity;
		/**
		 * Date since which data is requested, may be null.
		 */
		private Date since;
		/**
		 * Weather new records are added in this batch or it's a full state of
		 * the world.
		 */
		private IRuianHeader.BatchType batchType;
		/**
		 * territorialElems
		 */
		private IRuianHeader.TerritoryElems territoryElems;
		/**
		 * 1 - basic 2 - general borders 4 - original borders 8 - flags and
		 * signs
		 */
		private int dataSet;
		/**
		 * territory constraints
		 */
		private TerritoryConstraint territoryConstraint;
		/**
		 * territory constraint value
		 */
		private int territoryConstraintCode;

		/**
		 * @param name name of the query
		 */
		public RuianQueryInfo(String name) {
			this.name = name;
		}

		/**
		 * Sets validity.
		 *
		 * @param valid the validity to set
		 */
		public void setValidity(int valid) {
			this.validity = valid;
		}

		/**
		 * Sets since.
		 *
		 * @param date the since to set
		 */
		public void setSince(Date date) {
			this.since = date;
		}

		/**
		 * Sets batchType.
		 *
		 * @param batchType the batchType to set
		 */
		public void setBatchType(IRuianHeader.BatchType batchType) {
			this.batchType = batchType;
		}

		/**
		 * Sets territoryElems.
		 *
		 * @param elems the territoryElems to set
		 */
		public void setTerritoryElems(IRuianHeader.TerritoryElems elems) {
			this.territoryElems = elems;
		}

		/**
		 * Sets dataSet.
		 *
		 * @param set the dataSet to set
		 */
		public void setDataSet(int set) {
			this.dataSet = set;
		}

		/**
		 * Sets territory constraint and its code; the code is 0 for COUNTRY.
		 *
		 * @param value the territory constraint to set
		 * @param code the territory constraint code to set
		 */
		public void setTerritoryConstraint(TerritoryConstraint value, int code) {
			this.territoryConstraint = value;
			// For COUNTRY the code is always stored as 0, whatever was passed.
			this.territoryConstraintCode = value != TerritoryConstraint.COUNTRY ? code : 0;
		}
	}
}
