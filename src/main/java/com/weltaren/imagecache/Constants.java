/*
 * Holds shared constants: a logging switch that is off and a log tag.
 */
package com.weltaren.imagecache;

public interface Constants {

    public final static boolean LOG_ENABLED = false;
    public final static String LOGTAG = "UrlImageViewHelper";
    public final static int HONEYCOMB = 11;
}
