/*
 * Runs the server side of PFP for one socket. It loops on PfpInterpreter.receive, dispatches each
 * command to a handler, and each handler answers with OK/ERROR ints, a descriptor or a data block.
 * Streams opened through the file provider are kept in the files map under integer descriptors,
 * which READ, WRITE, SEEK and CLOSE look up. WRITE, RENAME_FILE and SEEK are two-phase: an OK
 * invites the client's extra payload, and a second OK or ERROR reports the result. The loop ends
 * on end of stream, or on an exception, whose handling depends on whether setStopping was called.
 */
package com.garnolor.dqc.communication.pfp.server;

import com.garnolor.dqc.commons.io.SeekableInputStream;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.communication.auth.common.ISocket;
import com.garnolor.dqc.communication.pfp.common.PfpCommands;
import com.garnolor.dqc.communication.pfp.common.PfpInterpreter;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The server sides of PFP. Reads the commands from client, returns results into socket.
 */
public class PfpReceiver {

    /**
     * Upper bound for one READ reply: 500 × 1024 = 512000 bytes.
     */
    private static final int CHUNK_SIZE_KB = 500;

    private ISocket socket;
    private PfpInterpreter pfp;
    private IFileProvider fileProvider;
    /**
     * Open streams by descriptor. Input streams serve READ and SEEK, output streams serve WRITE.
     */
    private Map<Integer, Closeable> files = new HashMap<Integer, Closeable>();
    /**
     * Cleared by end of stream or setStopping. It decides whether a failure is rethrown or ends
     * the loop quietly.
     */
    private boolean run=true;
    private boolean isRunning;

    public PfpReceiver(ISocket socket, IFileProvider provider){
        this.socket = socket;
        this.fileProvider=provider;
        pfp=new PfpInterpreter(socket);
    }

    public void run(){
        isRunning = true;
        while (run){
            try {
                if(pfp.receive()){
                    // An unrecognized command gets no reply, and the loop waits for the next one.
                    if(pfp.getCommand().equals(PfpCommands.OPENR)){
                        openReading(pfp.getParam());
                    }else if(pfp.getCommand().equals(PfpCommands.OPENW)){
                        openWriting(pfp.getParam(),false);
                    }else if(pfp.getCommand().equals(PfpCommands.OPENA)){
                        openWriting(pfp.getParam(),true);
                    }else if(pfp.getCommand().equals(PfpCommands.READ)){
                        read(this.pfp.getParam());
                    }else if(pfp.getCommand().equals(PfpCommands.WRITE)){
                        write(this.pfp.getParam());
                    }else if(pfp.getCommand().equals(PfpCommands.CLOSE)){
                        close(this.pfp.getParam());
                    }else if(pfp.getCommand().equals(PfpCommands.SEEK)){
                        seek(this.pfp.getParam());
                    }else if (PfpCommands.DELETE.equals(pfp.getCommand())) {
                        delete(this.pfp.getParam());
                    } else if (PfpCommands.RENAME_FILE.equals(pfp.getCommand())) {
                        move(this.pfp.getParam());
                    } else if (PfpCommands.CREATE_FOLDER.equals(pfp.getCommand())) {
                        createFolder(this.pfp.getParam());
                    }
                } else {
                    run = false;
                }
            }catch(Exception e){
                // After setStopping, a failure such as the socket being closed by disconnect just
                // ends the loop.
                if(run){
                    // if we are not just stopping (e.g., planned) then it is an error
                    throw new WrappingRuntimeException("PFP communication failed (" + e.getMessage() + ") ", e);
                }
                break;
            }
        }
        isRunning = false;
    }

    private void sendError() throws IOException{
        socket.getOutputStream().write(PfpCommands.ERROR);
        socket.getOutputStream().flush();
    }

    private void sendOk() throws IOException{
        socket.getOutputStream().write(PfpCommands.OK);
        socket.getOutputStream().flush();
    }

    private void sendInteger(int i) throws IOException{
        socket.getOutputStream().write(SerializationUtils.serializeInt(i));
    }


    private void openReading(String param) throws IOException{
        // The descriptor is allocated before opening. On failure it is never stored, so the next
        // call can hand out the same number again.
        int descriptor=newDescriptor();
        InputStream is;
        try{
            is=fileProvider.getInputStream(param);
        }catch(IOException e){
            is=null;
        }
        // A provider IOException and a null stream both answer ERROR (-1), which the client can
        // tell apart from descriptors, as those start at 1.
        if(is==null){
            this.sendError();
        }else{
            files.put(descriptor,is);
            this.sendInteger(descriptor);
        }

    }

    private void openWriting(String param,boolean append) throws IOException{
        int descriptor=newDescriptor();
        OutputStream is;
        try{
            is=fileProvider.getOutputStream(param,append);
        }catch(IOException e){
            is=null;
        }
        if(is==null){
            this.sendError();
        }else{
            files.put(descriptor,is);
            this.sendInteger(descriptor);
        }
    }


    private void read(String param) throws IOException {
        // A non-numeric parameter throws NumberFormatException, which leaves the loop through the
        // catch in run.
        Integer desc=Integer.valueOf(param);
        Closeable stream=files.get(desc);
        if (stream != null && stream instanceof InputStream) {
            byte[] buffer=new byte[CHUNK_SIZE_KB*1024];
            int readBytes;
            try{
                readBytes=((InputStream)stream).read(buffer);
                // End of file is answered as a zero-length data block, not as an error.
                if (readBytes<0) {
                    readBytes=0;
                }
            }catch(IOException e){
                // ERROR arrives where the client expects a length, so PfpInterpreter.read on that
                // side throws.
                this.sendError();
                return;
            }
            pfp.write(buffer,readBytes);
        } else {
            this.sendError();
        }
    }

    private void write(String param) throws IOException{
        Integer desc=Integer.valueOf(param);
        // The first OK tells the client to send the data block. The block is read even for an
        // unknown descriptor, so the socket stays aligned with the next command.
        this.sendOk();
        byte[] data=pfp.read();
        Closeable stream=files.get(desc);
        if (stream != null && stream instanceof OutputStream) {
            try{
                ((OutputStream)stream).write(data);
            }catch(IOException e){
                this.sendError();
                return;
            }
            this.sendOk();
        } else {
            this.sendError();
        }
    }

    private void close(String param) throws IOException {
        Integer desc=Integer.valueOf(param);
        Closeable stream=files.get(desc);
        // Unknown descriptors answer ERROR. A successful close answers OK.
        if(stream==null){
            this.sendError();
            return;
        }
        try{
            stream.close();
        }catch(IOException e){
            this.sendError();
            return;
        }
        this.sendOk();
    }

    private void delete(String param) throws IOException{
        try {
            fileProvider.delete(param);
            sendOk();
        } catch (IOException e) {
            sendError();
        }
    }

    private void move(String param) throws IOException{
        // Acknowledges the command so the client sends the new path as a serialized string.
        sendOk(); // transfer OK
        String newPath=SerializationUtils.deserializeString(socket.getInputStream(), false);
        newPath=StringUtil.trimToNull(newPath);
        // A new path that is empty or blank after trimming answers ERROR without calling the
        // provider.
        if (newPath==null) {
            sendError();
            return;
        }
        try {
            fileProvider.move(param, newPath);
        } catch (IOException e) {
            sendError();
            return;
        }
        sendOk();
    }

    private void createFolder(String file) throws IOException {
        try {
            fileProvider.createFolder(file);
        } catch (IOException e) {
            sendError();
            return;
        }
        sendOk();
    }

    private void seek(String param) throws IOException{
            Integer desc=Integer.valueOf(param);
            Closeable stream=files.get(desc);
            // A missing descriptor also fails this test and answers ERROR before the offset is
            // read, so the client sends the serialized long only after an OK.
            if(!(stream instanceof SeekableInputStream)){
                this.sendError();
                return;
            }
            this.sendOk();
            long pos=SerializationUtils.deserializeLong(socket.getInputStream());
            try{
                ((SeekableInputStream)stream).seek(pos);
            }catch(IOException e){
                this.sendError();
                return;
            }
            this.sendOk();
    }


    public void setStopping() {
        run = false;
    }

    /**
     * Static, so the counter is shared by all receivers, while each receiver checks uniqueness
     * only against its own files map.
     */
    private static int descriptor=0;

    private Integer newDescriptor(){
        Integer desc;
        do{
            // Post-increment tests the old value. The first call sees 0, resets to 1 and returns
            // 1. The next call sees 1 and returns 2. Numbers already in files are skipped by the
            // loop.
            if(descriptor++<=0){
                descriptor=1;
            }
            desc=new Integer(descriptor);
        }while(files.containsKey(desc));
        return desc;
    }

    public boolean isRunning() {
        return isRunning;
    }
}
