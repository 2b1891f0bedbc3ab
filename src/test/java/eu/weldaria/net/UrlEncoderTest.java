/*
 * Checks form encoding: a space becomes '+', and _-.* stay as they are; other characters become
 * lowercase %xx of their UTF-8 bytes, with a surrogate pair giving one four-byte sequence.
 */
package eu.weldaria.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UrlEncoderTest {
	@Test
	void encodesFormStyle() throws Exception {
		assertEquals("Ann+Lee_-.*", UrlEncoder.encode("Ann Lee_-.*", "UTF-8"));
		assertEquals("a%26b%3dc", UrlEncoder.encode("a&b=c", "UTF-8"));
		assertEquals("%c3%a9t%c3%a9", UrlEncoder.encode("\u00e9t\u00e9", "UTF-8"));
		assertEquals("%f0%9f%82%a1", UrlEncoder.encode("\ud83c\udca1", "UTF-8"));
	}
}
