/*
 * Runs a blackjack client as a phone MIDlet. startApp picks a screen class from the display size,
 * loads images, bitmap fonts and saved credentials, builds the shared bottom bar, and starts a
 * worker, then run() shows the main menu after a delay. Every button sends a Command into handle.
 * handle either rebuilds a screen at once or posts a PlayerState action to the MoveDaemon worker,
 * and the public draw methods (drawTableStatus, refreshTable, showTables, showHomeWithBonus,
 * showBuyCoins) redraw from the data they are given. The table screen is patched in place: widgets
 * carry string keys such as "pl_", "st_", "sc1_", "fsc_" and "controls", are found again through
 * collectNamedWidgets, and are retired by prefixing their key with "to_del", which the next
 * collectNamedWidgets call acts on. The fields state, waiting, currentPlayer, lastPlayers and
 * selectedTableId carry a round from one call to the next.
 */
package eu.weldaria.games;

import a.a.a.a.f;
import lib.gui.core.BaseCanvas;
import lib.gui.core.AppContext;
import a.a.b.l;
import gui.toolkit.core.Theme;

import eu.weldaria.blackjack.AlertComponent;
import eu.weldaria.blackjack.BetTimer;
import eu.weldaria.blackjack.CountdownComponent;
import eu.weldaria.blackjack.FrameImageComponent;
import eu.weldaria.blackjack.LoadingSpinner;
import eu.weldaria.blackjack.ScrollPanel;
import eu.weldaria.blackjack.SelectableText;
import eu.weldaria.blackjack.Session;
import eu.weldaria.blackjack.TableCanvas;
import eu.weldaria.blackjack.TweenImageComponent;
import eu.weldaria.games.model.GameRecord;
import eu.weldaria.games.model.Hand;
import eu.weldaria.games.model.PlayerState;
import eu.weldaria.net.TextRenderer;
import toolkit.core.widget.TextSprite;
import toolkit.core.util.SettingsStore;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * This is the main application class.
 */
public class Game extends MIDlet implements f, a.a.b.d, l, Runnable {
	/**
	 * Set by pauseApp and cleared at the end of every startApp; while it is true, startApp skips
	 * setup entirely, so a resume after a pause does not rebuild the screens.
	 */
	private boolean paused = false;
	/** Client for HTTP communication with the server. */
	public a.a.a.b_2 httpClient;

	/**
	 * Obtained from AppContext for this display in startApp; each screen built in this class is
	 * handed to it under one of the layer indexes declared below, or as its base screen.
	 */
	public AppContext screenManager;
	/**
	 * Built in startApp with leftCommand and a value of 5000, and shown only from the
	 * consoleCommand branch of handle.
	 */
	private a.a.c.a_2 console;
	/**
	 * Used only during startup, to show the LoadingCanvas progress screen.
	 */
	private Display display;
	/**
	 * Started with this object and 2000L once loading finishes; run() stops it and sets it to
	 * null, so run() must not be reached twice.
	 */
	private ScheduledTask splash;

	/**
	 * Recreated on each viewCommand; its controlsHeight, footerX, availHeight, tableImageHeight
	 * and seatDiameter fields place every table widget, so buildControls and the seat builders
	 * need a table to have been viewed first.
	 */
	public TableCanvas tableView;
	/**
	 * Recreated together with tableView on viewCommand; holds the amount changed by betUpCommand
	 * and betDownCommand and sent by dealCommand.
	 */
	public BetTimer betSlider;
	private LoadingSpinner loader;
	/**
	 * Turn countdown on the table layer; refreshTable reuses the widget keyed "counter" when there
	 * is one, or creates a new one when the turn changes.
	 */
	public CountdownComponent counter;

	/**
	 * The Hand whose ownerId matches the static ownerId, set by refreshTable. Its insurance field
	 * holds the insurance choice: 0 before one is made, 1 after yesCommand, 2 after noCommand.
	 */
	public Hand currentPlayer;
	/**
	 * Built once in startApp, and shown again by run() and by the leftCommand and menuCommand
	 * branch of handle.
	 */
	private a.a.b.f mainMenu;
	/**
	 * GameRecords keyed by table id as text; viewCommand looks a record up by the list row's key,
	 * and drawTableStatus and refreshTable store the updated record back under selectedTableId.
	 */
	public Hashtable tables;
	/**
	 * Source for showTables paging; the array order decides which tables land on each page.
	 */
	public GameRecord[] tableList;

	/** Standard app user interface components. */
	private a.a.a.a.a_2 consoleCommand = new a.a.a.a.a_2(a.a.e.b_2.a("Console"),
			Command.OK, 1);
	/**
	 * The empty label does not make it idle: this command sits on the right-hand bottom-bar
	 * button, and handle treats it like menuCommand, clearing every layer and showing the main
	 * menu.
	 */
	private a.a.a.a.a_2 leftCommand = new a.a.a.a.a_2(a.a.e.b_2.a(""),
			Command.OK, 1);
	private a.a.a.a.a_2 menuCommand = new a.a.a.a.a_2(a.a.e.b_2.a("Menu"),
			Command.OK, 1);
	/**
	 * handle does only one thing for this command: it calls screenManager.b with the mainScreen
	 * index.
	 */
	private a.a.a.a.a_2 backCommand = new a.a.a.a.a_2(a.a.e.b_2.a("\u039e\u0385\u039f\u2026\u039e\u0388\u039e\u038c\u039e\u2015\u039f\u0192\u039e\u00b5\u039e\u0389\u039f\u201a"),
			Command.OK, 1);
	/**
	 * handle checks this command before anything else, even while the loader shows, and ends the
	 * app through destroyApp(true) and notifyDestroyed.
	 */
	private a.a.a.a.a_2 exitCommand = new a.a.a.a.a_2(a.a.e.b_2.a(""),
			Command.OK, 1);
	private a.a.a.a.a_2 cancelCommand =
			new a.a.a.a.a_2(a.a.e.b_2.a("Cancel"), Command.OK, 1);
	private a.a.a.a.a_2 tablesCommand =
			new a.a.a.a.a_2(a.a.e.b_2.a("Tables"), Command.OK, 1);
	private a.a.a.a.a_2 viewCommand =
			new a.a.a.a.a_2(a.a.e.b_2.a("View"), Command.OK, 1);
	private a.a.a.a.a_2 playCommand =
			new a.a.a.a.a_2(a.a.e.b_2.a("Play"), Command.OK, 1);
	private a.a.a.a.a_2 leaveCommand =
			new a.a.a.a.a_2(a.a.e.b_2.a("Exit"), Command.OK, 1);
	private a.a.a.a.a_2 betUpCommand =
			new a.a.a.a.a_2(a.a.e.b_2.a("Bet+"), Command.OK, 1);
	private a.a.a.a.a_2 betDownCommand =
			new a.a.a.a.a_2(a.a.e.b_2.a("Bet-"), Command.OK, 1);
	private a.a.a.a.a_2 dealCommand =
			new a.a.a.a.a_2(a.a.e.b_2.a("DEAL"), Command.OK, 1);
	private a.a.a.a.a_2 splitCommand =
			new a.a.a.a.a_2(a.a.e.b_2.a("SPLIT"), Command.OK, 1);
	private a.a.a.a.a_2 hitCommand =
			new a.a.a.a.a_2(a.a.e.b_2.a("HIT"), Command.OK, 1);
	private a.a.a.a.a_2 standCommand =
			new a.a.a.a.a_2(a.a.e.b_2.a("STAND"), Command.OK, 1);
	private a.a.a.a.a_2 doubleCommand =
			new a.a.a.a.a_2(a.a.e.b_2.a("DOUBLE"), Command.OK, 1);
	private a.a.a.a.a_2 rankingCommand =
			new a.a.a.a.a_2("Ranking", Command.OK, 1);
	private a.a.a.a.a_2 helpCommand =
			new a.a.a.a.a_2("\u039e\u2019\u039e\u038f\u039e\u00ae\u039e\u0388\u039e\u00b5\u039e\u0389\u039e\u00b1", Command.OK, 1);
	private a.a.a.a.a_2 homeCommand =
			new a.a.a.a.a_2("\u039e\u00a3\u039f\u2026\u039e\u00bd\u039e\u00ad\u039f\u2021\u039e\u00b5\u039e\u0389\u039e\u00b1", Command.OK, 1);
	private a.a.a.a.a_2 moreGamesCommand =
			new a.a.a.a.a_2("Game Portal", Command.OK, 1);
	private a.a.a.a.a_2 buyCoinsCommand =
			new a.a.a.a.a_2("Buy Coins", Command.OK, 1);
	private a.a.a.a.a_2 convertCommand =
			new a.a.a.a.a_2("Convert Coins", Command.OK, 1);
	/**
	 * handle compares commands by identity, so this "Submit" and submitAccessCommand must stay
	 * separate objects: this one leads to sendPasswordLogin, the other to sendAccessCodeLogin.
	 */
	private a.a.a.a.a_2 submitCommand =
			new a.a.a.a.a_2("Submit", Command.OK, 1);
	private a.a.a.a.a_2 submitAccessCommand =
			new a.a.a.a.a_2("Submit", Command.OK, 1);
	/**
	 * The two "Connect" commands differ only as objects; handle tells the Facebook flow from the
	 * Mobile Social flow by which of the two arrives.
	 */
	private a.a.a.a.a_2 connectFbCommand =
			new a.a.a.a.a_2("Connect", Command.OK, 1);
	private a.a.a.a.a_2 connectMbCommand =
			new a.a.a.a.a_2("Connect", Command.OK, 1);
	/**
	 * signUpFbCommand and signUpMbCommand each open a sign-up page through platformRequest.
	 */
	private a.a.a.a.a_2 signUpFbCommand =
			new a.a.a.a.a_2("Sign up", Command.OK, 1);
	private a.a.a.a.a_2 signUpMbCommand =
			new a.a.a.a.a_2("Sign up", Command.OK, 1);
	/**
	 * Used only by the insurance buttons: yesCommand sets currentPlayer.insurance to 1 and posts
	 * INSURANCE, noCommand sets it to 2, and both redraw the controls.
	 */
	private a.a.a.a.a_2 yesCommand =
			new a.a.a.a.a_2("Yes", Command.OK, 1);
	private a.a.a.a.a_2 noCommand =
			new a.a.a.a.a_2("No", Command.OK, 1);
	/**
	 * Attached to each ad banner; handle opens appInfo.commercialUrl with platformRequest.
	 */
	private a.a.a.a.a_2 commercialsCommand =
			new a.a.a.a.a_2("Commercials", Command.OK, 1);
	/**
	 * The previous and next buttons carry their target page number as their key text; handle
	 * parses it and passes it to showTables.
	 */
	private a.a.a.a.a_2 prevCommand =
			new a.a.a.a.a_2("Prev", Command.OK, 1);
	private a.a.a.a.a_2 nextCommand =
			new a.a.a.a.a_2("Next", Command.OK, 1);
	/**
	 * Given to the version prompts in startApp and showHomeWithBonus; handle builds the update
	 * request from the language and screen width and then ends the app.
	 */
	private a.a.a.a.a_2 upgradeCommand =
			new a.a.a.a.a_2("Upgrade", Command.OK, 1);
	private a.a.a.a.a_2 infoCommand =
			new a.a.a.a.a_2("Info", Command.OK, 1);

	/**
	 * Read and written only inside the synchronized acquireRequestLock and releaseRequestLock.
	 */
	private boolean busy = false;

	/**
	 * Round state used across the table code: 0 after leaving or listing, 4 shows the bet controls
	 * and starts the bet timer, 7 is set after dealing or when the player's own seat is found, 11
	 * leaves only the leave button, and refreshTable adds sit buttons only while it is 1 or less.
	 */
	public int state;
	/**
	 * Set true when drawTableStatus finds the local player seated, and false on deal, leave, sit,
	 * convert and table-list requests.
	 */
	public boolean waiting;

	/**
	 * True between showLoader and hideLoader; while it is set, handle ignores every command except
	 * exitCommand and consoleCommand.
	 */
	private boolean loading;
	/**
	 * Set only at the end of the full startup path, so a later startApp without a pause skips
	 * loading.
	 */
	private boolean initialized = false;

	/**
	 * Read from the MIDlet-Version application property at startup and only logged.
	 */
	public static String version;
	/**
	 * Saved credentials read from SettingsStore in startApp; showConnectForm pre-fills the fields
	 * of the matching account type when the value is not null.
	 */
	private String mbUsername = null;
	private String fbUsername = null;
	private String mbPassword = null;
	private String fbPassword = null;

	// Used for storing the latest visited table id
	public String selectedTableId;
	/**
	 * table.playerList as it was after the previous refreshTable; when its length differs from the
	 * current list, refreshTable runs its join-and-leave handling.
	 */
	public String[] lastPlayers;

	/**
	 * Only commercialUrl is read here, when the ad banner is pressed.
	 */
	public Session appInfo;
	/**
	 * Avatar edge length as text: "20" for screen class 1 and "30" otherwise; buildPlayerSeat
	 * parses it to size the avatar box.
	 */
	public static String imageSize;

	/** Application wide access variables. */
	public static long ownerId = -1L;
	/**
	 * A non-null accessCode together with an ownerId other than -1 is the logged-in test in the
	 * tables, home and info branches of handle; without both, those branches show the welcome
	 * screen. The code is also added to the ranking, coins and portal requests.
	 */
	public static String accessCode = null;

	/**
	 * Set when the screen is under 300 pixels high; the home and coins screens then use the
	 * shorter title image.
	 */
	private static boolean smallScreen;
	/**
	 * Nominal width of the screen class (176, 240 or 320), not the measured width of the display.
	 */
	public int screenWidth;
	/**
	 * 1 for widths under 240, 2 for exactly 240, 3 above that; it chooses fonts and image size,
	 * and caps the table size a player may view.
	 */
	public int screenClass;

	/**
	 * The "lang" application property, "EN" when absent; it names the .lang bundle and the
	 * localized convert and coin images, and "GR" adds the extra glyph sheets.
	 */
	private String language = null;

	/**
	 * Created in startApp and handed to every ResourceCache.load call in this class.
	 */
	public Hashtable imageCache = null;
	/**
	 * Started in startApp, restarted by the menu branch of handle when it has stopped, and shut
	 * down in destroyApp; every network action is a PlayerState posted to it.
	 */
	public MoveDaemon worker = null;

	/**
	 * Each screen that builds a banner stops the previous one first, and viewCommand, homeCommand
	 * and destroyApp stop it too, so at most one banner from this class runs.
	 */
	public ScrollPanel adBanner = null;

	/** Persistent GUI elements. */
	private a.a.b.f bottomBar = null;

	/**
	 * Bitmap font sheets; which of them load depends on screenClass, as the font block in startApp
	 * shows.
	 */
	private Image fontWhite11Image;
	private Image fontBlack11Image;
	private Image fontWhite12Image;
	private Image fontBlack12Image;
	private Image fontOrange13Image;
	private Image fontBlack13Image;
	private Image fontWhite13Image;
	private Image avatarBackImage;
	private Image buyCoinsImage;
	private Image convertImage;
	private Image prevNextImage;
	private Image exitMenuImage;
	private Image controlsImage;
	private Image insuranceControlsImage;
	/**
	 * Card faces and the covered card, given to every TweenImageComponent in refreshTable.
	 */
	public Image cardsImage;
	public Image coveredCardImage;
	private Image sitImage;
	private Image connectImage;
	private Image loaderImage;
	private Image menuIcon;
	private Image playImage;
	/**
	 * Loaded before the other images, because startApp compares its width with the screen to
	 * detect the wrong build, and every popup is centred by it.
	 */
	public Image alertBackground;

	/** Fonts. (unpacked in RAM memory) */
	private TextRenderer fontWhite11;
	/**
	 * Screen class 1 leaves fontBlack12 and fontWhite13 null, and classes 2 and 3 leave
	 * fontWhite11 null, which is why every caller in this class picks its font by screenClass.
	 */
	public TextRenderer fontBlack11;
	private TextRenderer fontWhite12;
	public TextRenderer fontBlack12;
	private TextRenderer fontWhite13;
	private TextRenderer fontOrange13;
	public TextRenderer fontBlack13;

	/**
	 * Frame counts of the button images.
	 */
	private int controlCols = 8;
	/**
	 * The insurance sheet has two frames (yes, no). The eight frames of the controls sheet are
	 * chosen by index in buildControls: 0 leave, 1 deal, 2 bet up, 3 bet down, 4 hit, 5 stand, 6
	 * double, 7 split.
	 */
	private int controls2Cols = 2;
	private int exitCols = 2;
	private int navCols = 2;
	private int convertCols = 3;

	/** Screen layer indexes. */
	private static int mainScreen = 0;
	/**
	 * Public because the table layer index is shared; showTables and showBuyCoins stack their
	 * panels above it when a table layer exists, so the table stays underneath.
	 */
	public static int tableScreen = 1;
	private static int betScreen = 2;
	private static int loaderScreen = 3;
	/**
	 * Only cleared, by the menu branch of handle; nothing in this class places a panel on it.
	 */
	private static int unusedScreen = 4;
	private static int coinsScreen = 5;
	/**
	 * Every popup from showErrorCode and showMessage goes to this index, so a new alert replaces
	 * the one before.
	 */
	public static int alertScreen = 6;

	/**
	 * The small system font, set in startApp and passed as the font argument of the image widgets.
	 */
	private Font font;

	/**
	 * Truncates instead of rounding: 9999 stays "9999", 25400 gives "25k", 1999999 gives "1m",
	 * 3200000000 gives "3b". Negative values, and anything of 10^12 or more, come back as the full
	 * number.
	 */
	public static String formatChips(long chips) {
		if (chips < 10000L) {
			return "" + chips;
		} else if (chips < 1000000L) {
			return "" + (chips / 1000L) + "k";
		} else if (chips < 1000000000L) {
			return "" + (chips / 1000000L) + "m";
		} else if (chips < Long.parseLong("1000000000000")) {
			return "" + (chips / 1000000000L) + "b";
		} else {
			return "" + chips;
		}
	}

	/**
	 * Empty App life-cycle method.
	 */
	public void commandAction(Command command, Displayable displayable) {

	}

	/**
	 * App startup called by the operating system.
	 */
	public void startApp() {
		// A resume after pauseApp skips setup entirely, and initialized keeps a second normal
		// start from loading again.
		if (!paused) {
			if (!initialized) {
				try {
					display = Display.getDisplay(this);
					splash = new ScheduledTask();
					screenManager = AppContext.a(Display.getDisplay(this));
					screenManager.setFullScreenMode(true);
					screenManager.a(this);
					// Classification by width, for example: 176 gives class 1 with image size
					// "20", exactly 240 gives class 2, and 360 gives class 3 with the nominal
					// width 320.
					if (screenManager.getHeight() < 300) {
						smallScreen = true;
					}
					if (screenManager.getWidth() < 240) {
						screenClass = 1;
						imageSize = "20";
						screenWidth = 176;
					} else if (screenManager.getWidth() == 240) {
						screenWidth = 240;
						screenClass = 2;
						imageSize = "30";
					} else {
						screenWidth = 320;
						screenClass = 3;
						imageSize = "30";
					}
					version = getAppProperty("MIDlet-Version");

					// Load language bundle with localized strings.
					language = getAppProperty("lang");
					// A missing property falls back to EN, so the bundle path becomes "/EN.lang";
					// for GR it is "/GR.lang".
					if (language == null) {
						language = "EN";
					}
					String file = "/" + language + ".lang";
					try {
						a.a.e.b_2.b();
						// The bundle stream is read only when language differs from the value
						// a.a.e.b_2.a() returns after a.a.e.b_2.b() is called; a missing resource
						// is reported and startup goes on.
						if (language != null && !language.equals(a.a.e.b_2.a())) {
							InputStream langInput = getClass()
									.getResourceAsStream(file);
							if (langInput != null) {
								a.a.e.b_2.a(langInput);
							} else {
								a.a.e.c.b("Language file [" + file
										+ "] not found.");
							}
						}
					} catch (Exception e) {
						a.a.e.c.a("Failed to load language bundle " + file, e);
					}

					console = new a.a.c.a_2(Display.getDisplay(this), this,
							leftCommand, 5000);
					a.a.e.c.a(console);
					a.a.e.c.c("Console initialized.");

					a.a.e.c.a("Starting BlackJack. Version: "
							+ version + " Language: " + language);
					a.a.e.c.a("Width: " + screenManager.getWidth() + " Height: "
							+ screenManager.getHeight());
					// The progress screen is updated between the blocking loads below, all of
					// which run inside this startApp call.
					LoadingCanvas canvas = new LoadingCanvas();
					canvas.setProgress(0);
					display.setCurrent(canvas);
					canvas.setProgress(20);

					// Restore saved credentials.
					new SettingsStore();
					// An exception stops the remaining reads, so later credential fields stay null
					// and the login form shows them empty.
					try {
						mbUsername = SettingsStore.get("BJ_MB_USERNAME");
						fbUsername = SettingsStore.get("BJ_FB_USERNAME");
						mbPassword = SettingsStore.get("BJ_MB_PASSWORD");
						fbPassword = SettingsStore.get("BJ_FB_PASSWORD");
					} catch (Exception e) {
						a.a.e.c.a("Failed to load highscore.", e);
					}

					// Load the theme settings.
					try {
						// A theme failure is reported and startup continues without it.
						AppContext.a(new Theme("file://theme.properties"));
					} catch (Exception e) {
						a.a.e.c.a("Application Failed to start", e);
					}

					canvas.setProgress(30);
					try {
						alertBackground = Image.createImage("/alert_bg.png");
					} catch (IOException ioe) {
						a.a.e.c.a("Failed to load cards image", ioe);
					}

					// widths lists the builds by screen width. The loop walks from the widest
					// entry down to index 1 and looks for the first width this screen reaches but
					// the installed background does not. For example, a 320-wide screen with a
					// 240-wide background stops at 320, shows the upgrade prompt, and drops
					// screenClass to 2 so the layout matches the installed images. When nothing
					// matches, no prompt is shown.
					int[] widths = {176, 240, 320, 480};
					// When the screen is narrower than the background, the build is too wide: only
					// the install prompt in the else branch runs, and nothing below is loaded.
					if (screenManager.getWidth() >= alertBackground.getWidth()) {
						// The installed build is made for a narrower screen than this one.
						for (int i = widths.length - 1; i > 0; i--) {
							if (screenManager.getWidth() >= widths[i] && alertBackground.getWidth() < widths[i]) {
								screenManager.a(a.a.e.b_2.a("You do not have the correct game version for your phone. Would you like to install the correct version?"),
										(byte) 4, (byte) 2, upgradeCommand, this);
								if (alertBackground.getWidth() < 240) {
									screenClass = 1;
									imageSize = "20";
									screenWidth = 176;
								} else if (alertBackground.getWidth() == 240) {
									screenClass = 2;
									imageSize = "30";
									screenWidth = 240;
								} else {
									screenWidth = 320;
									screenClass = 3;
									imageSize = "30";
								}
								break;
							}
						}

						// Every image load catches its own IOException, so one missing resource
						// leaves only its own field null and loading goes on.
						try {
							menuIcon = Image.createImage("/icon_menu.png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load cards image", ioe);
						}

						canvas.setProgress(40);
						try {
							// buildMainMenu needs menuIcon, loaded just above, for its item icons.
							mainMenu = buildMainMenu();
							imageCache = new Hashtable();
						} catch (Exception e) {
							a.a.e.c.a("Application Failed to start", e);
						}

						try {
							insuranceControlsImage = Image
									.createImage("/controls_2ch.png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load exit button image", ioe);
						}

						try {
							controlsImage = Image.createImage(
									"/controls.png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load exit button image", ioe);
						}

						try {
							exitMenuImage = Image
									.createImage("/buttons_exit_menu.png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load exit button image", ioe);
						}

						try {
							prevNextImage = Image.createImage("/prev_next.png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load exit button image", ioe);
						}

						try {
							convertImage = Image.createImage("/convert_"
									+ language + ".png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load exit button image", ioe);
						}

						try {
							buyCoinsImage = Image
									.createImage("/need_more_coins_"
											+ language + ".png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load exit button image", ioe);
						}

						try {
							avatarBackImage = Image.createImage("/back.png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load exit button image", ioe);
						}

						try {
							cardsImage = Image.createImage("/cards.png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load cards image", ioe);
						}
						canvas.setProgress(50);
						try {
							coveredCardImage = Image
									.createImage("/cards_covered.png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load cards image", ioe);
						}

						try {
							loaderImage = Image.createImage("/loader.png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load cards image", ioe);
						}

						try {
							sitImage = Image.createImage("/sit.png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load cards image", ioe);
						}
						canvas.setProgress(60);
						try {
							playImage = Image.createImage("/play.png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load cards image", ioe);
						}

						try {
							connectImage = Image.createImage("/connect.png");
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load cards image", ioe);
						}

						// Each font is made from a bitmap sheet and the width array that goes with
						// it. The same array literals appear in both branches, so a change to one
						// must be repeated in the other. The black 11 font always gets the Greek
						// sheet, while the white and orange fonts get theirs only when language is
						// "GR".
						try {
							if (screenClass == 1) {

								int[] widths11 = {8, 7, 7, 7, 6, 6, 8, 7, 2, 5, 7, 6, 8, 7, 8, 6, 8, 7, 7, 6, 7, 8, 10, 7, 8,
										7, 6, 6, 6, 6, 6, 4, 6, 6, 2, 2, 5, 2, 8, 6, 6, 6, 6, 4, 6, 3, 6, 6, 10, 6, 6,
										6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 3, 3, 3, 3, 4, 4, 2, 6, 4, 6, 4, 3};

								int[] greekWidths11 = {8, 8, 7, 6, 8, 6, 7, 7, 8, 2, 7, 8, 8, 7, 7, 8, 7, 6, 7, 6, 8, 8, 7, 8, 8,
										6, 6, 6, 6, 5, 5, 6, 6, 2, 6, 6, 6, 6, 5, 6, 9, 6, 7, 4, 6, 7, 5, 8, 8, 5, 6, 5,
										6, 2, 6, 6, 8};

								fontBlack11Image = Image
										.createImage("/cFont_11_black.png");
								fontBlack11 = new TextRenderer(fontBlack11Image, widths11);
								Image greekImage = Image
										.createImage("/cFont_11_black_GR.png");
								fontBlack11.addGlyphs(greekImage, greekWidths11);
								fontWhite11Image = Image
										.createImage("/cFont_11_white.png");
								fontWhite11 = new TextRenderer(fontWhite11Image, widths11);

								int[] widths12 = {7, 8, 9, 9, 8, 7, 9, 9, 3, 6, 8, 7, 9, 9, 9, 8, 9, 9, 8, 7, 9, 7, 11, 7, 7,
										7, 7, 7, 6, 7, 7, 3, 7, 7, 3, 3, 6, 3, 11, 7, 7, 7, 7, 4, 7, 3, 7, 5, 9, 5, 5,
										5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 3, 3, 3, 3, 4, 5, 3, 7, 4, 7, 4, 3};
								fontWhite12Image = Image
										.createImage("/cFont_12_white.png");
								fontWhite12 = new TextRenderer(fontWhite12Image, widths12);

								int[] greekWidths12 = {7, 7, 8, 7, 7, 8, 7, 9, 9, 3, 8, 7, 9, 9, 8, 9, 9, 8, 7, 7, 7, 9, 7, 9, 9,
										7, 6, 6, 6, 6, 5, 7, 7, 3, 7, 5, 7, 5, 5, 7, 8, 7, 7, 5, 7, 8, 6, 9, 9, 6, 7, 5,
										7, 3, 7, 7, 9};

								if (language.equals("GR")) {
									Image greekWhite12 = Image
											.createImage("/cFont_12_white_GR.png");
									fontWhite12.addGlyphs(greekWhite12, greekWidths12);
								}

								int[] widths13 = {9, 9, 9, 9, 9, 8, 10, 9, 3, 6, 9, 7, 11, 9, 10, 9, 10, 9, 9, 7, 9, 9, 13,
										7, 9, 7, 7, 7, 7, 7, 7, 3, 7, 7, 3, 3, 7, 3, 11, 7, 7, 7, 7, 4, 7, 4, 7, 5, 9,
										7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 4, 4, 4, 4, 4, 5, 3, 7, 4, 8, 4, 4};

								fontOrange13Image = Image
										.createImage("/cFont_13_orange.png");
								fontOrange13 = new TextRenderer(fontOrange13Image, widths13);

								int[] greekWidths13 = {7, 9, 9, 7, 9, 9, 7, 9, 10, 3, 9, 9, 11, 9, 8, 10, 9, 9, 8, 7, 9, 9, 7, 9,
										10, 8, 7, 7, 7, 6, 6, 7, 7, 3, 7, 7, 7, 5, 6, 7, 9, 7, 8, 5, 7, 8, 7, 9, 9, 6,
										8, 6, 7, 3, 7, 7, 9};

								if (language.equals("GR")) {
									Image greekOrange13 = Image
											.createImage("/cFont_13_orange_GR.png");
									fontOrange13.addGlyphs(greekOrange13, greekWidths13);
								}
								fontBlack13Image = Image
										.createImage("/cFont_13_black.png");
								fontBlack13 = new TextRenderer(fontBlack13Image, widths13);

							} else {

								int[] widths11 = {8, 7, 7, 7, 6, 6, 8, 7, 2, 5, 7, 6, 8, 7, 8, 6, 8, 7, 7, 6, 7, 8, 10, 7, 8,
										7, 6, 6, 6, 6, 6, 4, 6, 6, 2, 2, 5, 2, 8, 6, 6, 6, 6, 4, 6, 3, 6, 6, 10, 6, 6,
										6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6, 3, 3, 3, 3, 4, 4, 2, 6, 4, 6, 4, 3};

								int[] greekWidths11 = {8, 8, 7, 6, 8, 6, 7, 7, 8, 2, 7, 8, 8, 7, 7, 8, 7, 6, 7, 6, 8, 8, 7, 8, 8,
										6, 6, 6, 6, 5, 5, 6, 6, 2, 6, 6, 6, 6, 5, 6, 9, 6, 7, 4, 6, 7, 5, 8, 8, 5, 6, 5,
										6, 2, 6, 6, 8};

								fontBlack11Image = Image
										.createImage("/cFont_11_black.png");
								fontBlack11 = new TextRenderer(fontBlack11Image, widths11);
								Image greekImage = Image
										.createImage("/cFont_11_black_GR.png");
								fontBlack11.addGlyphs(greekImage, greekWidths11);

								int[] widths12 = {7, 8, 9, 9, 8, 7, 9, 9, 3, 6, 8, 7, 9, 9, 9, 8, 9, 9, 8, 7, 9, 7, 11, 7, 7,
										7, 7, 7, 6, 7, 7, 3, 7, 7, 3, 3, 6, 3, 11, 7, 7, 7, 7, 4, 7, 3, 7, 5, 9, 5, 5,
										5, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 3, 3, 3, 3, 4, 5, 3, 7, 4, 7, 4, 3};

								fontBlack12Image = Image
										.createImage("/cFont_12_black.png");
								fontBlack12 = new TextRenderer(fontBlack12Image, widths12);

								fontWhite12Image = Image
										.createImage("/cFont_12_white.png");
								fontWhite12 = new TextRenderer(fontWhite12Image, widths12);

								int[] widths13 = {9, 9, 9, 9, 9, 8, 10, 9, 3, 6, 9, 7, 11, 9, 10, 9, 10, 9, 9, 7, 9, 9, 13,
										7, 9, 7, 7, 7, 7, 7, 7, 3, 7, 7, 3, 3, 7, 3, 11, 7, 7, 7, 7, 4, 7, 4, 7, 5, 9,
										7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 7, 4, 4, 4, 4, 4, 5, 3, 7, 4, 8, 4, 4};

								fontWhite13Image = Image
										.createImage("/cFont_13_white.png");
								fontWhite13 = new TextRenderer(fontWhite13Image, widths13);

								int[] greekWidths13 = {7, 9, 9, 7, 9, 9, 7, 9, 10, 3, 9, 9, 11, 9, 8, 10, 9, 9, 8, 7, 9, 9, 7, 9,
										10, 8, 7, 7, 7, 6, 6, 7, 7, 3, 7, 7, 7, 5, 6, 7, 9, 7, 8, 5, 7, 8, 7, 9, 9, 6,
										8, 6, 7, 3, 7, 7, 9};

								if (language.equals("GR")) {
									Image greekWhite13 = Image
											.createImage("/cFont_13_white_GR.png");
									fontWhite13.addGlyphs(greekWhite13, greekWidths13);
								}

								fontOrange13Image = Image
										.createImage("/cFont_13_orange.png");
								fontOrange13 = new TextRenderer(fontOrange13Image, widths13);
								if (language.equals("GR")) {
									Image greekOrange13 = Image
											.createImage("/cFont_13_orange_GR.png");
									fontOrange13.addGlyphs(greekOrange13, greekWidths13);
								}

								fontBlack13Image = Image
										.createImage("/cFont_13_black.png");
								fontBlack13 = new TextRenderer(fontBlack13Image, widths13);

							}
						} catch (IOException ioe) {
							a.a.e.c.a("Failed to load font images", ioe);
						}

						// Requests garbage collection once the images and fonts are loaded, before
						// the client and worker are created.
						System.gc();
						canvas.setProgress(70);
						try {
							// Initialize HTTP communication client.
							httpClient = new a.a.a.b_2();
							// This object is passed to the client twice, once cast to each of the
							// two listener interfaces it implements.
							httpClient.a((a.a.b.d) this);
							httpClient.a((f) this);
						} catch (Exception e) {
							a.a.e.c.a("Application Failed to start", e);
						}

						canvas.setProgress(80);
						font = Font.getFont(Font.FACE_SYSTEM,
								Font.STYLE_PLAIN, Font.SIZE_SMALL);
						// The worker must exist before any screen can post actions; it is started
						// here, before the splash schedules the menu.
						worker = new MoveDaemon(this);
						worker.start();

						canvas.setProgress(90);
						canvas.setProgress(100);
						initialized = true;

						// Bottom bar with the exit and menu buttons.
						a.a.b.f menu;
						(menu = new a.a.b.f(new a.a.b.a_2())).k(9);
						menu.j(16510976);
						menu.i(16777215);

						FrameImageComponent exitLeft;
						(exitLeft = new FrameImageComponent(exitMenuImage, 0, exitCols)).f(0);
						exitLeft.g(0);
						exitLeft.j(16510976);
						exitLeft.a(exitCommand);
						exitLeft.a((a.a.b.d) this);
						exitLeft.c();

						FrameImageComponent exitRight;
						(exitRight = new FrameImageComponent(exitMenuImage, 1, exitCols)).f(screenManager.getWidth()
								- exitMenuImage.getWidth() / 2);
						exitRight.g(0);
						exitRight.j(16510976);
						exitRight.a(leftCommand);
						exitRight.a((a.a.b.d) this);
						exitRight.c();

						menu.a(exitLeft);
						menu.a(exitRight);

						menu.c(screenManager.getWidth(), exitMenuImage.getHeight() / 2);

						bottomBar = menu;
						bottomBar.c();

						// Stopping first makes sure only this start is pending; after 2000 ms
						// run() shows the main menu.
						splash.stop();
						splash.start(this, 2000L);
					} else {
						screenManager.a(a.a.e.b_2.a("You do not have the correct game version for your phone. Click OK to install the correct version."),
								(byte) 3, (byte) 1, upgradeCommand, this);
					}
				} catch (Exception e) {
					a.a.e.c.a("Application Failed to start", e);
				}
			}
		}

		paused = false;
	}

	/**
	 * App life-cycle method.
	 */
	public void pauseApp() {
		// Only marks the pause; startApp reads the flag on resume.
		paused = true;
	}

	/**
	 * App life-cycle method.
	 */
	public void destroyApp(boolean unconditional) {
		// Check if application should really be terminated, otherwise ignore call.
		if (AppContext.getScreen().h()) {
			return;
		}
		// Before shutdown the client is called with "BLACKJACK", then the banner and the worker
		// are stopped; each step has its own null check or catch, so one failure does not skip the
		// rest.
		try {
			if (httpClient != null) {
				httpClient.c().b("BLACKJACK");
			}
		} catch (IOException e) {
			a.a.e.c.a("Failed to store cookies.", e);
		}

		if (adBanner != null) {
			adBanner.stop();
		}

		if (worker != null) {
			worker.shutdown();
		}
		try {
			AppContext.getScreen().f();
		} catch (Exception e) {
			a.a.e.c.a("Failed to store cookies.", e);
		}
	}

	/**
	 * Sends the username/password login request.
	 *
	 * @param type one of the PlayerState account type constants
	 */
	private void sendPasswordLogin(int type) {
		// Reads the fields keyed "username" and "password" from the first child of the main-screen
		// panel, which is the form showConnectForm adds first. A missing or empty value in either
		// field shows code 302 and nothing is sent; for example, a filled username with a blank
		// password still gives 302.
		Hashtable widgets = null;
		a.a.b.f localPanel;
		a.a.b.f formPanel = (a.a.b.f) (localPanel = (a.a.b.f) screenManager
				.a(mainScreen)).c(0);
		if (localPanel != null) {
			widgets = collectNamedWidgets(formPanel);
		}
		a.a.d.c usernameField;
		if ((usernameField = (a.a.d.c) widgets
				.get("username")) != null
				&& usernameField.j() != null
				&& usernameField.j().length() > 0) {
			String username = usernameField.j();
			a.a.d.c passwordField;
			if ((passwordField = (a.a.d.c) widgets
					.get("password")) != null
					&& passwordField.j() != null
					&& passwordField.j().length() > 0) {
				String password = passwordField.j();
				PlayerState action;
				(action = new PlayerState(
						PlayerState.LOGIN)).level = type;
				action.title = username;
				action.subtitle = password;
				worker.post(action);
			} else {
				showErrorCode("302");
			}
		} else {
			showErrorCode("302");
		}
	}

	/**
	 * Sends the access code login request.
	 */
	private void sendAccessCodeLogin() {
		// The same lookup as sendPasswordLogin, but for the "access_code" field; the code travels
		// in detail and the level is always MOBILE_SOCIAL. An empty field shows code 302.
		Hashtable widgets = null;
		a.a.b.f localPanel;
		a.a.b.f formPanel = (a.a.b.f) (localPanel = (a.a.b.f) screenManager
				.a(mainScreen)).c(0);
		if (localPanel != null) {
			widgets = collectNamedWidgets(formPanel);
		}
		a.a.d.c accessCodeField;
		if ((accessCodeField = (a.a.d.c) widgets
				.get("access_code")) != null
				&& accessCodeField.j() != null
				&& accessCodeField.j().length() > 0) {
			String code = accessCodeField.j();
			PlayerState action;
			(action = new PlayerState(
					PlayerState.ACCESS_CODE_LOGIN)).level = PlayerState.MOBILE_SOCIAL;
			action.detail = code;
			worker.post(action);
		} else {
			showErrorCode("302");
		}
	}

	/**
	 * Builds the access code login form.
	 */
	public final void showAccessCodeForm() {
		// Stacks the logo, three text rows, the code field and the connect button, adding each
		// height to currentHeight, so the form can be sized to that total and centred at (screen
		// height - currentHeight) / 2. For example, a 320-high screen with 200 used puts the form
		// at 60.
		a.a.b.f mainPanel;
		(mainPanel = new a.a.b.f(new a.a.b.a_2())).k(9);
		mainPanel.j(1059591);
		mainPanel.i(16777215);

		Font font = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_LARGE);
		Image mbImgBtn = null;
		try {
			mbImgBtn = Image
					.createImage("/mbconnect.png");
		} catch (Exception e1) {
			a.a.e.c.c("--->>>>" + e1);
		}
		FrameImageComponent mbEntry;
		(mbEntry = new FrameImageComponent(mbImgBtn, 0, 1)).c();
		mbEntry.g(0);
		mbEntry.f((screenManager.getWidth() - mbEntry.e()) / 2);
		// Counting starts at the logo height, because the first text row is placed right under the
		// logo.
		int currentHeight = 0 + mbImgBtn.getHeight();
		TextRenderer mbFont = null;

		if (screenClass == 1) {
			mbFont = fontWhite12;
		} else {
			mbFont = fontWhite13;
		}

		a.a.d.h greetingsTxt1;
		(greetingsTxt1 = new a.a.d.h("", mbFont)).e(mbFont.stringWidth("  "));
		greetingsTxt1.g(mbImgBtn.getHeight());
		greetingsTxt1.c();
		currentHeight += mbFont.getHeight();

		a.a.d.h greetingsTxt;
		(greetingsTxt = new a.a.d.h(a.a.e.b_2.a("Enter your Access Code"), mbFont))
				.g(greetingsTxt1.p() + mbFont.getHeight());
		greetingsTxt.c();
		currentHeight += greetingsTxt.f();

		a.a.d.h greetingsTxt2;
		(greetingsTxt2 = new a.a.d.h("", mbFont)).e(mbFont.stringWidth("  "));
		greetingsTxt2.g(greetingsTxt.p() + 2 * mbFont.getHeight());
		greetingsTxt2.c();
		currentHeight += mbFont.getHeight();

		a.a.d.c accessCodeField;
		(accessCodeField = new a.a.d.c((byte) 1))
				.a(font);
		accessCodeField.k(4);
		// The key "access_code" must match the one sendAccessCodeLogin looks up, or every submit
		// reports code 302.
		accessCodeField.a("access_code");
		accessCodeField.c("access_code");
		accessCodeField.i(0);
		accessCodeField.j(16777215);
		accessCodeField.g(currentHeight);
		accessCodeField.c();
		currentHeight += font.getHeight();

		FrameImageComponent submit;
		(submit = new FrameImageComponent(connectImage, 0, 1)).a(submitAccessCommand);
		submit.a((a.a.b.d) this);
		submit.g(accessCodeField.p() + accessCodeField.f());
		submit.c();
		currentHeight += submit.f();
		currentHeight += 2 * font.getHeight();
		a.a.a.a.c request;
		(request = new a.a.a.a.c(httpClient, "", "GET", "")).a(accessCodeField);

		a.a.b.f mainForm;
		(mainForm = new a.a.b.f(new a.a.b.a_2())).a(mbEntry);
		mainForm.a(greetingsTxt1);
		mainForm.a(greetingsTxt);
		mainForm.a(greetingsTxt2);
		mainForm.a(accessCodeField);
		mainForm.a(submit);
		mainForm.c(screenManager.getWidth(), currentHeight);
		mainForm.c();
		mainForm.g((screenManager.getHeight() - currentHeight) / 2);

		// The shared bottom bar is moved to the screen height minus half the exit sheet height
		// before it is added to this panel.
		bottomBar.g(screenManager.getHeight() - exitMenuImage.getHeight() / 2);
		mainPanel.a(mainForm);
		mainPanel.a(bottomBar);
		mainPanel.k(32);
		mainPanel.a((a.a.b.d) this);

		// Replacing the main-screen panel drops the previous one, including the banner-less
		// welcome or menu screen.
		screenManager.a(mainPanel, mainScreen);
		screenManager.a(mainScreen).c(leftCommand);
		screenManager.a(mainScreen).b(exitCommand);
	}

	/**
	 * Builds the username/password login form.
	 */
	private void showConnectForm(int type) {
		// Builds the login form for one account type. PlayerState.FACEBOOK gets the Facebook logo,
		// heading and "Email or Phone" label; any other type gets the Mobile Social wording and
		// "Username". Saved credentials of the same type pre-fill the fields.
		a.a.b.f mainPanel;
		(mainPanel = new a.a.b.f(new a.a.b.a_2())).k(9);
		mainPanel.j(1059591);
		mainPanel.i(16777215);

		Font font = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_LARGE);
		Image mbImgBtn = null;
		try {
			if (type == PlayerState.FACEBOOK) {
				mbImgBtn = Image.createImage("/fbconnect.png");
			} else {
				mbImgBtn = Image.createImage("/mbconnect.png");
			}
		} catch (Exception e1) {
			a.a.e.c.c("--->>>>" + e1);
		}
		FrameImageComponent mbEntry;
		(mbEntry = new FrameImageComponent(mbImgBtn, 0, 1)).c();
		mbEntry.g(0);
		mbEntry.f((screenManager.getWidth() - mbEntry.e()) / 2);
		int currentHeight = 0 + mbImgBtn.getHeight();
		TextRenderer mbFont;

		if (screenClass == 1) {
			mbFont = fontWhite12;
		} else {
			mbFont = fontWhite13;
		}

		a.a.d.h greetingsTxt1;
		(greetingsTxt1 = new a.a.d.h("", mbFont)).e(mbFont.stringWidth("  "));
		greetingsTxt1.g(mbImgBtn.getHeight());
		greetingsTxt1.c();
		currentHeight += mbFont.getHeight();

		a.a.d.h greetingsTxt;
		// Both heading branches add two font lines to currentHeight, because the heading may wrap
		// to a second line.
		if (type == PlayerState.FACEBOOK) {
			(greetingsTxt = new a.a.d.h(a.a.e.b_2.a("Connect with your Facebook Account"), mbFont))
					.e(mbFont.stringWidth(a.a.e.b_2.a("Connect with your Facebook Account")));

			greetingsTxt.g(greetingsTxt1.p() + mbFont.getHeight());
			greetingsTxt.c();
			currentHeight += 2 * mbFont.getHeight();
		} else {
			(greetingsTxt = new a.a.d.h(a.a.e.b_2.a("Connect with your Mobile Social Account"), mbFont))
					.e(mbFont.stringWidth(a.a.e.b_2.a("Connect with your Mobile Social Account")));

			greetingsTxt.g(greetingsTxt1.p() + mbFont.getHeight());
			greetingsTxt.c();
			currentHeight += 2 * mbFont.getHeight();
		}

		a.a.d.h greetingsTxt2;
		(greetingsTxt2 = new a.a.d.h("", mbFont)).e(mbFont.stringWidth("  "));
		greetingsTxt2.g(greetingsTxt.p() + 2 * mbFont.getHeight());
		greetingsTxt2.c();
		currentHeight += mbFont.getHeight();

		a.a.d.h label;
		if (type == PlayerState.FACEBOOK) {
			label = new a.a.d.h(a.a.e.b_2.a("Email or Phone"), mbFont);
		} else {
			label = new a.a.d.h("Username", mbFont);
		}
		label.g(greetingsTxt2.p() + mbFont.getHeight());
		label.c();
		currentHeight += font.getHeight();

		a.a.d.c username;
		(username = new a.a.d.c((byte) 1))
				.a(font);
		username.k(4);
		// The keys "username" and "password" are the ones sendPasswordLogin looks up, so renaming
		// either breaks login.
		username.a("username");
		username.c("username");
		if (type == PlayerState.FACEBOOK && fbUsername != null) {
			username.b(fbUsername);
		} else if (type == PlayerState.MOBILE_SOCIAL
				&& mbUsername != null) {
			username.b(mbUsername);
		}
		username.i(0);
		username.j(16777215);
		username.g(label.p() + font.getHeight());
		username.c();
		currentHeight += font.getHeight();

		a.a.d.h label2;
		(label2 = new a.a.d.h("Password", mbFont)).e(mbFont.stringWidth("Password"));
		label2.g(username.p() + username.f());
		label2.c();
		currentHeight += mbFont.getHeight();

		a.a.d.c password;
		(password = new a.a.d.c((byte) 1))
				.m(65536);
		password.a(font);
		password.k(4);
		password.a("password");
		password.c("password");
		password.i(0);
		password.j(16777215);
		password.g(label2.p() + font.getHeight());
		password.c();
		currentHeight += font.getHeight();
		if (type == PlayerState.FACEBOOK && fbPassword != null) {
			password.b(fbPassword);
		} else if (type == PlayerState.MOBILE_SOCIAL
				&& mbPassword != null) {
			password.b(mbPassword);
		}
		FrameImageComponent submit = new FrameImageComponent(connectImage, 0, 1);
		// handle checks this key: "fbConnect" logs in as FACEBOOK, and any other key, "mbConnect"
		// included, logs in as MOBILE_SOCIAL.
		if (type == PlayerState.FACEBOOK) {
			submit.c("fbConnect");
		} else {
			submit.c("mbConnect");
		}
		submit.a(submitCommand);
		submit.a((a.a.b.d) this);
		submit.g(password.p() + password.f());
		submit.c();
		currentHeight += submit.f();
		currentHeight += 2 * font.getHeight();
		a.a.a.a.c request;
		(request = new a.a.a.a.c(httpClient, "", "GET", "")).a(username);
		request.a(password);
		a.a.b.f mainForm;
		(mainForm = new a.a.b.f(new a.a.b.a_2())).a(mbEntry);
		mainForm.a(greetingsTxt1);
		mainForm.a(greetingsTxt);
		mainForm.a(greetingsTxt2);
		mainForm.a(label);
		mainForm.a(username);
		mainForm.a(label2);
		mainForm.a(password);
		mainForm.a(submit);
		mainForm.c(screenManager.getWidth(), currentHeight);
		mainForm.c();
		mainForm.g((screenManager.getHeight() - currentHeight) / 2);

		bottomBar.g(screenManager.getHeight() - exitMenuImage.getHeight() / 2);
		mainPanel.a(mainForm);
		mainPanel.a(bottomBar);
		mainPanel.k(32);
		mainPanel.a((a.a.b.d) this);

		screenManager.a(mainPanel, mainScreen);
		screenManager.a(mainScreen).c(leftCommand);
		screenManager.a(mainScreen).b(exitCommand);
	}

	/**
	 * Builds the initial connect screen.
	 */
	public final void showWelcome() {
		// Clears the table, bet and loader layers first, so going back to the welcome screen from
		// a table leaves none of the table widgets visible.
		screenManager.b(tableScreen);
		screenManager.b(betScreen);
		screenManager.b(loaderScreen);

		a.a.b.f mainPanel;
		(mainPanel = new a.a.b.f(new a.a.b.a_2())).k(9);
		mainPanel.j(1059591);
		mainPanel.i(16777215);

		Font font = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_LARGE);

		boolean overlap = false;
		Image fbImgBtn = null;
		Image bjImgBtn = null;
		try {
			bjImgBtn = Image.createImage("/bj_small.png");
		} catch (Exception e1) {
			a.a.e.c.c("--->>>>" + e1);
		}

		a.a.d.b_2 bjSmallImg;
		(bjSmallImg = new a.a.d.b_2(bjImgBtn, bjImgBtn.getWidth(), bjImgBtn
				.getHeight(), font, ".")).c();
		bjSmallImg.g(0);
		bjSmallImg.f((screenManager.getWidth() - bjSmallImg.e())
				/ 2);
		bjSmallImg.c();

		SelectableText label1;
		(label1 = new SelectableText(null, screenManager.getWidth(), 0, null)).setStyle((byte) 2);
		label1.k(1);
		label1.j(16510976);
		label1.g(bjImgBtn.getHeight());
		label1.c();

		try {
			fbImgBtn = Image.createImage("/fbconnect.png");
		} catch (Exception e1) {
			a.a.e.c.c("--->>>>" + e1);
		}

		FrameImageComponent fbEntry;
		(fbEntry = new FrameImageComponent(fbImgBtn, 0, 1)).c();
		fbEntry.g(0);
		fbEntry.f((screenManager.getWidth() - fbEntry.e()) / 2);
		fbEntry.a(connectFbCommand);
		fbEntry.a((a.a.b.d) this);
		fbEntry.c();
		int currentHeight = 0 + fbImgBtn.getHeight();

		// Use a tighter layout when the screen is too short.
		if (bjImgBtn.getHeight() + 2 * fbEntry.f()
				+ bottomBar.f() + 7 * font.getHeight() > screenManager
				.getHeight()) {
			overlap = true;
		}

		TextRenderer mbFont;

		if (screenClass == 1) {
			mbFont = fontWhite12;
		} else {
			mbFont = fontWhite13;
		}

		a.a.d.h greetingsTxt;
		(greetingsTxt = new a.a.d.h(a.a.e.b_2.a("OR"), mbFont))
				.f((screenManager.getWidth() - mbFont
						.stringWidth(a.a.e.b_2.a("OR"))) / 2);
		greetingsTxt.e(mbFont.stringWidth(a.a.e.b_2.a("OR")));
		if (!overlap) {
			greetingsTxt.g(currentHeight + font.getHeight());
		} else {
			greetingsTxt.g(currentHeight);
		}
		greetingsTxt.c();
		if (!overlap) {
			currentHeight += 4 * font.getHeight();
		} else {
			currentHeight += 2 * font.getHeight();
		}

		Image mbImgBtn = null;
		try {
			mbImgBtn = Image.createImage("/mbconnect.png");
		} catch (Exception e1) {
			a.a.e.c.c("--->>>>" + e1);
		}

		FrameImageComponent mbEntry;
		(mbEntry = new FrameImageComponent(mbImgBtn, 0, 1)).c();
		mbEntry.g(currentHeight);
		mbEntry.f((screenManager.getWidth() - mbEntry.e()) / 2);
		mbEntry.a(connectMbCommand);
		mbEntry.a((a.a.b.d) this);
		mbEntry.c();
		currentHeight += mbImgBtn.getHeight();

		a.a.d.h registerNow;
		(registerNow = new a.a.d.h(a.a.e.b_2.a("New User? Register Now!"), mbFont))
				.e(mbFont.stringWidth(a.a.e.b_2.a("New User? Register Now!")));
		if (!overlap) {
			registerNow.g(currentHeight + mbFont.getHeight());
		} else {
			registerNow.g(currentHeight);
		}
		registerNow.a(signUpMbCommand);
		registerNow.a((a.a.b.d) this);
		registerNow.c();
		if (!overlap) {
			currentHeight += 3 * font.getHeight();
		} else {
			currentHeight += 2 * font.getHeight();
		}
		a.a.b.f mainForm;
		(mainForm = new a.a.b.f(new a.a.b.a_2())).a(fbEntry);
		mainForm.a(greetingsTxt);
		mainForm.a(mbEntry);
		mainForm.a(registerNow);
		mainForm.c(screenManager.getWidth(), currentHeight);
		mainForm.c();
		// Centres the form in the space between the logo plus divider and the bottom bar. For
		// example, with height 320, bar 30, logo 60, divider 2 and form 150, it starts at 62 +
		// (320 - 30 - 60 - 2 - 150) / 2 = 101.
		mainForm.g(bjImgBtn.getHeight()
				+ label1.f()
				+ (screenManager.getHeight()
						- bottomBar.f()
						- bjImgBtn.getHeight()
						- label1.f() - currentHeight)
				/ 2);

		bottomBar.g(screenManager.getHeight() - exitMenuImage.getHeight() / 2);

		mainPanel.k(32);
		mainPanel.a(bjSmallImg);
		mainPanel.a(label1);
		mainPanel.a(mainForm);
		mainPanel.a(bottomBar);
		mainPanel.a((a.a.b.d) this);

		screenManager.a(mainPanel, mainScreen);
		screenManager.a(mainScreen).c(leftCommand);
		screenManager.a(mainScreen).b(exitCommand);
	}

	/**
	 * Builds the user profile screen.
	 */
	public final void showHomeWithBonus(Vector data) {
		// Reads the profile vector by position: 3 name, 4 picture URL or the literal text "null",
		// 5 chips, 6 rank, 7 daily bonus, 8 update flag. The banner then takes whatever height is
		// left above the bottom bar.
		a.a.b.f localPanel;
		(localPanel = new a.a.b.f(new a.a.b.a_2())).k(9);
		localPanel.j(1059591);
		localPanel.i(16777215);
		ResourceCache imageLoader = new ResourceCache();
		Image bjImgBtn = null;
		Image profileImgBtn = null;
		// The flag "1" shows the upgrade prompt over the home screen; any other value shows
		// nothing.
		if (((String) data.elementAt(8)).equals("1")) {
			screenManager.a(a.a.e.b_2.a("There is a new version of BlackJack. Would you like to install the latest version?"),
					(byte) 4, (byte) 2, upgradeCommand, this);
		}

		if (!smallScreen) {
			try {
				bjImgBtn = Image.createImage("/bj_small.png");
			} catch (Exception e1) {
				a.a.e.c.c("--->>>>" + e1);
			}
		} else {
			try {
				bjImgBtn = Image.createImage("/bj_small_limited.png");
			} catch (Exception e1) {
				a.a.e.c.c("--->>>>" + e1);
			}
		}

		a.a.d.b_2 bjSmallImg;

		(bjSmallImg = new a.a.d.b_2(bjImgBtn, bjImgBtn.getWidth(), bjImgBtn
				.getHeight(), font, ".")).c();
		bjSmallImg.g(0);
		bjSmallImg.f((screenManager.getWidth() - bjSmallImg.e())
				/ 2);
		bjSmallImg.c();

		int currentHeight = 0 + (bjSmallImg.f() + 3);

		a.a.d.b_2 profileImage;

		// The literal text "null" picks the bundled photo; any other value is queued as a URL and
		// later loaded into a 50x50 placeholder by the ResourceCache.
		if (((String) data.elementAt(4)) != null
				&& ((String) data.elementAt(4)).equals("null")) {
			try {
				profileImgBtn = Image.createImage("/photo.jpg");
			} catch (Exception e1) {
				a.a.e.c.c("--->>>>" + e1);
			}
			profileImage = new a.a.d.b_2(profileImgBtn, profileImgBtn.getWidth(
					), profileImgBtn.getHeight(), font, ".");
		} else {

			String profile = ((String) data.elementAt(4));

			profileImage = new a.a.d.b_2(null, 50, 50, font,
					".");
			imageLoader.add(profileImage, profile);
			imageLoader.load(httpClient, imageCache, this);
		}

		profileImage.c();
		profileImage.g(currentHeight);
		profileImage.f((screenManager.getWidth() - profileImage
				.e()) / 2);
		profileImage.c();

		currentHeight += profileImage.f();

		TextRenderer mbFont;

		if (screenClass == 1) {
			mbFont = fontWhite12;
		} else {
			mbFont = fontWhite13;
		}

		a.a.d.h name;
		(name = new a.a.d.h((String) data.elementAt(3), mbFont)).e(mbFont
				.stringWidth((String) data.elementAt(3)));
		name.g(currentHeight);
		name.f((screenManager.getWidth() - name.e()) / 2);
		name.c();
		currentHeight += mbFont.getHeight();

		// A positive bonus, for example "50", shows "Daily Login Bonus +50 chips" in a popup of
		// width 30; a bonus of "0" shows nothing.
		if (Integer.parseInt((String) data.elementAt(7)) > 0) {
			showMessage(a.a.e.b_2.a("Daily Login Bonus") +
				" +" + (String) data.elementAt(7) + " chips", 30);
		}

		TextRenderer orangeFont = fontOrange13;

		a.a.d.h chips;
		(chips = new a.a.d.h("Chips:" + (String) data.elementAt(5) + " (Rank:"
				+ (String) data.elementAt(6) + ")", orangeFont)).e(orangeFont
				.stringWidth("Chips:" + (String) data.elementAt(5) + " (Rank:"
						+ (String) data.elementAt(6) + ")"));
		chips.g(currentHeight);
		chips.f((screenManager.getWidth() - chips.e()) / 2);
		chips.c();
		currentHeight += orangeFont.getHeight() + 3;

		FrameImageComponent playBtn;
		(playBtn = new FrameImageComponent(playImage, 0, 1)).c();
		playBtn.g(currentHeight);
		playBtn.f((screenManager.getWidth() - playBtn.e()) / 2);
		playBtn.a(homeCommand);
		playBtn.a((a.a.b.d) this);
		playBtn.c();
		currentHeight += playBtn.f() + 5;

		// The ad banner takes the remaining height.
		int adBannerHeight = screenManager.getHeight() - currentHeight - bottomBar.f() - 5;

		TextRenderer bannerFont = fontOrange13;

		// The previous banner is stopped before it is replaced, so its updates end with it.
		if (adBanner != null) {
			adBanner.stop();
		}

		adBanner = new ScrollPanel(screenManager.getWidth(), adBannerHeight, this, bannerFont, 0, language);

		adBanner.c();
		adBanner.g(currentHeight);
		adBanner.f(0);
		adBanner.a(commercialsCommand);
		adBanner.a((a.a.b.d) this);
		adBanner.c();
		adBanner.start();

		a.a.b.f mainForm;
		(mainForm = new a.a.b.f(new a.a.b.a_2())).a(bjSmallImg);
		mainForm.a(profileImage);
		mainForm.a(name);
		mainForm.a(chips);
		mainForm.a(playBtn);
		mainForm.c(screenManager.getWidth(), currentHeight);
		mainForm.c();
		mainForm.g(0);

		bottomBar.g(screenManager.getHeight() - exitMenuImage.getHeight() / 2);

		adBanner.j(currentHeight);

		localPanel.a(mainForm);
		localPanel.a(adBanner);
		localPanel.a(bottomBar);
		localPanel.k(32);
		localPanel.a((a.a.b.d) this);

		screenManager.a(localPanel, mainScreen);
		screenManager.a(mainScreen).c(leftCommand);
		screenManager.a(mainScreen).b(exitCommand);
	}

	/**
	 * Builds the coins screen.
	 */
	public final void showBuyCoins(Vector data) {

		// Reads the coin vector by position: 1 name, 2 picture URL or "null", 3 chips, 4 rank, 5
		// coins. The layout follows showHomeWithBonus, with three convert buttons and a buy button
		// in place of the banner.
		a.a.b.f localPanel;
		(localPanel = new a.a.b.f(new a.a.b.a_2())).k(9);
		localPanel.j(1059591);
		localPanel.i(16777215);
		ResourceCache imageLoader = new ResourceCache();
		Image bjImgBtn = null;
		Image profileImgBtn = null;

		if (!smallScreen) {
			try {
				bjImgBtn = Image.createImage("/bj_small.png");
			} catch (Exception e1) {
				a.a.e.c.c("--->>>>" + e1);
			}
		} else {
			try {
				bjImgBtn = Image.createImage("/bj_small_limited.png");
			} catch (Exception e1) {
				a.a.e.c.c("--->>>>" + e1);
			}
		}

		a.a.d.b_2 bjSmallImg;

		(bjSmallImg = new a.a.d.b_2(bjImgBtn, bjImgBtn.getWidth(), bjImgBtn
				.getHeight(), font, ".")).c();
		bjSmallImg.g(0);
		bjSmallImg.f((screenManager.getWidth() - bjSmallImg.e())
				/ 2);
		bjSmallImg.c();

		int currentHeight = 0 + bjSmallImg.f();

		SelectableText label1;
		(label1 = new SelectableText(null, screenManager.getWidth(), 0, null)).setStyle((byte) 2);
		label1.k(1);
		label1.j(16510976);
		label1.c();
		label1.g(currentHeight - label1.f());

		currentHeight += 3;

		a.a.d.b_2 profileImage;

		if (((String) data.elementAt(2)) != null
				&& ((String) data.elementAt(2)).equals("null")) {
			try {
				profileImgBtn = Image.createImage("/photo.jpg");
			} catch (Exception e1) {
				a.a.e.c.c("--->>>>" + e1);
			}
			profileImage = new a.a.d.b_2(profileImgBtn, profileImgBtn.getWidth(
					), profileImgBtn.getHeight(), font, ".");
		} else {

			String profile = ((String) data.elementAt(2));

			profileImage = new a.a.d.b_2(null, 50, 50, font,
					".");
			imageLoader.add(profileImage, profile);
			imageLoader.load(httpClient, imageCache, this);
		}

		profileImage.c();
		profileImage.g(currentHeight);
		profileImage.f((screenManager.getWidth() - profileImage
				.e()) / 2);
		profileImage.c();

		currentHeight += profileImage.f();

		TextRenderer mbFont;

		if (screenClass == 1) {
			mbFont = fontWhite12;
		} else {
			mbFont = fontWhite13;
		}

		a.a.d.h name;
		(name = new a.a.d.h((String) data.elementAt(1), mbFont)).e(mbFont
				.stringWidth((String) data.elementAt(1)));
		name.g(currentHeight);
		name.f((screenManager.getWidth() - name.e()) / 2);
		name.c();
		currentHeight += mbFont.getHeight();

		TextRenderer orangeFont = fontOrange13;

		a.a.d.h chips;
		(chips = new a.a.d.h("Chips:" + (String) data.elementAt(3) + " (Rank:"
				+ (String) data.elementAt(4) + ")", orangeFont)).e(orangeFont
				.stringWidth("Chips:" + (String) data.elementAt(3) + " (Rank:"
						+ (String) data.elementAt(4) + ")"));
		chips.g(currentHeight);
		chips.f((screenManager.getWidth() - chips.e()) / 2);
		chips.c();
		currentHeight += orangeFont.getHeight();

		a.a.d.h coins;
		(coins = new a.a.d.h("Coins:" + (String) data.elementAt(5), mbFont))
				.e(mbFont.stringWidth("Coins:" + (String) data.elementAt(5)));
		coins.g(currentHeight);
		coins.f((screenManager.getWidth() - coins.e()) / 2);
		coins.c();
		currentHeight += mbFont.getHeight() + 3;

		FrameImageComponent convert100;
		(convert100 = new FrameImageComponent(convertImage, 0, convertCols)).c();
		convert100.g(currentHeight);

		// The three convert buttons are frames 0, 1 and 2 of convertImage, side by side. currWidth
		// starts where a row of three equal buttons is centred and moves right by one button each
		// time. Each button's key ("100", "200", "400") is what the convertCommand branch parses
		// into the CONVERT_COINS action.
		int currWidth = (screenManager.getWidth() - 3 * convert100.e()) / 2;
		convert100.f(currWidth);
		convert100.a(convertCommand);
		convert100.c("100");
		convert100.a((a.a.b.d) this);
		convert100.c();
		currWidth += convert100.e();

		FrameImageComponent convert200;
		(convert200 = new FrameImageComponent(convertImage, 1, convertCols)).c();
		convert200.g(currentHeight);
		convert200.f(currWidth);
		convert200.a(convertCommand);
		convert200.c("200");
		convert200.a((a.a.b.d) this);
		convert200.c();
		currWidth += convert200.e();

		FrameImageComponent convert400;
		(convert400 = new FrameImageComponent(convertImage, 2, convertCols)).c();
		convert400.g(currentHeight);
		convert400.f(currWidth);
		convert400.a(convertCommand);
		convert400.c("400");
		convert400.a((a.a.b.d) this);
		convert400.c();

		currentHeight += convert400.f() + 5;

		FrameImageComponent buyBtn;
		(buyBtn = new FrameImageComponent(buyCoinsImage, 0, 1)).c();
		buyBtn.g(currentHeight);
		buyBtn.f((screenManager.getWidth() - buyBtn.e()) / 2);
		buyBtn.a(buyCoinsCommand);
		buyBtn.a((a.a.b.d) this);
		buyBtn.c();
		currentHeight += buyBtn.f() + 5;

		a.a.b.f mainForm;
		(mainForm = new a.a.b.f(new a.a.b.a_2())).a(bjSmallImg);
		mainForm.a(label1);
		mainForm.a(profileImage);
		mainForm.a(name);
		mainForm.a(chips);
		mainForm.a(coins);
		mainForm.a(convert100);
		mainForm.a(convert200);
		mainForm.a(convert400);
		mainForm.a(buyBtn);
		mainForm.c(screenManager.getWidth(), currentHeight);
		mainForm.c();
		mainForm.g(0);

		bottomBar.g(screenManager.getHeight() - exitMenuImage.getHeight() / 2);

		localPanel.a(mainForm);
		localPanel.a(bottomBar);
		localPanel.k(32);
		localPanel.a((a.a.b.d) this);

		// When a table layer exists, the panel goes on the coins layer so the table stays beneath
		// it; otherwise it becomes the base screen.
		if (screenManager.a(tableScreen) != null) {
			screenManager.a(localPanel, coinsScreen);
			screenManager.setCommandListener(this);
			screenManager.a(coinsScreen).c(leftCommand);
			screenManager.a(coinsScreen).b(exitCommand);
			return;
		}
		screenManager.c(localPanel);
		screenManager.a().c(leftCommand);
		screenManager.a().b(exitCommand);
	}

	/**
	 * Builds main application menu.
	 */
	private a.a.b.f buildMainMenu() {
		// Builds the menu once, from seven text items that each carry their own command with this
		// object as listener. The list height is the large font height plus 2, times the value of
		// currentForm.h(); for example, a font 18 high gives 20 per row.
		a.a.b.f menuPanel;
		(menuPanel = new a.a.b.f(new a.a.b.a_2())).k(9);
		menuPanel.j(1059591);
		menuPanel.i(16777215);

		Font titleFont = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_LARGE);

		Image bjSmallImg = null;
		try {
			bjSmallImg = Image.createImage("/bj_small.png");
		} catch (Exception e1) {
			a.a.e.c.c("--->>>>" + e1);
		}

		a.a.d.b_2 title;
		(title = new a.a.d.b_2(bjSmallImg, bjSmallImg.getWidth(),
				bjSmallImg.getHeight(), titleFont, ".")).c();
		title.g(0);
		title.f((screenManager.getWidth() - title.e()) / 2);

		SelectableText menuTables;
		(menuTables = new SelectableText(a.a.e.b_2.a("Join Tables"), screenManager
				.getWidth(), 0, menuIcon)).setStyle((byte) 0);
		menuTables.a(titleFont);
		menuTables.k(1);
		menuTables.i(16777215);
		menuTables.a(tablesCommand);
		menuTables.a((a.a.b.d) this);

		SelectableText menuRanking;
		(menuRanking = new SelectableText(a.a.e.b_2.a("Online Score"), screenManager
				.getWidth(), 0, menuIcon)).setStyle((byte) 0);
		menuRanking.a(titleFont);
		menuRanking.k(1);
		menuRanking.i(16777215);
		menuRanking.a(rankingCommand);
		menuRanking.a((a.a.b.d) this);

		SelectableText menuCredits;
		(menuCredits = new SelectableText(a.a.e.b_2.a("Get Chips"), screenManager
				.getWidth(), 0, menuIcon)).setStyle((byte) 0);
		menuCredits.a(titleFont);
		menuCredits.k(1);
		menuCredits.i(16777215);
		menuCredits.a(infoCommand);
		menuCredits.a((a.a.b.d) this);

		SelectableText menuHelp;
		(menuHelp = new SelectableText(a.a.e.b_2.a("Help"), screenManager.getWidth(), 0, menuIcon)).setStyle((byte) 0);
		menuHelp.a(titleFont);
		menuHelp.k(1);
		menuHelp.i(16777215);
		menuHelp.a(helpCommand);
		menuHelp.a((a.a.b.d) this);

		SelectableText menuGames;
		(menuGames = new SelectableText(a.a.e.b_2.a("More Games"), screenManager
				.getWidth(), 0, menuIcon)).setStyle((byte) 0);
		menuGames.a(titleFont);
		menuGames.k(1);
		menuGames.i(16777215);
		menuGames.a(moreGamesCommand);
		menuGames.a((a.a.b.d) this);

		SelectableText menuExit;
		(menuExit = new SelectableText(a.a.e.b_2.a("Exit"), screenManager.getWidth(),
				0, menuIcon)).setStyle((byte) 0);
		menuExit.a(titleFont);
		menuExit.k(1);
		menuExit.i(16777215);
		menuExit.a(exitCommand);
		menuExit.a((a.a.b.d) this);

		SelectableText menuConsole;
		(menuConsole = new SelectableText("Console", screenManager.getWidth(),
				0, menuIcon)).setStyle((byte) 0);
		menuConsole.a(titleFont);
		menuConsole.k(1);
		menuConsole.i(16777215);
		menuConsole.a(consoleCommand);
		menuConsole.a((a.a.b.d) this);

		SelectableText yellowBar;
		(yellowBar = new SelectableText(null, screenManager.getWidth(), 0, null)).setStyle((byte) 2);
		yellowBar.k(1);
		yellowBar.j(16510976);
		yellowBar.g(bjSmallImg.getHeight());
		yellowBar.c();

		SelectableText bottomLine;
		(bottomLine = new SelectableText(null, screenManager.getWidth(), 0, null)).setStyle((byte) 2);
		bottomLine.k(1);
		bottomLine.j(16510976);
		bottomLine.c();
		bottomLine.g(screenManager.getHeight() - bottomLine.f());

		a.a.b.f currentForm;
		(currentForm = new a.a.b.f(new a.a.b.c(1))).a(menuTables);
		currentForm.a(menuRanking);
		currentForm.a(menuCredits);
		currentForm.a(menuHelp);
		currentForm.a(menuGames);
		currentForm.a(menuExit);
		currentForm.a(menuConsole);
		currentForm.c();

		int menuHeight = (titleFont.getHeight() + 2)
				* currentForm.h();
		// Places the list at (screen height + logo + both bar values - menuHeight) / 2. For
		// example, with height 320, logo 60, bars of 2 each and menuHeight 140, the list starts at
		// (320 + 60 + 4 - 140) / 2 = 122.
		int startAt = (screenManager.getHeight()
				+ bjSmallImg.getHeight() + yellowBar.f() + bottomLine
				.f() - menuHeight)
				/ 2;

		menuPanel.a(title);
		menuPanel.a(yellowBar);
		menuPanel.a(bottomLine);
		currentForm.c(screenManager.getWidth(), menuHeight);
		currentForm.g(startAt);

		menuPanel.a(currentForm);
		menuPanel.k(32);

		return menuPanel;
	}

	/**
	 * Builds the paged list of tables.
	 */
	public final void showTables(int pager) {
		// pager counts pages from 1. Each row is a table from tableList, keyed by its id for
		// viewCommand, and previous and next buttons appear only when there is a page on that
		// side.
		a.a.b.f localPanel;
		(localPanel = new a.a.b.f(new a.a.b.a_2())).k(9);
		localPanel.j(1059591);
		localPanel.i(16777215);

		Image bjSmallImg = null;
		try {
			bjSmallImg = Image.createImage("/tables.png");
		} catch (Exception e1) {
			a.a.e.c.c("--->>>>" + e1);
		}

		a.a.d.b_2 title;
		(title = new a.a.d.b_2(bjSmallImg, bjSmallImg.getWidth(), bjSmallImg
				.getHeight(), font, ".")).c();
		title.g(0);
		title.f((screenManager.getWidth() - title.e()) / 2);
		title.c();
		int currentHeight = 0 + (bjSmallImg.getHeight() + 5);
		TextRenderer mbFont = fontOrange13;
		TextRenderer mbFontWhite;

		if (screenClass == 1) {
			mbFontWhite = fontWhite11;
		} else {
			mbFontWhite = fontWhite12;
		}

		a.a.b.f list = new a.a.b.f(new a.a.b.a_2());

		a.a.d.h tableLabel;
		(tableLabel = new a.a.d.h(a.a.e.b_2.a("Table"), mbFont)).f(menuIcon.getWidth() + 1);

		// The "Buy In" header is centred in the space right of the menu icon, and "Players" is
		// right-aligned with a 1-pixel margin.
		a.a.d.h buyInLabel;
		(buyInLabel = new a.a.d.h(a.a.e.b_2.a("Buy In"), mbFont))
				.f(menuIcon.getWidth()
						+ (screenManager.getWidth()
								- menuIcon.getWidth() - mbFont
								.stringWidth(a.a.e.b_2.a("Buy In"))) / 2);

		a.a.d.h playersLabel;
		(playersLabel = new a.a.d.h(a.a.e.b_2.a("Players"), mbFont))
				.f(screenManager.getWidth()
						- mbFont.stringWidth(a.a.e.b_2.a("Players")) - 1);

		list.a(tableLabel);
		list.a(buyInLabel);
		list.a(playersLabel);
		list.c(screenManager.getWidth(), mbFont.getHeight());
		list.g(currentHeight);
		currentHeight += mbFont.getHeight() + 5;

		a.a.b.f componentsList = new a.a.b.f(new a.a.b.c(1));

		// The list may use 60% of the screen height minus the title image plus the bottom bar's
		// f() value; for example, (320 - 40 + 30) * 60 / 100 = 186.
		int maxHeight = 60
				* (screenManager.getHeight() - bjSmallImg.getHeight() + bottomBar
						.f()) / 100;
		int maxRows = 0;
		int rowY = 0;
		boolean previousPage = false;
		boolean nextPage = false;

		// Counts how many rows fit, at 5/4 of the white font height per row, and steps back two
		// rows once the running height passes maxHeight. For example, with rows of 20 and a limit
		// of 186, the tenth row reaches 200, so maxRows ends at 9 - 2 = 7. A short list that never
		// reaches the limit keeps maxRows equal to its length.
		if (tableList != null && tableList.length > 0) {
			for (; maxRows < tableList.length; maxRows++) {
				// Estimated row height.
				if ((rowY += 5 * mbFontWhite.getHeight() / 4) > maxHeight) {
					maxRows -= 2;
					break;
				}
			}
		}

		if (pager != 1) {
			previousPage = true;
		}
		// With 7 rows a page and 15 tables, page 2 still has a next page because 15 > 14, and page
		// 3 does not because 15 is not above 21.
		if (tableList.length > pager * maxRows) {
			nextPage = true;
		}

		int listHeight = 0;
		// Page pager covers indices (pager - 1) * maxRows up to pager * maxRows - 1, cut off at
		// the end of the list; for example, page 2 with 7 rows shows indices 7 to 13.
		for (int i = (pager - 1) * maxRows; i < pager * maxRows
				&& i < tableList.length; i++) {
			GameRecord record = tableList[i];
			Font imageFont = Font.getFont(Font.FACE_SYSTEM,
					Font.STYLE_PLAIN, Font.SIZE_SMALL);
			String[] listData = new String[3];
			// Row cells are the table id, the buy-in and players over seats, such as "3/5"; the
			// row key is the id, which viewCommand looks up in tables.
			listData[0] = "" + record.id;
			listData[1] = "" + record.buyIn;
			listData[2] = "" + record.playerCount + "/" + record.seats;

			SelectableText tableItem;
			(tableItem = new SelectableText(listData, screenManager
					.getWidth(), 0, menuIcon, mbFontWhite)).setStyle((byte) 0);
			tableItem.c(true);
			tableItem.c("" + record.id);
			tableItem.a(imageFont);
			tableItem.j(2325017);
			tableItem.k(1);
			tableItem.i(16777215);
			tableItem.setFrameColor(13421772);
			tableItem.a(viewCommand);
			tableItem.a((a.a.b.d) this);
			tableItem.c();

			componentsList.a(tableItem);

			SelectableText hr;
			(hr = new SelectableText(null, screenManager.getWidth(), 0, null)).setStyle((byte) 2);
			hr.k(1);
			hr.j(1059591);
			hr.c();

			componentsList.a(hr);

			listHeight += 5 * mbFontWhite.getHeight() / 4;
		}

		componentsList.g(currentHeight);
		// One more row height is added below the list before the page buttons.
		currentHeight += listHeight + 5 * mbFontWhite.getHeight() / 4;
		componentsList.c(screenManager.getWidth(), listHeight);

		a.a.b.f menuNav = new a.a.b.f(new a.a.b.a_2());

		// Each page button carries its target page as its key text: pager - 1 for previous, pager
		// + 1 for next.
		FrameImageComponent previous;
		(previous = new FrameImageComponent(prevNextImage, 1, navCols)).c("" + (pager - 1));
		previous.f(menuIcon.getWidth() + 1);
		previous.g(0);
		previous.a(prevCommand);
		previous.a((a.a.b.d) this);
		previous.c();

		FrameImageComponent next;
		(next = new FrameImageComponent(prevNextImage, 0, navCols)).c("" + (pager + 1));
		next.f(screenManager.getWidth() - prevNextImage.getWidth() / 2);
		next.g(0);
		next.a(nextCommand);
		next.a((a.a.b.d) this);
		next.c();

		if (previousPage) {
			menuNav.a(previous);
		}
		if (nextPage) {
			menuNav.a(next);
		}

		menuNav.g(currentHeight);
		currentHeight += prevNextImage.getHeight() / 2 + 5;
		menuNav.c(screenManager.getWidth(), prevNextImage.getHeight() / 2);

		bottomBar.g(screenManager.getHeight() - exitMenuImage.getHeight() / 2);
		// The ad banner takes the remaining height.
		int adBannerHeight = screenManager.getHeight()
				- currentHeight - bottomBar.f() - 5;

		if (adBanner != null) {
			adBanner.stop();
		}
		// Clears the worker's queue when the table list is shown.
		if (worker != null) {
			worker.clearQueue();
		}
		TextRenderer bannerFont = fontOrange13;
		adBanner = new ScrollPanel(screenManager.getWidth(), adBannerHeight, this, bannerFont, 0, language);

		adBanner.c();
		adBanner.g(currentHeight);
		adBanner.f(0);
		adBanner.a(commercialsCommand);
		adBanner.a((a.a.b.d) this);
		adBanner.c();
		adBanner.start();

		localPanel.a(title);
		localPanel.a(list);
		localPanel.a(componentsList);
		localPanel.a(menuNav);
		localPanel.a(adBanner);
		localPanel.a(bottomBar);
		localPanel.a((a.a.b.d) this);

		// With a table layer present, the list goes on the layer one above the table index instead
		// of replacing the base screen.
		if (screenManager.a(tableScreen) != null) {
			screenManager.a(localPanel, tableScreen + 1);
			screenManager.setCommandListener(this);
			screenManager.a(tableScreen + 1).c(leftCommand);
			screenManager.a(tableScreen + 1).b(exitCommand);
			return;
		}
		screenManager.c(localPanel);
		screenManager.a().c(leftCommand);
		screenManager.a().b(exitCommand);
	}

	/**
	 * Draws the action controls.
	 *
	 * @param table
	 * @param player
	 * @param insuranceStatus when true only the leave button is shown
	 */
	private a.a.b.f buildControls(GameRecord table, Hand player, boolean insuranceStatus) {
		// Chooses and lays out the action buttons for the table state. The buttons sit in a row,
		// each placed right after the one before it and bottom-aligned to
		// tableView.controlsHeight. The same conditions are checked twice, once to position the
		// buttons and once to add them, so the two passes must stay identical.
		a.a.e.c.c("creating controls..............this.state:"
				+ state);
		a.a.b.f localPanel;
		(localPanel = new a.a.b.f(new a.a.b.a_2())).k(33);

		Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		FrameImageComponent leaveBtn = new FrameImageComponent(controlsImage, 0,
				controlCols);
		FrameImageComponent betUpBtn = new FrameImageComponent(controlsImage, 2,
				controlCols);
		FrameImageComponent betDownBtn = new FrameImageComponent(controlsImage, 3,
				controlCols);
		FrameImageComponent dealBtn = new FrameImageComponent(controlsImage, 1,
				controlCols);
		FrameImageComponent splitBtn = new FrameImageComponent(controlsImage, 7,
				controlCols);
		FrameImageComponent hitBtn = new FrameImageComponent(controlsImage, 4,
				controlCols);
		FrameImageComponent standBtn = new FrameImageComponent(controlsImage, 5,
				controlCols);
		FrameImageComponent doubleBtn = new FrameImageComponent(controlsImage, 6,
				controlCols);
		FrameImageComponent takeInsBtn = new FrameImageComponent(insuranceControlsImage, 0,
				controls2Cols);
		FrameImageComponent noInsBtn = new FrameImageComponent(insuranceControlsImage, 1,
				controls2Cols);
		a.a.d.h questionLbl;
		(questionLbl = new a.a.d.h("(Insurance?)", fontOrange13)).c();

		// The insurance-only mode and state 11 both show just the leave button at x 0.
		if (!insuranceStatus && state != 11) {
			// State 4 is betting: deal, bet up, bet down and leave, in that order.
			if (state == 4) {
				dealBtn.a(dealCommand);
				dealBtn.k(33);
				dealBtn.c();
				dealBtn.f(0);
				dealBtn.g(tableView.controlsHeight - dealBtn.f());
				dealBtn.a((a.a.b.d) this);

				betUpBtn.a(betUpCommand);
				betUpBtn.k(33);
				betUpBtn.j(3368448);
				betUpBtn.c();
				betUpBtn.f(dealBtn.o() + dealBtn.e());
				betUpBtn.g(tableView.controlsHeight - dealBtn.f());
				betUpBtn.a((a.a.b.d) this);

				betDownBtn.a(betDownCommand);
				betDownBtn.k(33);
				betDownBtn.j(16711680);
				betDownBtn.c();
				betDownBtn.f(betUpBtn.o() + betUpBtn.e());
				betDownBtn.g(tableView.controlsHeight - dealBtn.f());
				betDownBtn.a((a.a.b.d) this);

				leaveBtn.a(leaveCommand);
				leaveBtn.k(33);
				leaveBtn.c();
				leaveBtn.f(betDownBtn.o() + betDownBtn.e());
				leaveBtn.g(tableView.controlsHeight - dealBtn.f());
				leaveBtn.a((a.a.b.d) this);
			} else if (state == 7 && player != null && table.whoIsPlaying == player.seat) {
				// Insurance is offered when the dealer shows exactly two cards (hand1 of length
				// 4), the dealer total is 1, no choice has been made yet, and the player can cover
				// one and a half bets. For example, a bet of 100 needs 150 chips.
				if (table.currentHand.hand1 != null
						&& table.currentHand.hand1.length() == 4
						&& table.currentHand.total == 1
						&& currentPlayer.insurance == 0
						&& player.chips >= 3 * player.bet / 2) {
					takeInsBtn.a(yesCommand);
					takeInsBtn.k(33);
					takeInsBtn.c();
					takeInsBtn.f(0);
					takeInsBtn.g(tableView.controlsHeight - takeInsBtn.f());
					takeInsBtn.a((a.a.b.d) this);

					noInsBtn.a(noCommand);
					noInsBtn.k(33);
					noInsBtn.c();
					noInsBtn.f(takeInsBtn.o() + takeInsBtn.e());
					noInsBtn.g(tableView.controlsHeight - takeInsBtn.f());
					noInsBtn.a((a.a.b.d) this);

					questionLbl.f(noInsBtn.o() + noInsBtn.e());
					questionLbl.g(tableView.controlsHeight
							- questionLbl.f());
					questionLbl.i(16711680);
					questionLbl.c();
				} else {
					// Split needs a pair on the first two cards, no second hand, and chips for two
					// bets, or two and a half bets once insurance was taken. For example, a bet of
					// 100 needs 200 chips, or 250 with insurance.
					if (player.pair
							&& player.hand1.length() == 4
							&& player.hand2 == null
							&& ((currentPlayer.insurance == 0 || currentPlayer.insurance == 2) && player.chips >= player.bet << 1
									|| currentPlayer.insurance == 1 && player.chips >= 5 * player.bet / 2)) {
						splitBtn.a(splitCommand);
						splitBtn.k(33);
						splitBtn.c();
						splitBtn.f(0);
						splitBtn.g(tableView.controlsHeight - splitBtn.f());
						splitBtn.a((a.a.b.d) this);
					}

					hitBtn.a(hitCommand);
					hitBtn.k(33);
					hitBtn.c();

					// Hit starts right of the split button only when split is shown; otherwise it
					// starts at x 0.
					if (player.pair
							&& player.hand1.length() == 4
							&& player.hand2 == null
							&& ((currentPlayer.insurance == 0 || currentPlayer.insurance == 2) && player.chips >= player.bet << 1
									|| currentPlayer.insurance == 1 && player.chips >= 5 * player.bet / 2)) {
						hitBtn.f(splitBtn.o() + splitBtn.e());
					} else {
						hitBtn.f(0);
					}

					hitBtn.g(tableView.controlsHeight - hitBtn.f());
					hitBtn.a((a.a.b.d) this);

					standBtn.a(standCommand);
					standBtn.k(33);
					standBtn.c();
					standBtn.f(hitBtn.o() + hitBtn.e());
					standBtn.g(tableView.controlsHeight - hitBtn.f());
					standBtn.a((a.a.b.d) this);

					// Double uses the same chip rule as split but needs points equal to 1 and two
					// cards; leave then follows double instead of stand.
					if (player.points == 1
							&& player.hand2 == null
							&& player.hand1.length() == 4
							&& ((currentPlayer.insurance == 0 || currentPlayer.insurance == 2) && player.chips >= player.bet << 1
									|| currentPlayer.insurance == 1 && player.chips >= 5 * player.bet / 2)) {
						doubleBtn.a(doubleCommand);
						doubleBtn.k(33);
						doubleBtn.c();
						doubleBtn.f(standBtn.o() + standBtn.e());
						doubleBtn.g(tableView.controlsHeight - hitBtn.f());
						doubleBtn.a((a.a.b.d) this);

						leaveBtn.a(leaveCommand);
						leaveBtn.k(33);
						leaveBtn.c();
						leaveBtn.f(doubleBtn.o() + doubleBtn.e());
						leaveBtn.g(tableView.controlsHeight - leaveBtn.f());
						leaveBtn.a((a.a.b.d) this);
					} else {
						leaveBtn.a(leaveCommand);
						leaveBtn.k(33);
						leaveBtn.c();
						leaveBtn.f(standBtn.o() + standBtn.e());
						leaveBtn.g(tableView.controlsHeight - leaveBtn.f());
						leaveBtn.a((a.a.b.d) this);
					}
				}
			} else {
				leaveBtn.a(leaveCommand);
				leaveBtn.k(33);
				leaveBtn.c();
				leaveBtn.f(0);
				leaveBtn.g(tableView.controlsHeight - leaveBtn.f());
				leaveBtn.a((a.a.b.d) this);
			}
		} else {
			leaveBtn.a(leaveCommand);
			leaveBtn.k(33);
			leaveBtn.c();
			leaveBtn.f(0);
			leaveBtn.g(tableView.controlsHeight - leaveBtn.f());
			leaveBtn.a((a.a.b.d) this);
		}

		// Adds the buttons chosen in the first pass; each condition here mirrors one above, so a
		// change to either pass must be made to both.
		if (!insuranceStatus) {
			if (state == 4) {
				localPanel.a(dealBtn);
				localPanel.a(betUpBtn);
				localPanel.a(betDownBtn);
				localPanel.a(leaveBtn);
			} else if (state == 7 && player != null
					&& table.whoIsPlaying == player.seat) {
				if (table.currentHand.hand1 != null
						&& table.currentHand.hand1.length() == 4
						&& table.currentHand.total == 1
						&& currentPlayer.insurance == 0
						&& player.chips >= 3 * player.bet / 2) {
					localPanel.a(takeInsBtn);
					localPanel.a(noInsBtn);
					localPanel.a(questionLbl);
				} else {
					if (player.pair
							&& player.hand1.length() == 4
							&& player.hand2 == null
							&& ((currentPlayer.insurance == 0 || currentPlayer.insurance == 2) && player.chips >= player.bet << 1
									|| currentPlayer.insurance == 1 && player.chips >= 5 * player.bet / 2)) {
						localPanel.a(splitBtn);
					}
					localPanel.a(hitBtn);
					localPanel.a(standBtn);

					if (player.points == 1
							&& player.hand2 == null
							&& player.hand1.length() == 4
							&& ((currentPlayer.insurance == 0 || currentPlayer.insurance == 2) && player.chips >= player.bet << 1
									|| currentPlayer.insurance == 1 && player.chips >= 5 * player.bet / 2)) {
						localPanel.a(doubleBtn);
					}

					localPanel.a(leaveBtn);
				}
			} else {
				localPanel.a(leaveBtn);
			}
		} else {
			localPanel.a(leaveBtn);
		}

		// The key "controls" lets refreshTable and refreshControls find this panel and retire it
		// before adding a new one.
		localPanel.c("controls");
		localPanel.f(tableView.footerX);
		localPanel.g(tableView.tableImageHeight
				+ tableView.availHeight);
		localPanel.c(screenManager.getWidth(), tableView.controlsHeight);
		localPanel.c();

		return localPanel;
	}

	/**
	 * Builds the sit button of a free seat.
	 *
	 * @param position
	 * @param table
	 */
	private a.a.b.f buildEmptySeat(int position, GameRecord table) {
		// The panel key "st_" plus the seat index is how refreshTable detects and retires
		// free-seat panels. The sit button's key is the seat number, which playCommand sends as
		// the name of its SIT action. The seat position comes from table.handSuits.
		a.a.b.f localPanel;
		(localPanel = new a.a.b.f(new a.a.b.a_2())).k(33);
		FrameImageComponent playBtn;
		(playBtn = new FrameImageComponent(sitImage, 0, 1)).a(playCommand);
		playBtn.c("" + position);
		playBtn.k(33);
		playBtn.c();
		playBtn.f((table.seatWidth - playBtn.e()) / 2);
		playBtn.g((tableView.seatDiameter - playBtn.f()) / 2);
		playBtn.a((a.a.b.d) this);
		localPanel.a(playBtn);
		localPanel.c("st_" + position);
		localPanel.f(table.handSuits[position][0]);
		localPanel.g(table.handSuits[position][1]);
		localPanel.c(table.seatWidth, tableView.availHeight);
		localPanel.c();

		return localPanel;
	}

	/**
	 * Shows the table with all seats free.
	 *
	 * @param table
	 */
	public final void showTable(GameRecord table) {
		// Draws every seat as free plus the controls, and replaces whatever was on the table
		// layer.
		a.a.b.f localPanel;
		(localPanel = new a.a.b.f(new a.a.b.a_2())).k(33);
		for (int i = 0; i < table.seats; i++) {
			localPanel.a(buildEmptySeat(i, table));
		}
		localPanel.a(buildControls(table, currentPlayer, false));
		screenManager.a(localPanel, tableScreen);
	}

	/**
	 * Builds the seat of a player: name, avatar and balance.
	 *
	 * @param hand
	 * @param table
	 * @param imageLoader
	 */
	private a.a.b.f buildPlayerSeat(Hand hand, GameRecord table, ResourceCache imageLoader) {
		// Builds a seat from top to bottom: name, avatar background, picture and chip balance, all
		// centred in seatWidth. The picture URL is only queued in imageLoader, so the caller must
		// call load afterwards.
		int profileSize = Integer.parseInt(imageSize);

		a.a.b.f localPanel;
		(localPanel = new a.a.b.f(new a.a.b.a_2())).k(33);

		Font imageFont = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_SMALL);

		String profile = "http://m.gameportal.example/portal/getImageForUser?mode=mapp&dimensions="
				+ imageSize + "&owner_id=" + hand.ownerId;

		a.a.d.b_2 profileImage = new a.a.d.b_2(null, profileSize,
				profileSize, imageFont, ".");
		imageLoader.add(profileImage, profile);

		// The background box is four pixels larger than the picture, so the picture sits two
		// pixels in; with size "30" the box is 34.
		int blockLength = profileSize + 4;

		a.a.d.b_2 imageBglower = new a.a.d.b_2(avatarBackImage, avatarBackImage.getWidth(),
				avatarBackImage.getHeight(), imageFont, ".");

		TextRenderer mbFont = fontBlack11;

		a.a.d.h capLabel;
		(capLabel = new a.a.d.h(hand.name, mbFont))
				.a(imageFont);
		capLabel.c("nm_" + hand.seat);
		capLabel.f((table.seatWidth - mbFont.stringWidth(hand.name)) / 2);
		capLabel.g(tableView.seatDiameter);

		imageBglower.f((table.seatWidth - blockLength) / 2);
		imageBglower.g(tableView.seatDiameter + mbFont.getHeight());
		imageBglower.c("bk_" + hand.seat);
		imageBglower.d(false);
		imageBglower.c();

		profileImage.f((table.seatWidth - profileSize) / 2);
		profileImage.g(tableView.seatDiameter + mbFont.getHeight()
				+ (blockLength - profileSize) / 2);
		profileImage.c("im_" + hand.seat);
		profileImage.c();

		a.a.d.h balanceLabel;
		(balanceLabel = new a.a.d.h("" + hand.chips, mbFont)).a(imageFont);
		balanceLabel.c("bl_" + hand.seat);
		balanceLabel.f((table.seatWidth - mbFont.stringWidth("" + hand.chips)) / 2);
		balanceLabel.g(tableView.seatDiameter + mbFont.getHeight()
				+ blockLength);

		// The order of children matters: refreshTable casts child 1, the avatar background, to
		// mark whose turn it is.
		localPanel.a(capLabel);
		localPanel.a(imageBglower);
		localPanel.a(profileImage);
		localPanel.a(balanceLabel);
		// The key "pl_" + seat + "_" + ownerId is parsed by refreshTable, which reads a one-digit
		// seat number from characters 3 to 4.
		localPanel.c("pl_" + hand.seat + "_" + hand.ownerId);
		localPanel.f(table.handSuits[hand.seat][0]);
		localPanel.g(table.handSuits[hand.seat][1]);
		localPanel.c(table.seatWidth, tableView.availHeight);
		localPanel.c();

		return localPanel;
	}

	/**
	 * Paints the given table based on the last retrieved status.
	 *
	 * @param table
	 */
	public final void drawTableStatus(GameRecord table) {
		// Rebuilds the table layer from a "|" separated status. A string with no "|" means no
		// players, so all seats are drawn free. Otherwise field 0 is an alert code, 3 an index, 4
		// a timestamp, 6 the moves and 7 the move text, and each field from 8 on is one hand, the
		// dealer included.
		a.a.e.c.c("----(drawTableStatusCm)>>>"
				+ table.playerName);

		Vector tablePlayers;
		if ((tablePlayers = splitString(table.playerName, "|")).size() == 1) {
			showTable(table);
			return;
		}

		a.a.b.f localPanel;
		(localPanel = new a.a.b.f(new a.a.b.a_2())).k(33);

		// A status starting with "201" shows code 220 instead; otherwise field 0 goes to
		// showErrorCode, which ignores codes it does not know.
		if (table.playerName.startsWith("201")) {
			showErrorCode("220");
		} else {
			showErrorCode((String) tablePlayers
					.elementAt(0));
		}

		// Fields 0, 2 and 5 are parsed or read without being stored; a non-numeric field 0 or 5
		// throws NumberFormatException here.
		Integer.parseInt((String) tablePlayers.elementAt(0));
		table.setLastMove("0");
		tablePlayers.elementAt(2);
		table.setIndex(Integer.parseInt((String) tablePlayers
				.elementAt(3)));
		table.setTimestamp(Long.parseLong((String) tablePlayers
				.elementAt(4)));
		Integer.parseInt((String) tablePlayers.elementAt(5));
		table.parseMoves((String) tablePlayers.elementAt(6));
		table.setMoveString((String) tablePlayers.elementAt(7));

		int nextPlayer = 8;

		// The record is stored under selectedTableId before the players are rebuilt.
		tables.put(selectedTableId, table);

		table.players.clear();
		ResourceCache cache = new ResourceCache();

		while (nextPlayer < tablePlayers.size()) {
			Hand player;
			// A hand with ownerId 0 and seat -1 is the dealer: it becomes table.currentHand with
			// kind 0 and gets no seat panel.
			if ((player = Hand.parse((String) tablePlayers
					.elementAt(nextPlayer))).ownerId == 0L
					&& player.seat == -1) {
				player.kind = 0;
				table.currentHand = player;
				nextPlayer++;
				continue;
			}
			table.players.put("" + player.seat, player);

			localPanel.a(buildPlayerSeat(player, table, cache));

			// Finding the local player's ownerId sets state 7 and waiting, which also keeps
			// free-seat buttons off below.
			if (player.ownerId == ownerId) {
				state = 7;
				waiting = true;
			}
			nextPlayer++;
		}

		// Avatars queued by buildPlayerSeat are loaded once, after all seats are built.
		cache.load(httpClient, imageCache, this);

		// Free seats get sit buttons only when the local player is not seated.
		if (state != 7) {
			for (int i = 0; i < table.seats; i++) {
				if (table.players.get("" + i) == null) {
					localPanel.a(buildEmptySeat(i, table));
				}
			}
		}
		localPanel.a(buildControls(table, currentPlayer, false));
		screenManager.a(localPanel, tableScreen);
	}

	/**
	 * Maps a text code to a localized alert and puts it on the alert layer, centred by the
	 * background width. Codes not listed here show nothing, which drawTableStatus relies on when
	 * it passes any status code. Widths 13 and 18 go to AlertComponent with the text.
	 */
	public final void showErrorCode(String code) {
		a.a.b.f popup;
		(popup = new a.a.b.f(new a.a.b.a_2())).k(33);
		AlertComponent alert = null;
		TextRenderer mbFont3 = fontOrange13;

		String text1;

		if (code.equals("100")) {
			text1 = a.a.e.b_2.a("The seat is reserverd by another player");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 13);
		} else if (code.equals("105")) {
			text1 = a.a.e.b_2.a("You have already seated, please wait..");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 13);
		} else if (code.equals("208")) {
			text1 = a.a.e.b_2
					.a("You entered wrong access code. Please try again");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 13);
		} else if (code.equals("201")) {
			text1 = a.a.e.b_2.a("Bet now!");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 13);
		} else if (code.equals("220")) {
			text1 = a.a.e.b_2.a("Players are betting");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 13);
		} else if (code.equals("202")) {
			text1 = a.a.e.b_2.a("Please wait until the round is over");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 13);
		} else if (code.equals("206")) {
			text1 = a.a.e.b_2.a("Please, login again");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 13);
		} else if (code.equals("301")) {
			text1 = a.a.e.b_2.a("Play for the second hand");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 13);
		} else if (code.equals("108")) {
			text1 = a.a.e.b_2
					.a("You are allowed to enter only on 2-seats tables");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 18);
		} else if (code.equals("109")) {
			text1 = a.a.e.b_2
					.a("You are allowed to enter on 3-seats tables or smaller");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 18);
		} else if (code.equals("302")) {
			text1 = a.a.e.b_2.a("Please fill in all the fields");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 18);
		} else if (code.equals("106")) {
			text1 = a.a.e.b_2.a("Wrong username or password");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 18);
		} else if (code.equals("101")) {
			text1 = a.a.e.b_2.a("You are run out of chips");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 13);
		} else if (code.equals("107")) {
			text1 = a.a.e.b_2.a("Not enough chips");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 13);
		} else if (code.equals("102") || code.equals("103")
				|| code.equals("104")) {
			text1 = a.a.e.b_2
					.a("Communication is delayed, check your signal strength");
			alert = new AlertComponent(this, text1, alertBackground, mbFont3, 13);
		}

		if (alert != null) {
			alert.c();
			alert.show();
			popup.a(alert);
			popup.c("alert");
			popup.f((AppContext.getScreen()
					.getWidth() - alertBackground.getWidth()) / 2);
			popup.g(0);
			popup.c(screenManager.getWidth(), alert.f());
			popup.c();

			screenManager.a(popup, alertScreen);
		}
	}

	/**
	 * The same popup as showErrorCode, but with the caller's text and width; it replaces any alert
	 * already on the alert layer.
	 */
	public final void showMessage(String message, int width) {
		a.a.b.f popup;
		(popup = new a.a.b.f(new a.a.b.a_2())).k(33);

		AlertComponent alert;
		(alert = new AlertComponent(this, message, alertBackground, fontOrange13, width)).c();
		alert.show();
		popup.a(alert);
		popup.c("alert");
		popup.f((AppContext.getScreen()
				.getWidth() - alertBackground.getWidth()) / 2);
		popup.g(0);
		popup.c(screenManager.getWidth(), alert.f());
		popup.c();

		screenManager.a(popup, alertScreen);
	}

	/**
	 * Collects the named children of a panel, removing those marked for deletion first.
	 */
	public static Hashtable collectNamedWidgets(a.a.b.f parent) {
		// Runs two passes. The first removes children whose key starts with "to_del", the prefix
		// the table code uses to retire widgets, so retired widgets disappear at the next
		// collection. The second maps each remaining key to its child, and a later child with the
		// same key replaces an earlier one.
		Hashtable table = new Hashtable();
		for (int i = 0; i < parent.h(); i++) {
			if (parent.c(i) != null && parent.c(i).w() != null
					&& parent.c(i).w().startsWith("to_del")) {
				// i is stepped back after a removal because the next child moves into the same
				// index; without that it would be skipped.
				parent.remove(parent.c(i--));
			}
		}

		for (int i = 0; i < parent.h(); i++) {
			if (parent.c(i) != null && parent.c(i).w() != null) {
				table.put(parent.c(i).w(), parent.c(i));
			}
		}
		return table;
	}

	public final TextSprite buildScoreLabel(
			Hand player,
			GameRecord table,
			int blockLength,
			int handNumber) {
		// Builds the score badge for hand 1 or hand 2 of a seated player, or for the dealer when
		// kind is 0. A value above 0 shows "total/value", for example "7/17"; otherwise only the
		// total shows.
		TextSprite badge = null;
		Font imageFont = Font.getFont(Font.FACE_SYSTEM,
				Font.STYLE_PLAIN, Font.SIZE_SMALL);

		if (player.kind != 0) {
			if (handNumber == 1) {
				if (player.value > 0) {
					int itemWidth = imageFont
							.stringWidth(" " + player.total
									+ "/" + player.value + " ");
					badge = new TextSprite(player.total + "/"
							+ player.value, itemWidth);
				} else {
					int itemWidth = imageFont.stringWidth(" " + player.total
							+ " ");
					// Totals under 10 get twice the measured width, for example a badge for "7"
					// measured as " 7 " is doubled.
					if (player.total < 10) {
						itemWidth += itemWidth;
					}

					badge = new TextSprite(player.total + "", itemWidth);
				}
				badge.j(0);
				badge.i(16777215);
				badge.c();

				// The hand-1 badge sits above the seat's top left corner; the hand-2 badge below
				// it, one seatDiameter down.
				badge.f(table.handSuits[player.seat][0]);
				badge.g(table.handSuits[player.seat][1]
						- badge.f());

			} else {
				if (player.value2 > 0) {
					int itemWidth = imageFont.stringWidth(" " + player.total2
							+ "/" + player.value2 + " ");
					badge = new TextSprite(player.total2 + "/"
							+ player.value2, itemWidth);
				} else {
					int itemWidth = imageFont.stringWidth(" " + player.total2
							+ " ");
					if (player.total2 < 10) {
						itemWidth += itemWidth;
					}

					badge = new TextSprite(player.total2 + "", itemWidth);
				}
				badge.j(0);
				badge.i(16777215);
				badge.c();

				badge.f(table.handSuits[player.seat][0]);
				badge.g(table.handSuits[player.seat][1]
						+ tableView.seatDiameter);
			}

		} else if (player.kind == 0) {
			// For the dealer the check uses the player's value, but the text uses
			// table.currentHand's scores.
			if (player.value > 0) {
				int itemWidth = imageFont.stringWidth(" "
						+ table.currentHand.total + "/" + table.currentHand.value
						+ " ");
				badge = new TextSprite(table.currentHand.total + "/"
						+ table.currentHand.value, itemWidth);
			} else {
				int itemWidth = imageFont.stringWidth(" "
						+ table.currentHand.total + " ");
				if (table.currentHand.total < 10) {
					itemWidth += itemWidth;
				}

				badge = new TextSprite(table.currentHand.total + "", itemWidth);
			}

			badge.j(0);
			badge.i(16777215);
			badge.c();

			// The dealer badge sits left of the dealer position by half of blockLength and one
			// blockLength below it.
			badge.f(table.dealerPosition[0] - blockLength / 2);
			badge.g(table.dealerPosition[1] + blockLength);
		}
		return badge;
	}

	public final void refreshTable(
			GameRecord table,
			Vector tableData,
			int nextPlayer,
			boolean reUse,
			boolean cardsPending,
			String accessory) {
		// Updates the table layer in place from the hand records starting at index nextPlayer.
		// With reUse false, widgets already on the layer are found by key and patched. With reUse
		// true, a fresh panel replaces the layer and every card and score is drawn again.
		// accessory holds comma-separated follow-up tokens (fc, ht, mp, sp) that decide which
		// action to post next, and cardsPending says whether cards are still on their way. Any
		// exception is only logged.
		int startIndex = nextPlayer;
		a.a.b.f localPanel = (a.a.b.f) screenManager
				.a(tableScreen);
		int scoreDrawn = 0;

		try {
			Hashtable widgets;
			// Patching needs an existing layer; with none, or when reUse asks for a rebuild, an
			// empty panel is installed and nothing counts as drawn.
			if (localPanel != null && !reUse) {
				widgets = collectNamedWidgets(localPanel);
			} else {
				(localPanel = new a.a.b.f(new a.a.b.a_2())).k(33);
				widgets = new Hashtable();
				screenManager.a(localPanel, tableScreen);
			}

			// One flag per seat index, 0 to 4, marks which seats still have a player; seat panels
			// whose flag stays 0 are retired below.
			int[] visit = {0, 0, 0, 0, 0};

			table.players.clear();
			ResourceCache cache = new ResourceCache();

			while (nextPlayer < tableData.size()) {

				Hand player = Hand
						.parse((String) tableData.elementAt(nextPlayer));

				if (reUse && player.seat != -1) {
					if (player.hand1 != null) {
						String sequence = player.hand1;
						int position = 1;
						// Cards are two-character codes; "0527" gives "05" and then "27". The loop
						// breaks on the last code before cutting it, so the final card is drawn
						// exactly once.
						for (; sequence.length() > 0; sequence = sequence.substring(2, sequence.length())) {
							String card = sequence.substring(0, 2);
							BaseCanvas cardImage = new TweenImageComponent(table, player, false, true, card, 1, position++,
									screenManager.getWidth(), 0, table.handSuits[player.seat][0],
									table.handSuits[player.seat][1], cardsImage, coveredCardImage,
									Integer.parseInt(card) / 13);
							// position has already been incremented, so the "fsc_" key lands on
							// the second card; the ht branch below checks for it to see whether
							// the first cards were drawn.
							if (position == 3) {
								cardImage.c("fsc_" + player.seat + "_" + player.ownerId);
							}
							localPanel.a(cardImage);
							cardImage.refresh();
							if (sequence.length() == 2) {
								break;
							}
						}

						TextSprite tableScore1;
						(tableScore1 = buildScoreLabel(player, table, 20, 1))
								.c("sc1_" + player.seat + "_" + player.ownerId);
						localPanel.a(tableScore1);
						tableScore1.refresh();
					}

					if (player.hand2 != null) {
						String sequence = player.hand2;
						int position = 1;
						for (; sequence.length() > 0; sequence = sequence.substring(2, sequence.length())) {
							String card = sequence.substring(0, 2);
							BaseCanvas cardImage = new TweenImageComponent(table, player, false, true, card, 2, position++,
									screenManager.getWidth(), 0, table.handSuits[player.seat][0],
									table.handSuits[player.seat][1], cardsImage, coveredCardImage,
									Integer.parseInt(card) / 13);
							localPanel.a(cardImage);
							cardImage.refresh();
							if (sequence.length() == 2) {
								break;
							}
						}

						TextSprite tableScore2;
						(tableScore2 = buildScoreLabel(player, table, 20, 2))
								.c("sc2_" + player.seat + "_" + player.ownerId);
						localPanel.a(tableScore2);
						tableScore2.refresh();
					}
				}

				// The dealer record (ownerId 0, seat -1) only becomes table.currentHand; its cards
				// are redrawn only when reUse is set.
				if (player.ownerId == 0L && player.seat == -1) {
					player.kind = 0;
					table.currentHand = player;
					nextPlayer++;
					if (reUse && player.hand1 != null) {
						String sequence = player.hand1;
						int position = 1;
						for (; sequence.length() > 0; sequence = sequence.substring(2, sequence.length())) {
							String card = sequence.substring(0, 2);
							BaseCanvas cardImage;
							// The dealer's second card stays covered while only two cards are dealt.
							if (position == 2 && player.hand1.length() == 4) {
								(cardImage = new TweenImageComponent(table, player, false, true, "-1", 1, position++,
										screenManager.getWidth(), 0, table.dealerPosition[0],
										table.dealerPosition[1], cardsImage, coveredCardImage, -1))
										.c("fsc_" + player.seat + "_" + player.ownerId);
							} else {
								cardImage = new TweenImageComponent(table, player, false, true, card, 1, position++,
										screenManager.getWidth(), 0, table.dealerPosition[0],
										table.dealerPosition[1], cardsImage, coveredCardImage, -1);
							}
							localPanel.a(cardImage);
							cardImage.refresh();
							if (sequence.length() == 2) {
								break;
							}
						}

						TextSprite dealerScore;
						(dealerScore = buildScoreLabel(table.currentHand, table, 20, 1))
								.c("sc_" + table.currentHand.seat + "_" + table.currentHand.ownerId);
						localPanel.a(dealerScore);
						dealerScore.refresh();
					}
					continue;
				}

				// Seated players are indexed by seat text, which the free-seat check and the ht
				// and sp tokens look up.
				table.players.put("" + player.seat, player);
				visit[player.seat] = 1;

				a.a.b.f playerPanel;
				// A missing seat panel is built and marked if it is that player's turn. An
				// existing one is turned on when the turn reaches it, and turned off only when it
				// is currently on, so an unchanged seat is not redrawn.
				if ((playerPanel = (a.a.b.f) widgets
						.get("pl_" + player.seat + "_" + player.ownerId)) == null) {
					a.a.b.f newPanel = buildPlayerSeat(player, table, cache);
					if (table.whoIsPlaying == player.seat && player.seat != -1) {
						((a.a.d.b_2) newPanel.c(1)).d(true);
					} else if (player.seat != -1) {
						((a.a.d.b_2) newPanel.c(1)).d(false);
					}
					localPanel.a(newPanel);
					newPanel.refresh();
				} else if (playerPanel != null && table.whoIsPlaying == player.seat
						&& player.seat != -1) {
					((a.a.d.b_2) playerPanel.c(1)).d(true);
					playerPanel.refresh();
				} else if (playerPanel != null && table.whoIsPlaying != player.seat
						&& player.seat != -1 && ((a.a.d.b_2) playerPanel.c(1)).z()) {
					((a.a.d.b_2) playerPanel.c(1)).d(false);
					playerPanel.refresh();
				}

				if (player.ownerId == ownerId) {
					currentPlayer = player;
				}

				// An existing "sc1_" score for any player during a patch means cards are already
				// shown; it later triggers refreshControls and stops a new FC request.
				if (!reUse && widgets != null && widgets.get("sc1_" + player.seat + "_"
						+ player.ownerId) != null) {
					scoreDrawn = 1;
				}
				nextPlayer++;
			}

			cache.load(httpClient, imageCache, this);

			// Remove the seats of players who left the table.
			Enumeration enumeration = widgets.keys();
			// Seat panels whose seat lost its player get "to_del" added to their key and are
			// redrawn; the next collectNamedWidgets removes them. Only one digit after "pl_" is
			// read, which fits the five-seat visit array.
			while (enumeration.hasMoreElements()) {
				BaseCanvas widget;
				if ((widget = (BaseCanvas) widgets.get(enumeration.nextElement())).w() != null
						&& widget.w().startsWith("pl_")
						&& visit[Integer.parseInt(widget.w().substring(3, 4))] == 0) {
					widget.c("to_del" + widget.w());
					((a.a.b.f) widget).g();
					widget.refresh();
				}
			}

			// A free seat gets a sit panel only while state is 1 or less and none is shown; once
			// state is above 1, or the seat is taken, any existing sit panel is retired.
			for (int i = 0; i < table.seats; i++) {
				if (table.players.get("" + i) == null) {
					if (widgets.get("st_" + i) == null && state <= 1) {
						a.a.b.f seatPanel = buildEmptySeat(i, table);
						localPanel.a(seatPanel);
						seatPanel.refresh();
					} else if (widgets.get("st_" + i) != null && state > 1) {
						a.a.b.f seatPanel;
						(seatPanel = (a.a.b.f) widgets.get("st_" + i))
								.c("to_delst_" + i);
						seatPanel.g();
						seatPanel.refresh();
					}
				} else if (widgets.get("st_" + i) != null) {
					a.a.b.f seatPanel;
					(seatPanel = (a.a.b.f) widgets.get("st_" + i))
							.c("to_delst_" + i);
					seatPanel.g();
					seatPanel.refresh();
				}
			}

			// The old controls are always retired, and a fresh set is built for the current state.
			if (widgets.get("controls") != null) {
				a.a.b.f oldControls;
				(oldControls = (a.a.b.f) widgets.get("controls")).c("to_delcontrols");
				oldControls.g();
				oldControls.refresh();
			}

			a.a.b.f controlsPanel;
			// An "fc" token during a patch shows the insurance-only controls, which means just the
			// leave button.
			if (accessory != null && accessory.startsWith("fc") && !reUse) {
				controlsPanel = buildControls(table, currentPlayer, true);
			} else {
				controlsPanel = buildControls(table, currentPlayer, false);
			}

			localPanel.a(controlsPanel);
			controlsPanel.refresh();

			// Focus goes to the first control so the keypad acts on the new buttons.
			if (controlsPanel.h() > 0) {
				controlsPanel.c(0).setFocused(true);
				screenManager.d(controlsPanel.c(0));
			}

			if (scoreDrawn != 0) {
				refreshControls(table);
			}

			a.a.e.c.c("----))))))))))))>>>table.who_is_playing:"
					+ table.whoIsPlaying);
			a.a.e.c.c("----))))))))))))>>>table.last_who_is_playing:"
					+ table.lastWhoIsPlaying);

			// In betting state the timer restarts at the minimum bet, or at all the player's chips
			// when those are at or below it. For example, with a minimum of 10 and 6 chips the bet
			// starts at 6. The timeout is shortened by table.timestamp.
			if (currentPlayer != null && state == 4) {
				betSlider.state = BetTimer.STATE_BETTING;
				if (currentPlayer.chips <= betSlider.getMinBet()) {
					betSlider.setBetAmount(currentPlayer.chips);
				} else {
					betSlider.setBetAmount(betSlider.getMinBet());
				}
				betSlider.setTimeoutMillis(BetTimer.SHORT_TIMEOUT_MS - table.timestamp);
				betSlider.resume();
			} else if (table.whoIsPlaying != -1
					&& table.whoIsPlaying != table.lastWhoIsPlaying) {
				a.a.e.c.c("----))))(inside)))))))))>>>table.who_is_playing:"
						+ table.whoIsPlaying);
				a.a.e.c.c("----)))))(inside))))))))>>>table.last_who_is_playing:"
						+ table.lastWhoIsPlaying);
				// The turn is remembered so the countdown is restarted once per turn change, not
				// on every refresh.
				table.lastWhoIsPlaying = table.whoIsPlaying;
				tables.put(selectedTableId, table);
				counter = (CountdownComponent) widgets.get("counter");
				// Others' turns run the countdown at the playing seat's handValues position; on
				// the local player's own turn (state 7) an existing countdown is paused.
				if (state != 7) {
					if (counter == null) {
						TextRenderer counterFont;
						if (screenClass == 1) {
							counterFont = fontBlack11;
						} else {
							counterFont = fontBlack12;
						}
						counter = new CountdownComponent(this, counterFont);
						counter.start();
						counter.c("counter");
						counter.f(table.handValues[table.whoIsPlaying][0]);
						counter.g(table.handValues[table.whoIsPlaying][1]);
						counter.c(counter.e(), counter.f());
						counter.c();
						localPanel.a(counter);
						counter.setTimeoutMillis(BetTimer.LONG_TIMEOUT_MS - table.timestamp);
						counter.restart();
						counter.refresh();
					} else {
						counter.f(table.handValues[table.whoIsPlaying][0]);
						counter.g(table.handValues[table.whoIsPlaying][1]);
						counter.setTimeoutMillis(BetTimer.LONG_TIMEOUT_MS - table.timestamp);
						counter.restart();
						counter.refresh();
					}
				} else if (state == 7 && counter != null) {
					counter.pause();
					counter.refresh();
				}
			}

			// Runs only when the length of the player list changed since the last refresh, or one
			// of the two lists is null.
			if (lastPlayers == null || table.playerList == null
					|| lastPlayers.length != table.playerList.length) {
				if (accessory != null) {
					Vector iParams = splitString(accessory, ",");
					String removeList = "";
					int dropped;
					// The number of dropped players is the length growth minus the number of
					// accessory tokens; for example, lists of 5 and 2 with the tokens
					// "ht1:2_x,mp:" give 5 - 2 - 2 = 1, which triggers a full redraw from
					// startIndex, keeping only "mp:" when that token is present.
					if (lastPlayers != null
							&& table.playerList != null
							&& (dropped = table.playerList.length - lastPlayers.length - iParams.size()) > 0) {
						for (int i = 0; i < dropped; i++) {
							removeList = removeList + table.playerList[lastPlayers.length + i];
						}

						lastPlayers = null;

						if (accessory.indexOf("mp:") != -1) {
							refreshTable(table, tableData, startIndex, true, true, "mp:");
							return;
						}
						refreshTable(table, tableData, startIndex, true, false, accessory);
						return;
					}
					// A first patch with a player list but no previous one, more players than
					// tokens, and no "mp" token also redraws fully.
					if (!reUse && table.playerList != null && lastPlayers == null
							&& table.playerList.length - iParams.size() > 0
							&& accessory.indexOf("mp") == -1) {
						lastPlayers = null;
						refreshTable(table, tableData, startIndex, true, false, accessory);
						return;
					}
				}
				if (accessory != null && cardsPending) {
					Vector iParams = splitString(accessory, ",");
					String first = (String) iParams.elementAt(0);
					// "fc:" asks for cards only on a patch where no scores are drawn yet, so a
					// repeat refresh does not ask again.
					if (first.startsWith("fc:") && !reUse && scoreDrawn == 0) {
						PlayerState action;
						(action = new PlayerState(PlayerState.FC_REQUEST)).setTable(table);
						worker.post(action);
					} else if (first.startsWith("ht")) {
						// The text after the first four characters is split on "_" into a seat key
						// and a label; "ht1:2_abc" gives seat "2" and label "abc".
						Vector handParams = splitString(first.substring(4, first.length()), "_");
						Hand currentHand;
						if (handParams != null && handParams.size() == 2
								&& (currentHand = (Hand) table.players.get(handParams.elementAt(0))) != null) {
							// When that seat's second card ("fsc_") is missing during a patch, the
							// table is rebuilt from index 8 and the request waits for that
							// rebuild.
							if (widgets.get("fsc_" + currentHand.seat + "_" + currentHand.ownerId) == null
									&& !reUse) {
								refreshTable(table, tableData, 8, true, cardsPending, accessory);
								return;
							}
							PlayerState action = new PlayerState(PlayerState.HT_REQUEST);
							// "ht1" marks the hand as 1, any other ht token as 2, before the HT
							// request carries it; the request is posted only on a patch.
							if (first.startsWith("ht1")) {
								currentHand.points = 1;
							} else {
								currentHand.points = 2;
							}
							action.setTable(table);
							action.setHand(currentHand);
							action.setLabel((String) handParams.elementAt(1));
							if (!reUse) {
								worker.post(action);
							}
							// A second token after the ht token adds an MP request behind the HT
							// request.
							if (iParams.size() == 2) {
								PlayerState followUp;
								(followUp = new PlayerState(PlayerState.MP_REQUEST)).setTable(table);
								worker.post(followUp);
							}
						}
					} else if (first.startsWith("mp:")) {
						PlayerState action;
						(action = new PlayerState(PlayerState.MP_REQUEST)).setTable(table);
						worker.post(action);
					} else if (first.startsWith("sp:")) {
						// The text after "sp:" is the seat key; an unknown seat posts nothing.
						Hand currentHand;
						if ((currentHand = (Hand) table.players.get(first.substring(3, first.length()))) != null) {
							PlayerState action;
							(action = new PlayerState(PlayerState.SP_REQUEST)).setHand(currentHand);
							action.setTable(table);
							worker.post(action);
						}
					}
				} else {
					Vector iParams;
					// Without cards pending, only an "mp:" first token posts an action.
					if (accessory != null && !cardsPending
							&& ((String) (iParams = splitString(accessory, ",")).elementAt(0)).startsWith("mp:")) {
						PlayerState action;
						(action = new PlayerState(PlayerState.MP_REQUEST)).setTable(table);
						worker.post(action);
					}
				}
			}

			// Saved even after an early return path is skipped, so the next refresh compares
			// against this list.
			lastPlayers = table.playerList;
		} catch (Exception e) {
			a.a.e.c.c(e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the action controls of the table screen.
	 */
	public final void refreshControls(GameRecord table) {
		// Retires the current controls and adds a new set from buildControls, then focuses its
		// first button; used after an insurance answer and when refreshTable finds scores already
		// drawn.
		a.a.b.f localPanel;
		Hashtable widgets;
		if ((widgets = collectNamedWidgets(localPanel = (a.a.b.f) screenManager
				.a(tableScreen))).get("controls") != null) {
			a.a.b.f oldControls;
			(oldControls = (a.a.b.f) widgets.get("controls")).c("to_delcontrols");
			oldControls.g();
			oldControls.refresh();
		}

		a.a.b.f controlsPanel = buildControls(table, currentPlayer, false);
		localPanel.a(controlsPanel);
		controlsPanel.refresh();

		if (controlsPanel.h() > 0) {
			controlsPanel.c(0).setFocused(true);
			screenManager.d(controlsPanel.c(0));
		}
	}

	/**
	 * Waits up to about 13 seconds for the lock to be free, then takes it.
	 */
	public final synchronized boolean acquireRequestLock() {
		// Polls every 20 ms while busy is set; wait releases the monitor, so releaseRequestLock
		// can run in between. After 650 polls, about 13 seconds, it takes the lock anyway, so a
		// caller always gets true.
		int limit = 0;
		while (busy) {
			try {
				wait(20L);
			} catch (InterruptedException e) {
			}

			if (++limit > 650) {
				break;
			}
		}

		busy = true;

		return true;
	}

	/**
	 * No notify is sent, so a waiter sees the change at its next 20 ms poll.
	 */
	public final synchronized void releaseRequestLock() {
		busy = false;
	}

	/**
	 * Puts a spinning loader on its own layer and sets loading, which makes handle drop every
	 * command except exit and console until hideLoader.
	 */
	public final void showLoader() {
		a.a.b.f localPanel;
		(localPanel = new a.a.b.f(new a.a.b.a_2())).k(33);

		loader = new LoadingSpinner(loaderImage);
		loader.c();
		loader.start();
		localPanel.a(loader);
		localPanel.c("loader");
		localPanel.f(loader.xOffset);
		localPanel.c(loader.e(), loader.f());
		localPanel.c();

		screenManager.a(localPanel, loaderScreen);
		loading = true;
	}

	/**
	 * Besides removing the loader, it gives focus back to the first table control if a controls
	 * panel exists, since the loader layer held the focus.
	 */
	public final void hideLoader() {
		if (loader != null) {
			loader.stop();
			loader = null;
		}
		screenManager.b(loaderScreen);
		loading = false;

		a.a.b.f currentPanel;
		a.a.b.f controls;
		if ((currentPanel = (a.a.b.f) screenManager
				.a(tableScreen)) != null
				&& (controls = (a.a.b.f) collectNamedWidgets(currentPanel)
						.get("controls")) != null) {
			controls.c(0).setFocused(true);
			screenManager.d(controls.c(0));
		}
	}

	/**
	 * Splits on every occurrence of separator and keeps empty pieces: "a|b||c" gives a, b, "", c;
	 * a trailing separator adds a final ""; text without the separator gives one element, the
	 * whole text.
	 */
	public static Vector splitString(String str, String separator) {
		Vector vec = new Vector();
		int pos = str.indexOf(separator);
		while (pos >= 0) {
			vec.addElement(str.substring(0, pos));
			str = str.substring(pos + separator.length());
			pos = str.indexOf(separator);
		}

		vec.addElement(str);

		return vec;
	}

	/**
	 * Returns a new array one longer with str at the end; a null sequence gives a one-element
	 * array.
	 */
	public static String[] appendString(String[] sequence, String str) {
		String[] array = null;
		if (sequence == null) {
			array = new String[1];
			array[0] = str;
		} else {
			array = new String[sequence.length + 1];
			int i = 0;
			for (; i < sequence.length; i++) {
				array[i] = sequence[i];
			}
			array[i] = str;
		}
		return array;
	}

	/**
	 * All events handling.
	 */
	public final void handle(Command c, BaseCanvas canvas) {
		// Every button reaches this method. Commands are matched by identity in a fixed order, and
		// most branches return. Commands not matched below fall through to the generic tail, which
		// hands them to httpClient.
		if (loading
				&& c != exitCommand
				&& c != consoleCommand) {
			return;
		}
		if (c == exitCommand) {
			destroyApp(true);
			notifyDestroyed();
			return;
		}
		if (c == connectFbCommand) {
			showConnectForm(PlayerState.FACEBOOK);
			return;
		}
		if (c == connectMbCommand) {
			// For Mobile Social, only the EN build shows the password form; other languages post a
			// LOGIN action at once.
			if (language.equals("EN")) {
				showConnectForm(PlayerState.MOBILE_SOCIAL);
				return;
			}
			PlayerState action;
			(action = new PlayerState(
					PlayerState.LOGIN)).level = PlayerState.MOBILE_SOCIAL;
			worker.post(action);
			return;
		}
		if (c == viewCommand) {
			// Opening a table: the row key is the table id. Screen class 1 refuses tables with
			// more than two seats and class 2 more than three. Then the main and table layers are
			// cleared, a VIEW_TABLE action is posted, and a new TableCanvas and BetTimer are set
			// up for the record.
			selectedTableId = canvas.w();

			GameRecord record = (GameRecord) tables
					.get(selectedTableId);

			if (screenClass == 1 && record.seats > 2) {
				showErrorCode("108");
				return;
			}
			if (screenClass == 2 && record.seats > 3) {
				showErrorCode("109");
				return;
			}
			screenManager.b(mainScreen);
			screenManager.b(tableScreen);

			if (adBanner != null) {
				adBanner.stop();
			}

			PlayerState action;
			(action = new PlayerState(PlayerState.VIEW_TABLE)).setInitial(true);
			action.setTable(record);
			worker.post(action);

			TextRenderer mbFont;
			if (screenClass == 1) {
				mbFont = fontBlack11;
			} else {
				mbFont = fontBlack12;
			}

			tableView = null;
			tableView = new TableCanvas(this, record, mbFont);
			tableView.a((a.a.b.d) this);
			screenManager.c(tableView);
			tableView.startThread();

			betSlider = null;
			TextRenderer sliderFont;
			if (screenClass == 1) {
				sliderFont = fontBlack11;
			} else {
				sliderFont = fontBlack12;
			}

			betSlider = new BetTimer(this, record, sliderFont);
			betSlider.c();
			// The bet timer sits at the footer, raised by footerUpHeight above the controls area.
			betSlider.f(tableView.footerX);
			betSlider.g(screenManager.getHeight() - tableView.controlsHeight
					+ tableView.footerUpHeight - betSlider.f());
			betSlider.start();

			screenManager.a(betSlider, betScreen);
			screenManager.a().b(exitCommand);
			return;
		}
		if (c == betUpCommand) {
			GameRecord table = (GameRecord) tables
					.get(selectedTableId);
			// Bet steps are a tenth of the buy-in. Up to two steps the bet grows by one step,
			// above that it doubles, each time only while the player's chips cover it. For
			// example, with buy-in 100 a bet of 20 goes to 30, and a bet of 30 goes to 60.
			int step = table.buyIn / 10;
			if (betSlider != null && currentPlayer != null) {
				if (betSlider.getBetAmount() / step <= 2) {
					if (betSlider.getBetAmount() + step <= currentPlayer.chips) {
						betSlider.setBetAmount(betSlider.getBetAmount() + step);
					}
				} else if (2 * betSlider.getBetAmount() <= currentPlayer.chips) {
					betSlider.setBetAmount(2 * betSlider.getBetAmount());
				} else if (betSlider.getBetAmount() + step <= currentPlayer.chips) {
					betSlider.setBetAmount(betSlider.getBetAmount() + step);
				}
				return;
			}
		} else if (c == betDownCommand) {
			GameRecord table = (GameRecord) tables
					.get(selectedTableId);
			// Down to three steps the bet shrinks by one step but never below one step, above that
			// it halves; with buy-in 100, a bet of 60 goes to 30, 30 goes to 20, and 10 stays at
			// 10.
			int step = table.buyIn / 10;
			if (betSlider != null && currentPlayer != null) {
				if (betSlider.getBetAmount() / step <= 3) {
					if (betSlider.getBetAmount() - step >= step) {
						betSlider.setBetAmount(betSlider.getBetAmount() - step);
					}
				} else if (betSlider.getBetAmount() / 2 >= step) {
					betSlider.setBetAmount(betSlider.getBetAmount() / 2);
				} else if (betSlider.getBetAmount() - step >= step) {
					betSlider.setBetAmount(betSlider.getBetAmount() - step);
				}
				return;
			}
		} else {
			if (c == dealCommand) {
				// Dealing moves to state 7, freezes the timer and sends its amount as the bet;
				// nothing happens before a table is joined (state 0).
				if (betSlider != null && currentPlayer != null && state != 0) {
					state = 7;
					waiting = false;
					betSlider.pause();
					betSlider.refresh();
					PlayerState action;
					(action = new PlayerState(
							PlayerState.BET)).setBet(betSlider.getBetAmount());
					worker.post(action);
				}
				return;
			}
			// A split is sent only when the player's first score badge is already on the table;
			// otherwise a REFRESH_HAND request is sent to catch up first.
			if (c == splitCommand) {
				GameRecord table = (GameRecord) tables
						.get(selectedTableId);

				a.a.b.f localPanel = (a.a.b.f) screenManager.a(tableScreen);
				Hashtable widgets = null;
				boolean found = false;

				if (localPanel != null) {
					widgets = collectNamedWidgets(localPanel);
				}

				if (widgets.get("sc1_" + currentPlayer.seat
						+ "_" + currentPlayer.ownerId) != null) {
					found = true;
				}
				if (currentPlayer != null && found) {
					PlayerState action;
					(action = new PlayerState(PlayerState.SPLIT))
							.setTable(table);
					action.setHand(currentPlayer);
					worker.post(action);
					return;
				}
				if (currentPlayer != null) {
					PlayerState action;
					(action = new PlayerState(
							PlayerState.REFRESH_HAND))
							.setTable(table);
					action.setHand(currentPlayer);
					worker.post(action);
				}
				return;
			}
			// Hit always posts for the current player without checking the drawn cards.
			if (c == hitCommand) {
				GameRecord table = (GameRecord) tables
						.get(selectedTableId);
				if (currentPlayer != null) {
					PlayerState action;
					(action = new PlayerState(
							PlayerState.HIT)).setTable(table);
					action.setHand(currentPlayer);
					worker.post(action);
				}
				return;
			}
			// Like split: STAND when the first score badge is on the table, otherwise
			// REFRESH_HAND.
			if (c == standCommand) {
				GameRecord table = (GameRecord) tables
						.get(selectedTableId);

				a.a.b.f localPanel = (a.a.b.f) screenManager.a(tableScreen);
				Hashtable widgets = null;
				boolean found = false;

				if (localPanel != null) {
					widgets = collectNamedWidgets(localPanel);
				}

				if (widgets.get("sc1_" + currentPlayer.seat
						+ "_" + currentPlayer.ownerId) != null) {
					found = true;
				}
				if (currentPlayer != null && found) {
					PlayerState action;
					(action = new PlayerState(PlayerState.STAND)).setTable(table);
					action.setHand(currentPlayer);
					worker.post(action);
					return;
				}
				if (currentPlayer != null) {
					PlayerState action;
					(action = new PlayerState(
							PlayerState.REFRESH_HAND)).setTable(table);
					action.setHand(currentPlayer);
					worker.post(action);
				}
				return;
			}
			if (c == noCommand) {
				GameRecord table = (GameRecord) tables
						.get(selectedTableId);
				// Declining insurance only records 2 locally and redraws the controls, so the
				// playing buttons appear.
				currentPlayer.insurance = 2;
				refreshControls(table);
				return;
			}
			if (c == yesCommand) {
				GameRecord table = (GameRecord) tables
						.get(selectedTableId);
				// Accepting records 1, which raises the chip rule for split and double, redraws
				// the controls, and posts INSURANCE.
				currentPlayer.insurance = 1;
				refreshControls(table);

				if (currentPlayer != null) {
					PlayerState action;
					(action = new PlayerState(
							PlayerState.INSURANCE)).setTable(table);
					action.setHand(currentPlayer);
					worker.post(action);
				}
				return;
			}
			// Doubling shows twice the bet in the timer, doubles the local bet (50 becomes 100),
			// and sends a HIT marked as doubled.
			if (c == doubleCommand) {
				GameRecord table = (GameRecord) tables
						.get(selectedTableId);
				if (currentPlayer != null) {
					if (betSlider != null) {
						betSlider.setBetAmount(currentPlayer.bet << 1);
						betSlider.refresh();
					}
					currentPlayer.bet += currentPlayer.bet;

					PlayerState action;
					(action = new PlayerState(
							PlayerState.HIT)).setTable(table);
					action.setHand(currentPlayer);
					action.doubled = true;
					worker.post(action);
				}
				return;
			}
			// Leaving resets the round state, stops both timers and the table thread, and asks for
			// a fresh table list.
			if (c == leaveCommand) {
				state = 0;
				waiting = false;
				if (betSlider != null) {
					betSlider.stop();
				}
				if (counter != null) {
					counter.stop();
				}
				tableView.stopThread();

				PlayerState action;
				(action = new PlayerState(PlayerState.LIST_TABLES)).setRefresh(true);
				worker.post(action);
				return;
			}
			// The page number comes from the pressed button's key, set in showTables.
			if (c == prevCommand || c == nextCommand) {
				showTables(Integer.parseInt(canvas.w()));
				return;
			}
			if (c == tablesCommand) {
				// Without a login the tables item leads to the welcome screen instead of the table
				// list.
				if (ownerId != -1L && accessCode != null) {
					state = 0;
					waiting = false;
					PlayerState action;
					(action = new PlayerState(
							PlayerState.LIST_TABLES)).setRefresh(true);
					worker.post(action);
					return;
				}
				showWelcome();
				return;
			}
			// The sit button's key, the seat number, travels as the name of the SIT action for the
			// selected table.
			if (c == playCommand) {
				waiting = false;
				PlayerState action;
				(action = new PlayerState(PlayerState.SIT)).setName(canvas.w());
				action.setTable((GameRecord) tables.get(selectedTableId));
				worker.post(action);
				return;
			}
			if (c == leftCommand || c == menuCommand) {
				// A stopped worker is replaced so actions can be posted again after a failure. All
				// seven layers are then cleared before the menu is shown.
				if (worker == null || worker.isStopped()) {
					worker = new MoveDaemon(this);
					worker.start();
				}

				screenManager.b(mainScreen);
				screenManager.b(tableScreen);
				screenManager.b(betScreen);
				screenManager.b(loaderScreen);
				screenManager.b(unusedScreen);
				screenManager.b(coinsScreen);
				screenManager.b(alertScreen);
				mainMenu.a((a.a.b.d) this);
				screenManager.c(mainMenu);

				// Main Menu
				screenManager.a().c((Command) null);
				screenManager.a().b(null);
				return;
			}
			// The play button of the home screen stops the banner and then behaves like the tables
			// item.
			if (c == homeCommand) {
				if (adBanner != null) {
					adBanner.stop();
				}
				if (ownerId != -1L && accessCode != null) {
					state = 0;
					waiting = false;
					PlayerState action;
					(action = new PlayerState(
							PlayerState.LIST_TABLES)).setRefresh(true);
					worker.post(action);
					return;
				}
				showWelcome();
				return;
			}
			// Shows the coins screen through an INFO request when logged in, else the welcome
			// screen.
			if (c == infoCommand) {
				if (ownerId != -1L && accessCode != null) {
					state = 0;
					waiting = false;
					PlayerState action;
					(action = new PlayerState(
							PlayerState.INFO)).setRefresh(true);
					worker.post(action);
					return;
				}
				showWelcome();
				return;
			}
			// The help page is requested by file name from the current language, for example
			// "help-EN.html".
			if (c == helpCommand) {
				httpClient.b("file://help-" + a.a.e.b_2.a() + ".html", "GET", null, null);
				return;
			}
			// The submit button's key chooses the account type, as set in showConnectForm.
			if (c == submitCommand) {
				if (canvas.w() != null
						&& canvas.w().equals("fbConnect")) {
					sendPasswordLogin(PlayerState.FACEBOOK);
					return;
				}
				sendPasswordLogin(PlayerState.MOBILE_SOCIAL);
				return;
			}
			if (c == submitAccessCommand) {
				sendAccessCodeLogin();
				return;
			}
			if (c == backCommand) {
				screenManager.b(mainScreen);
				return;
			}
			// The ranking, coins and portal pages are opened outside the app with the access code
			// and language; a failed request is only printed.
			if (c == rankingCommand) {
				try {
					platformRequest("https://m.gameportal.example/portal/games/index.jsp?mapp_access_code="
							+ accessCode + "&p=ranking&mapp_id=" + 9 + "&lang=" + language);
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
				return;
			}
			if (c == signUpFbCommand) {
				try {
					platformRequest("http://m.facebook.com");
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
				return;
			}
			if (c == signUpMbCommand) {
				try {
					platformRequest("http://games.gameportal.example");
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
				return;
			}
			if (c == buyCoinsCommand) {
				try {
					platformRequest("https://m.gameportal.example/portal/games/index.jsp?mapp_access_code="
							+ accessCode + "&p=coins&mapp_id=" + 9 + "&lang=" + language);
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
				return;
			}
			// The button key ("100", "200" or "400") is parsed as a long and sent with the
			// CONVERT_COINS action.
			if (c == convertCommand) {
				state = 0;
				waiting = false;

				PlayerState action;
				(action = new PlayerState(
						PlayerState.CONVERT_COINS)).setTimestamp(Long.parseLong(canvas
						.w()));
				worker.post(action);
				return;
			}
			if (c == moreGamesCommand) {
				try {
					platformRequest("https://games.gameportal.example?mapp_access_code="
							+ accessCode + "&p=home&lang=" + language);
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
				return;
			}
			if (c == commercialsCommand) {
				try {
					platformRequest(appInfo.commercialUrl);
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
				return;
			}
			// Proceeds only when ((a.a.d.a_2) canvas).i() is 1 or 2; then it requests the update
			// for this language and screen width and ends the app whether or not the request
			// worked.
			if (c == upgradeCommand) {
				a.a.e.c.a("Application upgrade required." + ((a.a.d.a_2) canvas).i());
				if (((a.a.d.a_2) canvas).i() != 2 && ((a.a.d.a_2) canvas).i() != 1) {
					a.a.e.c.a("Application upgrade denied");
					return;
				}
				String url = "http://m.gameportal.example/portal/getJadFileApp.jad?app_id=9&lang=" + a.a.e.b_2.a()
						+ "&mode=update&max_width=" + AppContext.getScreen().getWidth();
				try {
					platformRequest(url);
				} catch (Exception e) {
					a.a.e.c.a("Failed to make platform request for upgrade to url[" + url + "]", e);
				}
				destroyApp(true);
				notifyDestroyed();
				return;
			}
			// Removes the bet layer before showing the console.
			if (c == consoleCommand) {
				screenManager.b(betScreen);
				screenManager.a(console);
				return;
			}
			if (c == cancelCommand) {
				httpClient.d();
				return;
			}
		}

		// Commands that reach here were not matched above, including bet changes made before a bet
		// timer exists.
		if (canvas instanceof a.a.d.c
				&& ((a.a.d.c) canvas).g() == 6) {
			((a.a.a.a.a_2) c).b().b((a.a.d.c) canvas);
			return;
		}
		// Offer Cancel while the request is running.
		screenManager.a().c(cancelCommand);
		screenManager.a().b(null);

		if (c instanceof a.a.a.a.a_2) {
			a.a.a.a.a_2 actionCmd = (a.a.a.a.a_2) c;
			String url;

			if ((url = actionCmd.a()).startsWith("remote://")) {
				try {
					System.err.println("http://" + url.substring(9, url.length()));
					platformRequest("http://" + url.substring(9, url.length()));
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
				return;
			}
			// Any other action command goes to the HTTP client together with the canvas that sent
			// it.
			httpClient.a(c, canvas);
		}
	}

	/**
	 * Called through the splash task once startup is done; it shows the main menu and drops the
	 * task, so it must run only once.
	 */
	public void run() {
		mainMenu.a((a.a.b.d) this);
		screenManager.c(mainMenu);
		splash.stop();
		splash = null;
	}

	/**
	 * Listens for the "*" key to cycle between the screen layers.
	 */
	public final void a(int keyCode, BaseCanvas canvas) {
		// The star key cycles by the value of screenManager.d(): 0 goes to 2, 1 goes to 0, 2 goes
		// to 1; other values and other keys do nothing.
		if (keyCode == Canvas.KEY_STAR) {
			switch (screenManager.d()) {
				case 0:
					screenManager.c(2);
					return;
				case 1:
					screenManager.c(0);
					break;
				case 2:
					screenManager.c(1);
					return;
				default:
					break;
			}
		}
	}

	/**
	 * Forwards a request to the HTTP client.
	 */
	public final void a(
			String target,
			String method,
			byte contentType,
			int flags) {
		// Passes the request straight to httpClient with no change.
		httpClient.a(target, method, contentType,
				flags);
	}

	/**
	 * On a failed load the error is logged and the soft commands switch to leftCommand and
	 * consoleCommand before the client gets the callback.
	 */
	public final void a(String target, String method, Hashtable headers, Throwable t) {
		a.a.e.c.a("Loading of URL[" + target + "] failed with error.", t);
		screenManager.a().b(leftCommand);
		screenManager.a().c(consoleCommand);
		httpClient.a(target, method, headers, t);
	}

	/**
	 * On success menuCommand is installed, then the response is passed back to the client.
	 */
	public final void a(String target, String method, Hashtable headers, a.a.a.a.e response) {
		a.a.e.c.a("Loading of URL[" + target + "] completed.");
		screenManager.a().c(menuCommand);
		httpClient.a(target, method, headers, response);
	}
}
