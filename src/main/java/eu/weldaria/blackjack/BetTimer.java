/*
 * Shows a betting or turn countdown as a strip, with the bet amount on a left image and the
 * remaining seconds on a right image, and acts when the deadline passes. A background thread
 * started by start() runs run() about every 200 ms, and it does nothing until a caller sets state
 * to STATE_BETTING or STATE_RESULT and calls resume(). In betting, placeBet() sends the bet over
 * HTTP and run() parses the pipe-separated reply into the selected table's GameRecord before
 * updating the Game. In result, run() queues one stand action on the game worker. stop() ends the
 * thread; pause() and resume() only switch the running flag.
 */
package eu.weldaria.blackjack;

import lib.gui.core.AppContext;
import lib.gui.core.BaseCanvas;
import eu.weldaria.games.Game;
import eu.weldaria.games.model.GameRecord;
import eu.weldaria.games.model.PlayerState;
import eu.weldaria.net.HttpRequest;
import eu.weldaria.net.TextRenderer;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BetTimer extends BaseCanvas implements Runnable {
    /**
     * Preset durations in milliseconds. They are static and not final, so a change here affects
     * every instance.
     */
    public static int SHORT_TIMEOUT_MS = 12000;
    public static int LONG_TIMEOUT_MS = 23000;
    public static int MEDIUM_TIMEOUT_MS = 10000;

    private Game game;
    private GameRecord			record;
    private Thread thread;
    private Image leftImage;
    private Image rightImage;
    private TextRenderer renderer;
    /**
     * Length of the deadline, counted from startTime. extendTimeout adds to it and resume() does
     * not reset it.
     */
    private long timeoutMillis;
    private int betAmount;
    /**
     * Only resume() sets startTime, so each deadline is measured from the last resume() call.
     */
    private long startTime;
    /**
     * Sampled at the top of every tick and also read by drawBetInfo, so the displayed countdown
     * moves only as fast as the thread ticks.
     */
    private long now;
    /**
     * Gates both the tick logic in run() and the drawing of the right-hand image and the time.
     */
    private boolean running;
    private int leftWidth;

    /**
     * state starts at -1, which matches neither value, so run() skips all logic until a caller
     * picks one.
     */
    public static int STATE_BETTING = 0;
    public static int STATE_RESULT = 1;
    public int state;

    public BetTimer(Game game, GameRecord r, TextRenderer renderer) {
	this.game = game;
	Display.getDisplay(this.game);
	this.record = r;
	// The default bet is a tenth of the buy-in, the same value getMinBet() returns. For example, a
	// buyIn of 500 gives 50.
	this.betAmount = r.buyIn / 10;
	
	Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	this.renderer = renderer;

	this.state = -1;
	this.running = false;

	try {
	    leftImage = Image.createImage("/bet_left.png");
	    rightImage = Image.createImage("/bet_right.png");
	} catch (IOException ioe) {
	}

	// The strip is as tall as the left image and as wide as the game's alert background.
	this.height = leftImage.getHeight();
	this.width = this.game.alertBackground.getWidth();

	this.leftWidth = leftImage.getWidth();
    }

    public final int getMinBet() {
	return record.buyIn / 10;
    }

    public final void setBetAmount(int amount) {
	this.betAmount = amount;
    }

    public final void setTimeoutMillis(long timeoutMillis) {
	this.timeoutMillis = timeoutMillis;
    }

    public final int getBetAmount() {
	return this.betAmount;
    }

    /**
     * Each call makes a new thread. Any older loop stops at its next identity check because
     * this.thread no longer refers to it.
     */
    public final void start() {
	this.running = true;
	this.thread = new Thread(this);
	this.thread.start();
    }

    /**
     * Clearing the thread reference ends run() at its next loop check, after the current wait of
     * up to 200 ms. It does not interrupt the thread.
     */
    public final void stop() {
	this.running = false;
	this.thread = null;
    }

    /**
     * The thread keeps ticking but skips all timer logic, and paint() hides the time and the right
     * image.
     */
    public final void pause() {
	this.running = false;
    }

    /**
     * The extra time counts from the same startTime. For example, a 10000 ms deadline extended by
     * 5000 expires 15000 ms after the last resume().
     */
    public final void extendTimeout(long ms) {
	this.timeoutMillis += ms;
    }

    /**
     * Restarts the countdown from now, so the full timeoutMillis is available again.
     */
    public final void resume() {
	this.startTime = System.currentTimeMillis();
	this.running = true;
    }

    public final void run() {
	Thread currentThread = Thread.currentThread();

	try {
	    // The loop runs only while this thread is still the one stored in the field, which is how
	    // stop() and start() retire old threads.
	    while (currentThread == this.thread) {
		this.now = System.currentTimeMillis();

		if (this.running) {
		    if (this.state == BetTimer.STATE_BETTING) {
			// Fires when the game reaches state 7 or the deadline has passed, whichever comes
			// first.
			if (this.game.state == 7 || 
				now > startTime + timeoutMillis) {
			    
			    // A failed bet request (null) changes nothing.
			    String str = null;
			    // A bet is sent only while the game is in state 4. In any other state the branch
			    // falls through and the timer just stops.
			    if (this.game.state == 4 && (str = placeBet()) != null) {
				a.a.e.c.c("----------->>>>>returningggggggggggggggggggg" + str);
				boolean error = false;
			    
				// The raw reply is stored on the record as its player name and then split on "|"
				// to decide what happens next.
				GameRecord record = (GameRecord) game.tables.get(game.selectedTableId);
		 		record.setPlayerName(str);
				game.tables.put(game.selectedTableId, record);
			
				Vector tempVector = Game.splitString(record.playerName, "|");
				// A reply starting with "206" returns to the welcome screen and shows that code.
				if (str!=null && str.startsWith("206")) {
				    game.showWelcome();
				    game.showErrorCode("206");
				} else if (tempVector.size() == 1) {
				    game.waiting = true;
				    game.state = 1;
				    game.showTable(record);
				} else {
				    // Otherwise field 0 is a code, and it is always shown. Codes that do not start
				    // with "2" give state 5 for "103" and state 1 otherwise. Codes that start with
				    // "2" give state 11.
				    game.showErrorCode((String) tempVector.elementAt(0));
				    Integer.parseInt((String) tempVector.elementAt(0));
				    if (!((String) tempVector.elementAt(0)).startsWith("2")) {
						game.waiting = true;
				
						if (tempVector.elementAt(0).equals("103"))
						{
						    game.state = 5;
						} else {
				
						    game.state = 1;
						}
				    } else {
						game.state = 11;
						game.waiting = true;
				    }
				   
				    // If field 1 differs from the stored last move, the refresh is flagged as an
				    // error and the game's lastPlayers is cleared.
				    if (record.lastMove != null && !record.lastMove.equals((String) tempVector.elementAt(1))) {
						error = true;
						game.lastPlayers = null;
				    }
				   
				    // The reply must have at least eight fields: 1 is the last move, 3 the index,
				    // 4 the timestamp, 6 the moves and 7 the move string. Field 2 and the fields
				    // from 8 on go to refreshTable.
				    record.setLastMove((String) tempVector.elementAt(1));
				    tempVector.elementAt(2);
				    record.setIndex(Integer.parseInt((String) tempVector.elementAt(3)));
				    record.setTimestamp(Long.parseLong((String) tempVector.elementAt(4)));
				    Integer.parseInt((String) tempVector.elementAt(5));
				    record.parseMoves((String) tempVector.elementAt(6));
				    record.setMoveString((String) tempVector.elementAt(7));
				    game.tables.put(game.selectedTableId, record);
				    game.refreshTable(record, tempVector, 8, error, true, (String) tempVector.elementAt(2));
				}								
			    }
			    // Every branch stops the timer after it fires once. The repaint then drops the
			    // time and the right image.
			    running = false;
			    refresh();
			} else if (this.game.state == 4) {
			    refresh();
			}
		    } else if (this.state == BetTimer.STATE_RESULT) {
			// After the turn deadline, one stand action for the current player is queued and the
			// timer stops.
			if (now > startTime + timeoutMillis) {
			    if (this.game.currentPlayer != null) {
				PlayerState ps = new PlayerState(PlayerState.STAND);

				ps.setTable(this.record);
				ps.setHand(this.game.currentPlayer);

				this.game.worker.post(ps);
			    }
			    running = false;
			    refresh();
			} else if (this.game.state == 7) {
			    refresh();
			}
		    }
		}
			
		// run every 200ms
		long endTime = System.currentTimeMillis();
		// Keeps ticks about 200 ms apart. For example, 50 ms of work is followed by a 150 ms wait,
		// and work of 200 ms or more only yields.
		long tickTime = endTime - now;

		if (tickTime < 200) {
		    synchronized (this) {
			wait(200 - tickTime);
		    }
		} else {
		    Thread.yield();
		}
	    }
	} catch (InterruptedException ie) {
	}
    }

    /**
     * Builds the bet query from the table id and betAmount, adding the owner id and access code
     * when they are set. It reads the reply with a loader shown and returns null on any exception.
     */
    private String placeBet() 
{	
	this.game.showLoader();
	String dataStr=null;
	HttpRequest hr = null;
	try 
	{
	    
	    String commandStr = "https://games.example/mobsocial/blackjack.xml?t_id=" + this.game.selectedTableId;
	    String actionStr = commandStr + "&cmd=bet&bet=" +  betAmount ;
	    if (Game.ownerId != -1) 
	    {
		actionStr += "&u_id=" + Game.ownerId;
	    }
	    if (Game.accessCode != null) {
		actionStr += ("&mapp_access_code=" + Game.accessCode);
	    }
	    actionStr+="&l=1";
	    hr = new HttpRequest(actionStr);
	    // Holding the game monitor and its request lock keeps this read from overlapping other
	    // requests that use the same lock.
	    synchronized (game) {
		game.acquireRequestLock();
		dataStr = hr.readResponse();
		game.releaseRequestLock();
	    }
	} catch (Exception e) {
	} finally {
	    if (hr != null)
		hr.close();
	}
	game.hideLoader();
	return dataStr;
    }

    public final boolean hitTest(int x, int y) {
	return true;
    }

    /**
     * Loads the theme font when none is set. It takes the preset or preferred size only when both
     * dimensions are still 0, which the constructor normally prevents, and then marks the strip
     * validated.
     */
    public final void c() {
	if (this.font == null) {
	    this.font = AppContext.getTheme().getFont("font");
	}

	if (this.width == 0 && this.height == 0) {
	    int[] size;

	    if ((size = getPresetSize()) == null) {
		size = getPreferredSize();
	    }

	    this.width = size[0];
	    this.height = size[1];
	}

	this.validated = true;
    }

    /**
     * The preferred size is the whole screen.
     */
    public final int[] getPreferredSize() {
	return new int[]{AppContext.getScreen().getWidth(), AppContext.getScreen().getHeight()};
    }

    public final int e() {
	return this.width;
    }

    public final int f() {
	return this.height;
    }

    public final void paint(Graphics g) {
	// Draws while running in betting once the game state is 4 or higher, or in result while the
	// game is in state 7, 8 or 9, even when paused.
	if ((running && this.state == BetTimer.STATE_BETTING && this.game.state >= 4) ||
		(this.state == BetTimer.STATE_RESULT && (this.game.state == 7 || this.game.state == 8 || this.game.state == 9))) {

	    drawBetButtons(g);
	    drawBetInfo(g);
	}
    }

    private void drawBetInfo(Graphics g) {
	// Centres the text vertically in the strip.
	int y = (this.height - renderer.getHeight()) / 2;

	g.setColor(0);

	String betStr = "Bet:";
	String amount = "" + Game.formatChips(betAmount);
	String timeStr = "Time:";
	// Whole seconds left, padded to two digits. For example, 7400 ms shows "07".
	String timer = (long) (startTime + timeoutMillis - now) / 1000 + "";
	if (timer.length() == 1) {
	    timer = "0" + timer;
	}

	// Centres "Bet:" and the amount within the left image's width. For example, a width of 80 and
	// text of 50 starts at x 15.
	int sX1 = (this.leftWidth - renderer.stringWidth(betStr + amount)) / 2;
	renderer.drawText(g, betStr, sX1, y);

	renderer.drawText(g, amount, sX1 + renderer.stringWidth(betStr), y);

	if (running) {
	    // Centres the time within a region as wide as the left image, placed against the right
	    // edge.
	    int sX2 = this.width - this.leftWidth + (this.leftWidth -
		    renderer.stringWidth(timeStr + timer)) / 2;
	    renderer.drawText(g, timeStr, sX2, y);
	    renderer.drawText(g, timer, sX2 + renderer.stringWidth(timeStr), y);
	}
    }

    private void drawBetButtons(Graphics g) {
	g.drawImage(leftImage, 0, 0, Graphics.LEFT | Graphics.TOP);

	// The right image shows only while the timer is running.
	if (running) {
	    g.drawImage(rightImage, this.width - this.rightImage.getWidth(), 0, Graphics.LEFT | Graphics.TOP);
	}
    }
}
