/*
 * Holds a server timestamp in seconds, filled by Gson from the "timeServer" JSON key, and returns
 * it in milliseconds.
 */
package com.mimelix.jigsaw.global;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TimeServer implements Serializable
{
    private final String logTag = Logger.createTag( "TimeServer" );

    @Expose
    @SerializedName("timeServer")
    @Keep
    public long timeServer;

    /**
     * Logs each read; for example, 1700 seconds is returned and logged as 1700000.
     */
    public long getTime()
    {
        Logger.log( logTag, "getTime(" + timeServer * 1000 + ")" );
        return ( timeServer * 1000 ); // convert to ms
    }
}
