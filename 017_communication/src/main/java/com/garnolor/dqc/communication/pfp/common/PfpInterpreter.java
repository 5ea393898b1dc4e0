/*
 * Frames PFP traffic on one socket in two forms. A command is its UTF-8 name, a zero byte and then
 * a serialized string parameter, handled by receive and send. A data block is a 4-byte serialized
 * int length followed by that many bytes, handled by read and write. The command and param fields
 * hold the last received message, or the message that send will write after the setters fill them.
 */
package com.garnolor.dqc.communication.pfp.common;

import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.communication.auth.common.ISocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The interpreter of PFP commands. The messages are sent via socket.
 */
public class PfpInterpreter {
    private String command;
    private String param;
    private ISocket socket;

    public PfpInterpreter(ISocket socket){
        this.socket = socket;
    }

    // receive command
    public boolean receive() throws IOException {
        InputStream is=socket.getInputStream();
        StringBuffer command = new StringBuffer();
        int c;
        // Reads bytes until the zero terminator (0) or end of stream (-1). Each byte becomes one
        // char, which matches the ASCII command names.
        while(0<(c=is.read())){
            command.append((char)c);
        }
        // End of stream before a terminator means the peer is gone, so there is no parameter to
        // read.
        if(c==-1){
            return false;
        }

        param = SerializationUtils.deserializeString(is, false);
        this.command=command.toString();
        return true;
    }

    public void send() throws IOException{
        OutputStream os=socket.getOutputStream();
        os.write(StringUtil.getUtf8Bytes(this.command));
        os.write(0);
        SerializationUtils.serializeString(param, os);
        os.flush();
    }

    // reading from socket
    public byte[] read() throws IOException{
        byte[] sbytes = new byte[4];
        socket.getInputStream().read(sbytes);
        int size = SerializationUtils.deserializeInt(sbytes, 0 /*offset*/);
        // A negative length is how an ERROR reply (VALUE_ERROR, -1) shows up when a data block was
        // expected.
        if(size < 0){
            throw new IOException("Communication  failed.");
        }
        int len=4096;
        byte[] chunk = new byte[len];
        ByteArrayOutputStream dbytes = new ByteArrayOutputStream(Math.min(size, len));
        int pos=0;
        while(pos<size){
            // Shrinks the last request so it never reads past the block. For size 10000, the reads
            // ask for 4096, 4096 and then 1808 bytes. Short reads just loop again.
            if(pos+len>size){
                len=size-pos;
            }
            int hasRead=socket.getInputStream().read(chunk,0,len);
            if(hasRead < 0){
                throw new IOException("Communication  failed.");
            }
            dbytes.write(chunk, 0, hasRead);
            pos+=hasRead;
        }
        return dbytes.toByteArray();
    }

    // writing into socket
    public void write(byte[] buffer, int length) throws IOException{
        // Writes the length prefix that read expects, then the bytes. Nothing is flushed here.
        socket.getOutputStream().write(SerializationUtils.serializeInt(length));
        socket.getOutputStream().write(buffer, 0, length);
    }

    // getters
    public String getCommand(){
        return this.command;
    }
    public String getParam(){
        return this.param;
    }
    public void setCommand(String command){
        this.command=command;
    }
    public void setParam(String param){
        this.param=param;
    }
}
