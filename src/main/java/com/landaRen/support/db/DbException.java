/*
 * Unchecked error of the SQLite object store, carrying a message or a wrapped cause.
 */
package com.landaRen.support.db;

public class DbException extends RuntimeException {
    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
