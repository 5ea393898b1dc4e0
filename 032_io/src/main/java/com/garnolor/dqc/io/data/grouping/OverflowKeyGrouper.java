package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.hash.IHashFunction;
import com.garnolor.dqc.io.hash.IHashFunctionProvider;
import com.garnolor.dqc.io.sorting.Sorter;
import com.garnolor.dqc.io.stream.OpenByteArrayInputStream;
import com.garnolor.dqc.io.stream.PositionAwareOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Comparator;

/**
 * {@link IKeyGrouper} working with key/orderKey/data at once. Key entries and data are written
 * to temporary files. On rewind, when the written data exceeds <code>'maxDataSize'</code> and the keys
 * spread over more than one bucket, the entries are partitioned by hash of the group key into child groupers, which are read
 * sequentially; otherwise the key entries are sorted and read in sorted order.
 * Therefore, order of data is not retained.
 * 
 *
 */
public class OverflowKeyGrouper implements IKeyGrouper {
	
	/**
	 * Property overriding the number of split
	 */
	private static final String SPLIT_PROP="keyGrouper.split";
	
	/**
	 * Property overriding the maximum data size; larger data is split into child groupers.
	 */
	private static final String MAXDATASIZE_PROP="keyGrouper.maxDataSize";
	
	/**
	 * One MB as default buffer
	 */
	private static final int BUFFER_SIZE=1<<20;
	
	/**
	 * Number of hash sub-buckets
	 */
	private final int split;
	/**
	 * Maximum data size to hold in {@link #dataFile}
	 */
	private final long maxDataSize;
	// hash functions
	private final IHashFunctionProvider hashProvider;
	private final Comparator groupKeyComparator;
	private final Comparator orderKeyComparator;
	private final ISerializer groupKeySerializer;
	private final ISerializer orderKeySerializer;
	private final ISerializer dataSerializer;
	private final ITemporaryFileProvider tfp;
	private final IPerformanceSettings ps;
	private final ISerializer keyEntrySerializer;

	/**
	 * Data file for storing data objects
	 */
	private ITemporaryFile dataFile;
	/**
	 * Key file for storing {@link KeyEntry}
	 */
	private ITemporaryFile keyFile;
	/**
	 * Output to data file
	 */
	private PositionAwareOutputStream dataOs;
	/**
	 * Output to {@link #keyFile}
	 */
	private OutputStream keyOs;
    /**
     * In split state if true.
     */
	private boolean splitting;
	/**
	 * Read key stream, actual for sort state.
	 */
	private InputStream keyIs;
	/**
	 * Random access file to read data stored in {@link #dataFile}. Actual for sort state.
	 */
	private RandomAccessFile dataRaf;
	/**
	 * Sub-buckets (grouper) for each part (by hash). Actual only for {@link #splitting} stage.
	 */
	private final OverflowKeyGrouper[] childs;
	/**
	 * Child part index to read. Actual for {@link #splitting} stage.
	 */
	private int readChild;
	/**
	 * Number of data records
	 */
	private long count;
	/**
	 * {@link HashAnalyze} to identify best hashing candidate
	 */
	private final HashAnalyze[] hashAnals;
	/**
	 * Buffer for working with data during retrieval
	 */
	private byte[] dataBuf=new byte[1<<12];
	/**
	 * Auxiliary stream over {@link #dataBuf}
	 */
	private final OpenByteArrayInputStream bais=new OpenByteArrayInputStream();
	
	/**
	 * @param split number of hashing buckets
	 * @param maxDataSize maximum number of memory, which grouper object can use for it storage
	 * @param hashProvider provider of hashing functions
	 * @param groupKeyComparator comparator to use top sort group keys
	 * @param orderKeyComparator comparator to use top sort order keys
	 * @param groupKeySerializer serializer for group keys
	 * @param orderKeySerializer serializer for order keys
	 * @param dataSerializer serializer for data
	 * @param ps performance settings
	 * @param tfp temporary file provider
	 * @throws IOException
	 */
    public OverflowKeyGrouper(int split, long maxDataSize, IHashFunctionProvider hashProvider,
			Comparator groupKeyComparator, Comparator orderKeyComparator, ISerializer groupKeySerializer,
			ISerializer orderKeySerializer, ISerializer dataSerializer, IPerformanceSettings ps, ITemporaryFileProvider tfp)
			throws IOException {
		super();
		// The split count is never below 2, so a split always spreads entries over at least two
		// children.
		this.split = Math.max(2,RuntimeProperties.getIntProperty(SPLIT_PROP,split));
		this.maxDataSize = RuntimeProperties.getMemProperty(MAXDATASIZE_PROP,maxDataSize);
		this.hashProvider = hashProvider;
		this.groupKeyComparator = groupKeyComparator;
		this.orderKeyComparator = orderKeyComparator;
		this.groupKeySerializer = groupKeySerializer;
		this.orderKeySerializer = orderKeySerializer;
		this.dataSerializer = dataSerializer;
		this.ps = ps;
		this.tfp = tfp;
		this.keyEntrySerializer = new KeyEntry.KeyEntrySerializer(groupKeySerializer, orderKeySerializer);
		
		// setup hash analyzers - one for each of 8 hash functions
		this.hashAnals = new HashAnalyze[8];
		for(int i=0;i<hashAnals.length;i++) {
			// Every analyzer counts every written key, so at rewind the hash giving the smallest
			// largest bucket can be chosen without a second pass.
			hashAnals[i]=new HashAnalyze(hashProvider.getHashFunction(i),this.split);
		}
		this.childs=new OverflowKeyGrouper[this.split];
		// Opens fresh temporary files, so a new grouper is ready for writing straight away.
		reset();
	}

    /**
     * Closes all streams and releases files and child groupers.
     */
	public void close() throws IOException {
		// close all streams
		closeIO();
		// delete internal files
		releaseFiles();
		// release splitted objects
		releaseChilds();
	}

	public void reset() throws IOException {
		// close all streams
		closeIO();
		// delete internal files
		releaseFiles();
		// release splitted objects
		releaseChilds();
		
		// setup keyFile
		keyFile = tfp.createTemporaryFile();
		// setup dataFile
		dataFile = tfp.createTemporaryFile(keyFile);
		
		// The position is tracked because each key entry records where its data starts and how
		// long it is.
		dataOs=new PositionAwareOutputStream(
				new BufferedOutputStream(dataFile.openOutput(false),BUFFER_SIZE));
		keyOs=new BufferedOutputStream(keyFile.openOutput(false),BUFFER_SIZE);
		
		resetHA(hashAnals);
		splitting=false;
		count=0;
	}


	/**
	 * Finishes writing and prepares for reading: splits into child groupers when the written
	 * data exceeds {@link #maxDataSize} and the keys spread over buckets, sorts the key entries otherwise.
	 * 
	 * @throws IOException
	 */
	public void rewind() throws IOException {
		// The position must be read before closeIO, which sets dataOs to null.
		long dataSize = dataOs.getPosition();
		// close all streams
		closeIO();
		// check maxDataSize
		if(dataSize > maxDataSize && canSplit()) {
			// Each child is itself an OverflowKeyGrouper, so a child still larger than maxDataSize
			// splits again on its own rewind.
			split();
		} else {
			sort();
		}
		
	}

	/**
	 * @return true if some hash function spreads the entries over more than one bucket
	 */
	private boolean canSplit() {
		for(int i=0;i<hashAnals.length;i++) {
			if(hashAnals[i].evaluate()<count) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Delayed splitting. 
	 * @throws IOException
	 */
	private void split() throws IOException {
		// release existing child objects
		releaseChilds();
		// setup new child objects
		for(int i=0;i<childs.length;i++) {
			// Children get the same settings, including the already raised split, so the property
			// is read again but changes nothing.
			childs[i]=new OverflowKeyGrouper(split, maxDataSize, hashProvider, groupKeyComparator, orderKeyComparator, groupKeySerializer, orderKeySerializer, dataSerializer, ps, tfp);
		}
		// Picks the hash whose busiest bucket is smallest, so the children come out as even as
		// these eight functions allow.
		IHashFunction hf = findBestHash(hashAnals);
		byte[] buf = new byte[1<<12];
		InputStream keyIs = getInputStream(keyFile);
		InputStream dataIs = getInputStream(dataFile);
		try {
			while(true) {
				KeyEntry ke = (KeyEntry) keyEntrySerializer.deserialize(keyIs);
				// expand the data buffer if necessary
				if(ke.dataLen>buf.length) {
					// The buffer grows to about 4/3 of the needed length, e.g. 6000 bytes gives
					// 8000, so slightly larger records do not reallocate again.
					buf = new byte[(ke.dataLen<<2)/3];
				}
				// The key and data files are read in the same order they were written, so the data
				// bytes line up with the entry just read.
				FsUtil.readFully(dataIs, buf, 0, ke.dataLen);
				// determination of an bucket based on hash code
				int part = getPart(hf,childs.length,ke.groupKey);
				// write data to an appropriate bucket
				childs[part].putItemInternal(ke,buf);
			}
		} catch (EOFException e) {
			keyIs.close();
			dataIs.close();
			// resources have been loaded to buckets. release files
			releaseFiles();
			// switch to read mode of first child
			readChild = 0;
			// Only the first child is rewound now; the others are rewound one at a time as reading
			// reaches them.
			childs[readChild].rewind();
			splitting=true;
		}
	}

	/**
	 * Sorts keyFile and opens it to read.
	 * 
	 * @throws IOException
	 */
	private void sort() throws IOException {
		Comparator cmp = new KeyEntry.KeyEntryComparator(groupKeyComparator, orderKeyComparator);
		// Sorts the key file in place; the data file stays in write order and is reached through
		// dataPos.
		Sorter.sortFile(30000, keyFile.getFile(), keyFile.getFile(), cmp, keyEntrySerializer, 16, ps, tfp);
		keyIs = getInputStream(keyFile);
		// Random access is needed because sorted entries point to data in any order.
		dataRaf = new RandomAccessFile(dataFile.getFile(),"r");
		splitting=false;
	}

	/**
	 * Returns data for next key, key in groupKeyA, orderKeyA parameters and null when no more data. 
	 * 
	 * @param groupKeyA
	 * @param orderKeyA
	 * @return data for next key
	 * @throws IOException
	 */
	public Object read(Object[] groupKeyA, Object[] orderKeyA) throws IOException {
		if(splitting) {
			// delegating retrieval of childs
			return getItemFromChilds(groupKeyA,orderKeyA);
		}
		try {
			KeyEntry ke = (KeyEntry) keyEntrySerializer.deserialize(keyIs);
			// load data
			if(ke.dataLen>dataBuf.length) {
				// Same 4/3 growth as in split, e.g. 6000 bytes gives a buffer of 8000.
				dataBuf=new byte[(ke.dataLen<<2)/3];
			}
			// setup position
			dataRaf.seek(ke.dataPos);
			int p=0;
			int l=ke.dataLen;
			// RandomAccessFile.read may return fewer bytes than asked, so reading repeats until
			// dataLen bytes are in.
			while(l>0) {
				int rl = dataRaf.read(dataBuf, p, l);
				if(rl<0) {
					// End of file inside a record means an entry points past the data file.
					throw new IOException("bad offset "+ke.dataPos);
				}
				l-=rl;
				p+=rl;
			}
			// set data
			bais.setInternalByteArray(dataBuf,0,ke.dataLen);
			groupKeyA[0]=ke.groupKey;
			orderKeyA[0]=ke.orderKey;
			return dataSerializer.deserialize(bais);
		} catch (EOFException exc) {
			// The end of the sorted key stream is the end of data for this grouper.
			return null;
		}
	}

	/**
	 * Reads the next item from the current child, moving on to the next child when it is exhausted.
	 * 
	 * @param groupKeyA
	 * @param orderKeyA
	 * @return next data or null when all children are exhausted
	 * @throws IOException
	 */
	private Object getItemFromChilds(Object[] groupKeyA, Object[] orderKeyA) throws IOException {
		// Each exhausted child is closed and dropped at once, so its temporary files are freed
		// before the next child is read.
		while(readChild<childs.length) {
			Object data = childs[readChild].read(groupKeyA,orderKeyA);
			if(data!=null) {
				return data;
			}
			childs[readChild].close();
			childs[readChild]=null;
			if(++readChild>=childs.length) {
				break;
			}
			childs[readChild].rewind();
		}
		return null;
	}

	/**
	 * Function for writing data for using grouper algorithm
	 * 
	 * @param groupKey
	 * @param orderKey
	 * @param data
	 * @throws IOException
	 */
	public void write(Object groupKey, Object orderKey, Object data) throws IOException {
		if(data==null) {
			// Null is refused because read returns null to signal the end of data.
			throw new IllegalArgumentException("Unable to write null into store");
		}
		long pos = dataOs.getPosition();
		// write data
		dataSerializer.serialize(data,dataOs);
		// create key entry and write it to keyOs
		KeyEntry ke = new KeyEntry(groupKey.hashCode(),groupKey,orderKey,pos,(int) (dataOs.getPosition()-pos));
		keyEntrySerializer.serialize(ke,keyOs);
		accountHA(groupKey);
		count++;
	}
	
	
	/**
	 * Writing data <code>buf</code> to grouper store
	 * 
	 * @param ke keyEntry of data to be written
	 * @param buf data to be written
	 * @throws IOException
	 */
	private void putItemInternal(KeyEntry ke, byte[] buf) throws IOException {
		// Offsets are taken from this grouper's own data file; the parent's offsets do not apply
		// here.
		ke.dataPos = dataOs.getPosition();
		dataOs.write(buf,0,ke.dataLen);
		keyEntrySerializer.serialize(ke,keyOs);
		accountHA(ke.groupKey);
		count++;
	}
	
	
	/* (non-Javadoc)
	 * @see com.garnolor.dqc.io.data.grouping.IKeyGrouper#size()
	 */
	public long size() {
		return count;
	}

	/**
	 * Hashing function for bucket selection
	 * 
	 * @param hf hashing function used during split
	 * @param split number of buckets
	 * @param key data key
	 * @return id of an bucket <i>0..split-1</i> to write <code>key</code> to
	 */
	private static int getPart(IHashFunction hf, int split, Object key) {
		// This is negative if hash returns a negative value; callers use it directly as an array
		// index.
		return hf.hash(key.hashCode()) % split;
	}
	
	/**
	 * Opens a buffered input stream on a temporary file
	 * 
	 * @param file temporary file
	 * @return an input stream
	 * @throws IOException if chosen file is missing or cannot be opened
	 */
	private InputStream getInputStream(ITemporaryFile file) throws IOException {
		return new BufferedInputStream(file.openInput());
	}

	private void closeIO() throws IOException {
		if(dataOs!=null) {
			dataOs.close();
			dataOs=null;
		}
		if(keyOs!=null) {
			keyOs.close();
			keyOs=null;
		}
		if(keyIs!=null) {
			keyIs.close();
			keyIs=null;
		}
		if(dataRaf!=null) {
			dataRaf.close();
			dataRaf=null;
		}
	}
	
	/**
	 * Release storage files.
	 */
	private void releaseFiles() {
		if (keyFile != null) {
			keyFile.release();
			keyFile=null;
		}
		if (dataFile != null) {
			dataFile.release();
			dataFile = null;
		}
	}

	/**
	 * Release all child objects
	 * 
	 * @throws IOException
	 */
	private void releaseChilds() throws IOException {
		for (int i = 0; i < childs.length; i++) {
			if (childs[i] != null) {
				childs[i].close();
				childs[i] = null;
			}
		}
	}

	/**
	 * Invalidates array of hash analyzes {@link HashAnalyze}.
	 */
	private static void resetHA(HashAnalyze[] haa) {
		for(int i=0;i<haa.length;i++) {
			haa[i].reset();
		}
	}
	
	/**
	 * Updates all HashAnalyzes with object key <code>key</code>
	 */
	private void accountHA(Object key) {
		for(int i=0;i<hashAnals.length;i++) {
			hashAnals[i].account(key);
		}
	}
	/**
	 *  Determines hash function
	 *  
	 * @param haa array of hash analyzes
	 * @return hash function for splitting
	 */
	private static IHashFunction findBestHash(HashAnalyze[] haa) {
		int min=0;
		int minIdx=-1;
		for(int i=0;i<haa.length;i++) {
			int x = haa[i].evaluate();
			if(minIdx<0 || min>x) {
				minIdx=i;
				min=x;
			}
		}
		// minIdx is set on the first pass, so with eight analyzers this index is always valid.
		return haa[minIdx].hashFunction;
	}
	
	/**
	 * KeyEntry stored in {@link OverflowKeyGrouper#keyFile}
	 * 
	 *
	 */
	private static class KeyEntry {
		private final int hash;
		private final Object groupKey;
		private final Object orderKey;
		private long dataPos;
		private final int dataLen;
		private KeyEntry(int hash, Object groupKey, Object orderKey, long dataPos,
				int dataLen) {
			super();
			this.hash = hash;
			this.groupKey = groupKey;
			this.orderKey = orderKey;
			this.dataPos = dataPos;
			this.dataLen = dataLen;
		}
		/**
		 * {@link Comparator} for sorting {@link KeyEntry}
		 *
		 */
		private static class KeyEntryComparator implements Comparator {
			private final Comparator groupKeyComparator;
			private final Comparator orderKeyComparator;
            /**
             * Creation as appropriate comparators for the keys
             * @param groupKeyComparator comparator for group keys
             * @param orderKeyComparator comparator for order keys
             */
			private KeyEntryComparator(Comparator groupKeyComparator, Comparator orderKeyComparator) {
				super();
				this.groupKeyComparator = groupKeyComparator;
				this.orderKeyComparator = orderKeyComparator;
			}
			/**
             * Compares two {@link KeyEntry} by hashcode, group key - order key and address of the data
			 */
			public int compare(Object o1, Object o2) {
				KeyEntry ke1=(KeyEntry) o1;
				KeyEntry ke2=(KeyEntry) o2;
				if(ke1.hash!=ke2.hash) {
					// Plain comparison rather than subtraction, so int overflow cannot flip the
					// order.
					return ke1.hash>ke2.hash?1:-1;
				}
				int c = groupKeyComparator.compare(ke1.groupKey,ke2.groupKey);
				if(c==0) {
					c = orderKeyComparator.compare(ke1.orderKey,ke2.orderKey);
				}
                // equal keys are ordered by data address
				if(c==0) {
					// Entries never compare as equal, so the sort has one fixed order. Two entries
					// with the same dataPos would both return -1.
					c=ke1.dataPos-ke2.dataPos>0?1:-1;
				}
				return c;
			}
		}
		/**
		 * Stores the key entry into the stream
		 *
		 */
		private static class KeyEntrySerializer implements ISerializer {
			private final ISerializer groupKeySerializer;
			private final ISerializer orderKeySerializer;			

			/**
			 * @param groupKeySerializer
			 * @param orderKeySerializer
			 */
			private KeyEntrySerializer(ISerializer groupKeySerializer, ISerializer orderKeySerializer) {
				this.groupKeySerializer = groupKeySerializer;
				this.orderKeySerializer = orderKeySerializer;			
			}

			public Object deserialize(InputStream input) throws IOException {
				// first read hash of group key and check eof
				int hash=(int) Serialize.deserializeLong(input);
				Object groupKey = groupKeySerializer.deserialize(input);
				Object orderKey = orderKeySerializer.deserialize(input);
				long dataPos=Serialize.deserializeLong(input);
				int dataLen=(int) Serialize.deserializeLong(input);
				return new KeyEntry(hash, groupKey, orderKey, dataPos, dataLen);
			}

			public void serialize(Object object, OutputStream output) throws IOException {
				KeyEntry ke = (KeyEntry) object;
				Serialize.serializeLong(ke.hash,output);
				groupKeySerializer.serialize(ke.groupKey,output);
				orderKeySerializer.serialize(ke.orderKey,output);
				Serialize.serializeLong(ke.dataPos,output);
				Serialize.serializeLong(ke.dataLen,output);
			}		
		}
	}

	/**
	 * Record for getting balance hashing function.
	 *
	 */
	private static class HashAnalyze {
		private final IHashFunction hashFunction;
		/** 
		 * Array with entries number according to {@link OverflowKeyGrouper#split}. Elements
		 * are stered in number of frequency by bucket.
		 */
		private final int[] freq;
		/**
		 * @param hashFunction
		 */
		private HashAnalyze(IHashFunction hashFunction, int split) {
			super();
			this.hashFunction = hashFunction;
			this.freq=new int[split];
		}
		private void reset() {
			for(int i=0;i<freq.length;i++) {
				freq[i]=0;
			}
		}
		
		private void account(Object key) {
			int hash = getPart(hashFunction,freq.length,key);
			freq[hash]++;
		}
		
		/**
		 * The score is the size of the fullest bucket; lower means the keys spread more evenly.
		 */
		private int evaluate() {
			int max=0;
			for(int i=0;i<freq.length;i++) {
				max=Math.max(max,freq[i]);
			}
			return max;
		}
		
	}
	
	
}
