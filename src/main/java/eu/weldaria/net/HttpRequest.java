package eu.weldaria.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;


public class HttpRequest {
	private HttpConnection connection;
	private InputStream input;
	
	/**
	 * If opening fails the stack trace is printed and connection stays null, so later calls on
	 * this object will throw.
	 */
	public HttpRequest(String url) {
		connection = null;
		input = null;
		
		try {
			// The current time is appended as a c_b query parameter so each request has a distinct
			// URL; this assumes url already contains a query string, since "&" is added without
			// "?".
			connection = (HttpConnection) Connector.open(url + "&c_b="
					+ System.currentTimeMillis(), Connector.READ_WRITE);
			connection.setRequestMethod("GET");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	HttpRequest() {
	}
	
	/**
	 * Switches the request to POST and writes the body before any response is read; HttpConnection
	 * only allows request headers to be set before the output stream is opened. If the body can't be
	 * sent, the request is closed, so readResponse returns null.
	 */
	public final void post(byte[] data) {
		OutputStream o = null;
		try {
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Length", "" + data.length);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			o = connection.openOutputStream();
			o.write(data);
			o.flush();
		} catch (IOException e) {
			e.printStackTrace();
			close();
		} finally {
			try {
				if (o != null) {
					o.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	// Returns the lowercase hex digit for n (0-15); the radix argument is not used.
	public static char toHexDigit(int n, int radix) {
		if (n >= 16 || n < 0) {
			return 0;
		}
		if (n < 10) {
			return (char) ('0' + n);
		} else {
			// 'W' + 10 is 'a', so values 10 to 15 map to 'a' to 'f'; out-of-range input returns
			// the char 0.
			return (char) ('W' + n);
		}
	}
	
	public final void close() {
		try {
			if (input != null) {
				input.close();
				input = null;
			}
			if (connection != null) {
				connection.close();
				connection = null;
			}
		} catch(IOException _e) {
		}
	}
	
	/**
	 * Returns the body decoded as UTF-8 for status 200, otherwise null; any exception also yields
	 * null. The connection is always closed afterwards, so each instance can be read only once.
	 */
	public final String readResponse()	{
		String returnMessage = null;
        try	{
            if (connection.getResponseCode() == 200) { 
	            a.a.e.c.c("GET " + connection.getURL());
	            input = connection.openInputStream();
	            Reader reader = new InputStreamReader(input, "UTF-8");
	            char[] chars = new char[32];
	            StringBuffer strbuf = new StringBuffer();
	            int read = 0;
	            // read returns -1 at end of stream, so a zero-length read just appends nothing and
	            // loops again.
	            while((read = reader.read(chars, 0, chars.length)) >= 0) 
	                strbuf.append(chars, 0, read);
	            returnMessage = strbuf.toString();
            } else returnMessage = null;
        } catch(Exception e) { 
        	returnMessage = null; 
        } finally {
        	close();
        }
        return returnMessage;
    }
}
