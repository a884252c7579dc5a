/*
 * Encodes a formatted text chat message as five ints and two strings, where each string is a
 * 4-byte length followed by its bytes. size must agree with marshall byte for byte so a caller can
 * allocate the buffer first. unmarshall reads the same order back and turns a zero length into
 * null.
 */
package com.priveria.yy.sdk.protocol.imchat;

import com.priveria.yy.sdk.proto.InvalidProtocolData;
import com.priveria.yy.sdk.proto.Marshallable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ImTextChatX implements Marshallable {
    /**
     * Counts the five int fields effects, color, height, sd and imid, which is 5 × 4 = 20 bytes.
     */
    private final static int	FixedLength = 20;
    public int		        	effects;
    public String  				fontName;
    public int		        	color;
    public int		        	height;
    public String    			m_strMsg;
    public int		        	sd; 
    public int		        	imid;
    
    
    private void marshallString(ByteBuffer out, String data) {
        if (data != null) {
            // getBytes uses the platform default charset, and size calls the same method, so the
            // counted and written lengths match; for example, "abc" gives 3 bytes plus the 4-byte
            // prefix.
            byte[] byteData = data.getBytes();
            out.putInt(byteData.length);
            out.put(byteData);
        } else {
            out.putInt(0);
        }
    }
    
    private String unmarshallString(ByteBuffer in) throws InvalidProtocolData {
        int length = in.getInt();
        
        // A zero or negative length reads as null. A null string is written as length 0 and comes
        // back as null, and an empty string also comes back as null.
        if (length <= 0) {
            return null;
        } else {
            // Checking the length against remaining before allocating means a length larger than
            // the buffer throws InvalidProtocolData instead of creating an array the buffer cannot
            // fill.
            if (length > in.remaining())
                throw new InvalidProtocolData(InvalidProtocolData.ERROR_LEN);
            
            byte[] byteData = new byte[length];
            in.get(byteData);
            return new String(byteData);
        }
    }
    
    /**
     * For example, fontName "Arial" (5 bytes) and m_strMsg "hi" (2 bytes) give 20 + 4 + 5 + 4 + 2
     * = 35.
     */
    public int size() {
        int size = FixedLength;

        size += 4;
        if (fontName != null)
            size += fontName.getBytes().length;
        else size += 0;
           
        size += 4;
        if (m_strMsg != null)
            size += m_strMsg.getBytes().length;
        else size += 0;
        
        return size;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(effects);
        marshallString(out, fontName);
        out.putInt(color);
        out.putInt(height);
        marshallString(out, m_strMsg);
        out.putInt(sd);
        out.putInt(imid);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            effects = in.getInt();
            fontName = unmarshallString(in);
            color = in.getInt();
            height = in.getInt();
            m_strMsg  =unmarshallString(in);
            sd = in.getInt();
            imid = in.getInt();
            
            
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

}
