/*
 * Checked exception thrown by YYGlobals accessors when no YYService client is held.
 */
package com.priveria.duanxiu.child.outlets;

public class YYServiceUnboundException extends Exception {
    public YYServiceUnboundException(String error) {
        super(error);
    }

    public YYServiceUnboundException() {
    }
}
