/*
 * Writes a stream into a chain of temporary files, starting a new file whenever the current one
 * would pass maxPartSize, and reads them back as one stream. resetImpl drops the old files and
 * opens the first new one, so a reset must come before any write. getInputStream hands the files
 * to an MInputStream, which reads them in order and releases each when it is used up.
 */
package com.garnolor.dqc.io.data.store;

import com.garnolor.dqc.commons.fs.ITemporaryFile;
import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.util.AssertUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stream file, possibly consists of several simple files (partitions)
 */
public class PartitionedStreamFile extends AbstractStreamFile {
	
	private final ITemporaryFileProvider tfp;

	private final long maxPartSize;
	private final List<ITemporaryFile> parts=new ArrayList<>();
	private OutputStream os=null;
	
	private long psize;
	

	public PartitionedStreamFile(ITemporaryFileProvider tfp, int bufSize, long maxPartSize) {
		super(bufSize);
		this.tfp = tfp;
		this.maxPartSize = maxPartSize;
	}

	
	// AbstractStreamFile impl
	@Override
	protected void resetImpl() throws IOException {
		dispose();
		nextPart();
	}

	@Override
	public void dispose() throws IOException {
		closeWrite();
		for (ITemporaryFile f : parts) {
			f.release();
		}
		parts.clear();
	}
	
	@Override
	protected void flushBuffer(int len) throws IOException {
		AssertUtil.assertNotNull(os,"Not opened for write");
		int p=0;
		// Fills the current part exactly to maxPartSize before moving on. With maxPartSize 100,
		// psize 90 and len 30, 10 bytes go to the old part and 20 to a new one, leaving psize at
		// 20.
		while(psize+len>maxPartSize){
			int l=(int)(maxPartSize-psize);
			os.write(buf,p,l);
			p+=l;
			len-=l;
			nextPart();
		}
		os.write(buf, p, len);
		psize+=len;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		close();
		ITemporaryFile[] files=parts.toArray(new ITemporaryFile[parts.size()]);
		// Cleared so that a later dispose does not release the files the stream still has to read.
		parts.clear();	// the input stream releases the files
		// The stream reuses buf as its read buffer, so the array must not be filled by writes
		// while the stream is in use.
		return new MInputStream(files, buf);
	}

	@Override
	protected void closeWrite() throws IOException {
		if(os!=null){
			os.close();
			os=null;
		}
	}
	
	// Private methods
	private void nextPart() throws IOException{
		closeWrite();
		ITemporaryFile file=tfp.createTemporaryFile();
		parts.add(file);
		os=file.openOutput(false);
		psize=0;
	}

	// Inner classes
	/**
	 * Input stream that iterates over all parts in current <code>PartitionedStreamFile</code>.
	 */
	private static class MInputStream extends InputStream {
		private final ITemporaryFile[] files;
		private final byte[] buf;
		
		private int partIndex=0;
		private InputStream in;
		private int pos=0;
		private int count=0;
		
		private MInputStream(ITemporaryFile[] files, byte[] buf) throws IOException {
			super();
			this.files = files;
			this.buf=buf;
			openPart();
		}
		@Override
		public int read() throws IOException {
			// helper method
			if(pos<count)
				return buf[pos++]&0xff;
			else {
				byte[] b=new byte[1];
				if(read(b, 0, 1)==1)
					return b[0]&0xff;
				else
					return -1;				
			}
		}
		@Override
		public synchronized int read(byte[] b, int off, int len) throws IOException {
			if(in==null)
				return -1;
			int remain=len;
// The inner while runs at most once per pass because of continue top. When the buffer is empty,
// the next chunk is read from the current part; at the part's end, the part is closed and
// released, and the next one is opened.
top:		while(remain>0) {
				while(pos<count) {
					int l=Math.min(remain, count-pos);
					System.arraycopy(buf, pos, b, off, l);
					off+=l;
					remain-=l;
					pos+=l;
					continue top;
				}
				count=in.read(buf);
				pos=0;
				if(count<0){
					in.close();
					files[partIndex++].release();
					if(openPart())
						break;
				}
			}
			// When the loop stops with nothing copied, this returns -1. The next call also
			// returns -1 because in is null by then.
			if(len>0 && remain==len)
				return -1;
			return len-remain;
		}
		@Override
		public void close() throws IOException {
			if(in!=null){
				in.close();
				files[partIndex++].release();
				in=null;
			}
		}
		/**
		 * Returns true only when no part is left, and then sets in to null so later reads return
		 * -1.
		 */
		private boolean openPart() throws IOException {
			if(partIndex<files.length)
				in=files[partIndex].openInput();
			else {
				in=null;
				return true;
			}
			return false;
		}
	}

}
