package eu.weldaria.blackjack;

/**
 * One advertisement as the server sends it: a text that the banner scrolls, the URL of an image it
 * shows afterwards and the page opened when the player follows the ad. Each part may be null; the
 * server writes a missing image as the string "null".
 */
public final class Session {
	/**
	 * The win mode that asks for no ad. It must differ from 0, the win mode the banner is created
	 * with, which does ask for one.
	 */
	public static int NO_SESSION = -1;

	public String text, imageName, commercialUrl;

	/**
	 * Each argument is stored as given, null included; a missing image written as "null" stays
	 * that string here.
	 */
	public Session(String text, String imageName, String commercialUrl) {
		this.text = text;
		this.imageName = imageName;
		this.commercialUrl = commercialUrl;
	}
}
