package com.app.logging;

import android.util.Log;

/**
 * Logger class to dump messages into Logcat
 * 
 */
public final class Logger {

	/**
     * Tag (name) of the current logger
     */
    private String tag = "default";
    
    /**
     * Enables the logging to Logcat
     */
    private boolean enabled = true;
    /**
     * Level of logging
     */
    private int level = Log.VERBOSE;
	
    /**
     * Basic constructor for the Logger class.
     */
    public Logger() {
	}

    
    /**
     * Constructor for the Logger class.
     * 
     * Initializes the logger with the given tag.
     * 
     * @param t Tag id for the logger
     */
    public Logger(String t) {
    	// The tag is stored as given, so a null tag reaches every Log call unchanged.
    	tag = t;
	}
    
    
    /**
     * Disables the logger. Calls that check the enabled flag are ignored afterwards.
     */
    public final void disable() {
    	enabled = false;
    }
    
    
    /**
     * Compile the information about the caller and the calling line on sourcecode for logging
     * @return Text for the log showing the caller information.
     */
    private String callerInfo() {
		// Returns null when every frame is skipped; callers then log the bare message.
		String str = null;
		// The first frames belong to Thread.getStackTrace itself and to this class, so they are
		// skipped until the first outside caller is reached.
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		if (stackTrace != null){
			for (StackTraceElement stackTraceElement : stackTrace) {
				if (stackTraceElement.isNativeMethod())
					continue;
				if (stackTraceElement.getClassName().equals(Thread.class.getName()))
					continue;
				if (stackTraceElement.getClassName().equals(this.getClass().getName()))
					continue;
	
				// For example, "[main(1): MainActivity.java:42]" gives thread name, thread id,
				// file and line of the caller.
				str = "[" + 
					  Thread.currentThread().getName() + "(" + Thread.currentThread().getId() + 
					  "): " + stackTraceElement.getFileName() 
				      + ":" + stackTraceElement.getLineNumber() + "]";
				break;
			}
		}
		return str;
	}

    
    /**
     * Write an exception and its stack trace with the Error level.
     * Log only if the logging is enabled.
     * 
     * @param ex Exception to log in the console.
     */
    public final void logException(Exception ex) {
        // Only this method and info check the enabled flag directly. The level starts at VERBOSE,
        // so every level test passes at that setting.
        if (enabled && level<=Log.ERROR) {
            StringBuffer buffer = new StringBuffer();
            String sCallerInfo = callerInfo();
            StackTraceElement s[] = ex.getStackTrace();
            if (sCallerInfo != null)
                buffer.append(sCallerInfo + " - " + ex + "\r\n");
            else
                buffer.append(ex + "\r\n");

            // Each frame goes on its own CRLF-terminated line; null frames are skipped.
            if (s != null && s.length > 0) {
                for (StackTraceElement element : s) {
                    if (element != null)
                        buffer.append("[ " + element.getFileName() + ":" + element.getLineNumber()
                                + " ]" + "\r\n");
                }
            }
            Log.e(tag, buffer.toString());
        }
    }
	
	/**
	 * Write a message with the Information level.
	 * Log only if the logging is enabled.
	 * 
	 * @param message Message to log in the console.
	 */
	public final void info(Object message) {
        if (enabled && level<=Log.INFO) {
            String sCallerInfo = callerInfo();
            // A null message throws here only when the caller info is null; otherwise the
            // concatenation prints "null".
            String logString = sCallerInfo == null ?
            		message.toString() : 
					sCallerInfo + " - " + message;
			Log.i(tag, logString);		
        }
	}
	

	/**
	 * Write a message with the Warning level.
	 * 
	 * @param message Message to log in the console.
	 */
	public final void warn(Object message) {
        // This ignores the enabled flag, so it still logs after disable(); warnIfEnabled adds that
        // check.
        if (level<=Log.WARN) {
            String sCallerInfo = callerInfo();
            String logString = sCallerInfo == null ?
            		message.toString() : 
					sCallerInfo + " - " + message;
			Log.w(tag, logString);                
        }
	}

	
	/**
	 * Write a message with the Warning level.
	 * Log only if the logging is enabled
	 * 
     * @param message Message to log in the console.
	 */
	public final void warnIfEnabled(Object message) {
        if (enabled)
            warn(message);
	}	
	
	
	/**
	 * Write an error message.
	 * 
	 * @param message Message to log in the console.
	 */
	public final void error(Object message) {
        // Logs even after disable(); errorIfEnabled is the variant that honours the flag.
        if (level<=Log.ERROR) {
            String sCallerInfo = callerInfo();
            String logString = sCallerInfo == null ? message.toString()
                    : sCallerInfo + " - " + message;
            Log.e(tag, logString);
        }
	}


    /**
     * Write an error message.
     * Log only if the logging is enabled.
     * 
     * @param message Message to log in the console.
     */
	public final void errorIfEnabled(Object message) {
        if (enabled)
            error(message);
	}


    /**
     * Write a message with the Debug level.
     * Log only if the logging level allows debug output
     * 
     * @param message Message to log in the console.
     */
	public final void debug(Object message) {
        // Logs even after disable(); use debugIfEnabled to honour the flag.
        if (level<=Log.DEBUG) {
            String sCallerInfo = callerInfo();
            String logString = sCallerInfo == null ?
            		message.toString() : 
					sCallerInfo + " - " + message;
			Log.d(tag, logString);        
        }
	}

	
	/**
	 * Write a debug message to the logger if the logging is enabled
	 * 
	 * @param message	Message to log to the debug console.
	 */
	public final void debugIfEnabled(Object message) {
        if (enabled)
            debug(message);
	}

}
