/*
 * Checked exception for incoming protocol data that cannot be parsed. It is built either from a
 * buffer underflow, which keeps the type ERROR_DATA, or from an explicit error type such as
 * ERROR_LEN for an over-limit length or size.
 */
package com.priveria.yy.sdk.proto;

import java.nio.BufferUnderflowException;

/**
 * Exception to be thrown upon invalid incoming proto data
 */
public class InvalidProtocolData extends Exception {

    private static final long serialVersionUID = 1L;
    public static final int ERROR_DATA = 0;
    public static final int ERROR_LEN = 1;
    
    private BufferUnderflowException mException;

    private int mErrorType=ERROR_DATA;

    public InvalidProtocolData(final BufferUnderflowException e) {
        super("Protocol data format is not correct");
        this.mException = e;
    }
    
    public InvalidProtocolData(int err){
        super("Length or size in protocol data exceeds limit");
        mErrorType = err;
    }
}
