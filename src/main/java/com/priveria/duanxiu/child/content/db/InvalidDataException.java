package com.priveria.duanxiu.child.content.db;

/**
 * Checked exception for a row that cannot be written because its data is not valid, declared by
 * the message utils' delete and update.
 */
public class InvalidDataException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidDataException() {
        super();
    }

    public InvalidDataException(String message) {
        super(message);
    }
}
