/*
 * Checked exception that SqlScriptLoader raises, wrapping the cause, when reading its SQL script
 * assets fails.
 */
package com.mj.db;

public final class DbInitException extends Exception {
    private static final long serialVersionUID = -4456061306331345290L;

    public DbInitException() {
        super();
    }

    public DbInitException(String msg, Throwable tr) {
        super(msg, tr);
    }
}
