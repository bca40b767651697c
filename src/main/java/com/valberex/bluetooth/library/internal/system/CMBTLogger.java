/*
 * Declares the library's logging: external and internal debug, info and error messages, plus a
 * switch that turns logging on or off and a query for its state.
 */
package com.valberex.bluetooth.library.internal.system;

public interface CMBTLogger {

    void debugExternal(String s);

    void infoExternal(String s);

    void errorExternal(String s);

    void errorExternal(String s, Throwable t);


    void debugInternal(String s);

    void infoInternal(String s);

    void errorInternal(String s);

    void errorInternal(String s, Throwable t);

    void setLogging(boolean logging);

    boolean getLoggingEnabled();


}
