/*
 * Checked exception that carries an integer code and a domain string next to its message.
 * Constructors that don't set these leave code at 0 and domain null, and toString prints all
 * three.
 */
package com.eg.sdk;

import com.eg.sdk.plugin.EGPluginError;

public class EGSdkException extends Exception {

    public int code = 0;
    public String domain = null;

    public EGSdkException() {
        super();
    }

    public EGSdkException(int errorCode, String errorMessage, String errorDomain) {
        super(errorMessage);
        code = errorCode;
        domain = errorDomain;
    }

    /**
     * Copies the plugin error's message and code and always sets the domain to "Plugin".
     */
    public EGSdkException(EGPluginError pluginError) {
        super(pluginError.getMessage());
        code = pluginError.getCode();
        domain = "Plugin";
    }

    public EGSdkException(String message) {
        super(message);
    }

    /**
     * Formats the message with String.format, and a null format gives a null message instead of
     * throwing. A call with a single String and no further arguments binds to the (String)
     * constructor, so a percent sign in it is not treated as a format.
     */
    public EGSdkException(String format, Object... args) {
        super(format != null ? String.format(format, args) : null);
    }

    public EGSdkException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public EGSdkException(Throwable throwable) {
        super(throwable);
    }

    @Override
    public String toString() {
        // Example output: "code:1002 ,message:timeout, domain:Plugin".
        return  "code:" + code + " ,message:" + getMessage() + ", domain:" + domain;
    }
}
