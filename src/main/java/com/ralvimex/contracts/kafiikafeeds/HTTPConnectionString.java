/*
 * Sends form-encoded values to a URL by POST and returns the response body as a string. On any
 * failure it returns a short marker string instead of throwing.
 */
package com.ralvimex.contracts.kafiikafeeds;

import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

public class HTTPConnectionString
{
    /**
     * The connection, URL and query builder are instance fields, and each call overwrites them.
     */
    HttpURLConnection conn;
    URL url;
    Uri.Builder builder;
    /**
     * The body of this instance's last response.
     */
    String stream;

    /**
     * The result is the body on HTTP 200, or one of the markers "malformedurlexception",
     * "ioexception", "exception" or "unsuccessful returned with response code N and the stream
     * ...". For example, a 404 with the body "Not found" returns "unsuccessful returned with
     * response code 404 and the stream Not found".
     */
    public String GetHTTPData(String urlString, ContentValues values)
    {
        try
        {
            try
            {
                url = new URL(urlString);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();return "malformedurlexception";
            }
            try
            {
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("User-Agent", "Android OS");
                conn.setRequestProperty("Accept-Charset", "UTF-8");
                conn.setReadTimeout(50000);
                conn.setConnectTimeout(50000);
                conn.setDoOutput(true);
                conn.setDoInput(true);
                builder = new Uri.Builder();
                // Each ContentValues entry becomes one encoded form field, in keySet order. A null
                // value fails toString() and is sent as an empty string, and key "q" with value "a
                // b" becomes "q=a%20b".
                Set<String> keys = values.keySet();
                Iterator<String> iter = keys.iterator();
                while (iter.hasNext())
                {
                    String key = iter.next();String value="";
                    try {value = values.get(key).toString();} catch (Exception ignored){}
                    builder.appendQueryParameter(key,value);
                }
                String query = builder.build().getEncodedQuery();
                // With no values, the encoded query is null, so it is replaced and an empty body
                // is written.
                if (query == null) query = "";
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
                conn.connect();
            }
            catch (IOException e)
            {
                e.printStackTrace();return "ioexception";
            }
            try
            {
                // Reading the response code makes the request complete and picks which stream to
                // read.
                int response_code = conn.getResponseCode();
                if(response_code == HttpURLConnection.HTTP_OK)
                {
                    InputStream is = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    // Lines are joined with no separator, so a body of "a\nb" becomes "ab".
                    while((line = reader.readLine()) != null)
                        builder.append(line);
                    stream = builder.toString();
                }
                else
                {
                    // Non-200 replies are read from the error stream. If that stream is null, the
                    // reader throws and the outer catch returns "exception".
                    InputStream is = conn.getErrorStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    StringBuilder builder = new StringBuilder();
                    String line;
                    while((line = reader.readLine()) != null)
                        builder.append(line);
                    stream = builder.toString();
                    // The field still holds the error body after this return.
                    return "unsuccessful returned with response code "+ response_code + " and the stream " + stream;
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();return "ioexception";
            }
            finally
            {
                // Runs after both success and failure of the reading block, including the early
                // return above.
                conn.disconnect();
            }
        }
        catch(Exception e){e.printStackTrace();return "exception";}
        // Only reached after an HTTP 200, and it logs the body at error level before returning it.
        Log.e("BUZEN DECODE RETURNED: ",stream);
        return stream;
    }
}
