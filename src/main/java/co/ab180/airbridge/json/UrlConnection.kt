/*
 * Casts a connection to HttpURLConnection, throwing ClassCastException for other connection types.
 */
package co.ab180.airbridge.json

import java.net.HttpURLConnection
import java.net.URLConnection

fun URLConnection.toHttpURLConnection(): HttpURLConnection =
    this as HttpURLConnection
