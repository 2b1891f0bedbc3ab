/*
 * Form-encodes a string: letters, digits, space and the characters - _ . * are kept, space becomes
 * '+', and every other character is converted to bytes in the given charset and written as %
 * followed by two lowercase hex digits from HttpRequest.toHexDigit. If nothing needed changing,
 * the same string object is returned. A null s throws NullPointerException, and an unknown charset
 * throws UnsupportedEncodingException.
 */
package eu.weldaria.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class UrlEncoder {
    /**
     * isSafe scans this string character by character, so each lookup costs up to one pass over
     * it.
     */
    private static String SAFE_CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ -_.*";

    public static String encode(String s, String enc) throws UnsupportedEncodingException {
        boolean needToChange = false;
        StringBuffer out = new StringBuffer(s.length());
        ByteArrayOutputStream buf = new ByteArrayOutputStream(10);
        OutputStreamWriter writer = new OutputStreamWriter(buf, enc);
        boolean wrote = false;
        char c;
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            if (isSafe(c)) {
                if (c == ' ') {
                    c = '+';
                    needToChange = true;
                }
                out.append(c);
                wrote = true;
            } else {
                try {
                    // A fresh writer is made after a run of safe characters, so encoder state from
                    // earlier unsafe characters does not carry over.
                    if (wrote) {
                        writer = new OutputStreamWriter(buf, enc);
                        wrote = false;
                    }
                    try {
						writer.write(c);
					} catch (IOException e) {
						e.printStackTrace();
					}

                    // If this character is the start of a surrogate pair, the
                    // following low surrogate is written too. An unpaired
                    // surrogate is treated like any other character.
                    if (c >= 0xD800 && c <= 0xDBFF) {
                        if ((i + 1) < s.length()) {
                            char d = s.charAt(i + 1);
                            if (d >= 0xDC00 && d <= 0xDFFF) {
                                writer.write(d);
                                i++;
                            }
                        }
                    }

                    writer.flush();
                } catch (IOException e) {
                    // If encoding fails, the buffer is cleared and the character is left out of
                    // the result.
                    buf.reset();
                    continue;
                }
                byte[] ba = buf.toByteArray();
                for (int j = 0; j < ba.length; j++) {
                    out.append('%');
                    // The & 0xf mask handles negative bytes; e.g. byte 0xC3 is -61 in Java, and
                    // (-61 >> 4) & 0xf gives 12, so it is written as "%c3".
                    out.append(HttpRequest.toHexDigit((ba[j] >> 4) & 0xf, 16));
                    out.append(HttpRequest.toHexDigit(ba[j] & 0xf, 16));
                }
                buf.reset();
                needToChange = true;
            }
        }
        // needToChange is set by a space or any encoded character, so a string of only letters,
        // digits and - _ . * comes back as the same object.
        return (needToChange ? out.toString() : s);
    }

    private static boolean isSafe(int ch) {
        boolean result = false;
        int len = SAFE_CHARS.length();
        for (int i=0; i!=len; ++i) {
            if ( SAFE_CHARS.charAt( i ) == ch ) {
                result = true;
                break;
            }
        }
        return result;
    }
}
