/*
 * Runs one background thread that takes queued PlayerState requests from other threads and carries
 * each one out in order. For each request it builds a query URL for the blackjack table service or
 * the portal service, reads the reply while holding game's request lock, and turns the
 * '|'-separated reply into changes on the shared Game, its table records and the table screen's
 * sprites. post and clearQueue fill and empty a FIFO guarded by lock, and shutdown ends the loop.
 * run takes one entry per pass, dispatches on its seat code and waits up to two seconds when idle.
 * The card, score-label, dealer-draw and result-chip helpers sleep on this thread between
 * animation steps, so each action's animations finish before the next action starts.
 */
package eu.weldaria.games;

import lib.gui.core.BaseCanvas;
import toolkit.core.widget.TextSprite;
import toolkit.core.util.SettingsStore;

import eu.weldaria.blackjack.BetTimer;
import eu.weldaria.blackjack.CountdownComponent;
import eu.weldaria.blackjack.FloatingScore;
import eu.weldaria.blackjack.Session;
import eu.weldaria.blackjack.TweenImageComponent;
import eu.weldaria.games.model.GameRecord;
import eu.weldaria.games.model.Hand;
import eu.weldaria.games.model.PlayerState;
import eu.weldaria.net.HttpRequest;
import eu.weldaria.net.TextRenderer;
import eu.weldaria.net.UrlEncoder;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Subclasses Thread, so the owner must call start; the whole dispatch loop lives in run, which
 * returns when stopped is set or when a Throwable escapes a handler.
 */
public final class MoveDaemon extends Thread {

    /**
     * Monitor for queue. Every add, remove and clear happens inside synchronized(lock), and a
     * notify on it wakes run from its timed wait.
     */
    private final Object lock = new Object();
    /**
     * Set by shutdown or by the catch-all in run. The loop tests it only once per pass, so an
     * action that has already been dequeued still runs to the end.
     */
    private boolean stopped = false;
    /**
     * FIFO of pending PlayerState entries. post appends at the end and run removes index 0, so
     * actions run in posting order unless clearQueue, shutdown or a handler empties the queue
     * first.
     */
    private final Vector queue = new Vector();
    /**
     * Every UI update and every piece of shared state touched here (tables, state, waiting,
     * counter, betSlider, lastPlayers) goes through this Game instance.
     */
    private Game game;
    /**
     * Pause after each dealt card in the first deal. Each hand takes 2 × 300 = 600 ms, so the
     * dealer plus three seated hands sleep 2400 ms, and that total is taken off the bet timer.
     */
    private static int moveDelayMillis = 300;
    /**
     * How long playDealerTurn keeps the results on screen when it is called with delay true or
     * while state is 1.
     */
    private static int bgsTimeMillis = 4500;
    /**
     * Result pause used when delay is false and state is not 1. It is set to the same 4500 ms as
     * bgsTimeMillis.
     */
    private static int bgsTimeLimitedMillis = 4500;

    public MoveDaemon(Game game) {
        this.game = game;
    }

    public final boolean isStopped() {
        return stopped;
    }

    /**
     * stopped is set before lock is taken, so when run wakes from this notify or from its 2 s
     * timeout it sees the flag and leaves. Pending moves are discarded rather than run.
     */
    public final void shutdown() {
        stopped = true;
        synchronized (lock) {
            queue.removeAllElements();
            lock.notify();
        }
    }

    /**
     * Drops all pending moves without stopping the thread. The notify only cuts short run's
     * current wait; run then finds the queue empty and waits again.
     */
    public final void clearQueue() {
        synchronized (lock) {
            queue.removeAllElements();
            lock.notify();
        }
    }

    /**
     * A null move is never queued, and a non-null move posted after shutdown is dropped without
     * notice. Otherwise the move is appended and run is woken, so it does not have to wait out its
     * 2 s timeout.
     */
    public final void post(PlayerState move) {
        if (move != null) {
            a.a.e.c.c("MoveDeamon:::enqueue::" + move.seat + ", " + System.currentTimeMillis());
        }
        if (!stopped && move != null) {
            synchronized (lock) {
                queue.addElement(move);
                lock.notify();
            }
        }
    }

    /**
     * Each pass takes at most one move. While the queue stays non-empty, passes follow each other
     * with no wait between them. httpRequest, move and response are reused across passes, and
     * response is reset to null before every action, so a handler that sends nothing sees null.
     */
    public final void run() {
        HttpRequest httpRequest = null;
        String move = null;
        // Created once per thread and reused by every LIST_TABLES reply, then handed to
        // game.tables. Entries from earlier lists stay in it unless a later row carries the same
        // id.
        Hashtable tableList = new Hashtable();

        String response = null;

        try {
            while (!stopped) {
                PlayerState action = null;
                // Retrieve the next move to process, if any.
                synchronized (lock) {
                    // The head is read and removed under the same lock that post and clearQueue
                    // use, so no move is taken twice or lost between the size check and the
                    // removal.
                    if (queue.size() > 0) {
                        action = (PlayerState) queue.elementAt(0);
                        queue.removeElementAt(0);
                    }
                }

                // action.seat holds the request kind, which is compared against the PlayerState
                // constants below. Exactly one branch runs per dequeued move.
                if (action != null) {
                    a.a.e.c.c("MoveDeamon:::execute::" + action.seat + ", " + System.currentTimeMillis());
                    response = null;

                    // Table list. exit=1 and the current table id are added only for a refresh.
                    // The user id is added only when ownerId is not -1, and the access code only
                    // when it is not null; every request in this class follows that rule.
                    if (action.seat == PlayerState.LIST_TABLES) {
                        game.showLoader();

                        try {
                            move = "https://tables.example/service/blackjack.xml?cmd=list";

                            if (action.refresh) {
                                move += "&exit=1";
                                if (game.selectedTableId != null) {
                                    move += "&t_id=" + game.selectedTableId;
                                }
                            }

                            if (Game.ownerId != -1L) {
                                move += "&u_id=" + Game.ownerId;
                            }

                            if (Game.accessCode != null) {
                                move += "&mapp_access_code=" + Game.accessCode;
                            }
                            move += "&l=1";
                            httpRequest = new HttpRequest(move);

                            // The read is wrapped in game's acquireRequestLock and
                            // releaseRequestLock while synchronized on game, so it does not
                            // overlap other holders of that request lock.
                            synchronized (game) {
                                game.acquireRequestLock();
                                response = httpRequest.readResponse();
                                game.releaseRequestLock();
                            }

                            // A reply starting with 206 sends the player to the welcome screen and
                            // shows that code instead of a list.
                            if (response != null && response.startsWith("206")) {
                                game.showWelcome();
                                game.showErrorCode("206");
                            } else if (response != null) {
                                Vector result = Game.splitString(response, "|");
                                // If the split gives n segments, the array holds n-2 records. Each
                                // segment longer than one character is parsed as five comma fields
                                // (a long id and four ints) and stored at slot i-1, so segment 0
                                // is expected to be a short leading field.
                                game.tableList = new GameRecord[result.size() - 2];
                                for (int i = 0; i < result.size(); i++) {
                                    if (((String) result.elementAt(i)).length() > 1) {
                                        Vector rowData = Game.splitString((String) result.elementAt(i), ",");
                                        GameRecord tr = new GameRecord(Long.parseLong((String) rowData.elementAt(0)),
                                                Integer.parseInt((String) rowData.elementAt(1)), Integer.parseInt((String) rowData.elementAt(2)),
                                                Integer.parseInt((String) rowData.elementAt(3)), Integer.parseInt((String) rowData.elementAt(4)));
                                        // Keyed by the id text, which is how the later handlers
                                        // find the record with game.tables.get(selectedTableId).
                                        tableList.put((String) rowData.elementAt(0), tr);
                                        game.tableList[i - 1] = tr;
                                    }
                                }
                                game.tables = tableList;
                                game.showTables(1);
                                // state 0 is set only after every row has parsed. A malformed row
                                // throws into the catch, which leaves state and game.tables as
                                // they were.
                                game.state = 0;
                            }
                        } catch (Exception e) {
                            a.a.e.c.c("exception:" + e);
                        } finally {
                            // Closed on every path, including a 206 reply and a parse failure.
                            httpRequest.close();
                        }

                        // The loader shown at the start of the branch is hidden after the request
                        // whatever its outcome.
                        game.hideLoader();

                    } else if (action.seat == PlayerState.SPLIT) {
                        // Split. The hand is first redrawn locally as two hands; with reveal
                        // false, revealHandCards acts only on a four-character hand1. The
                        // controls, the 'sp:' entry on the lastPlayers trail and the bet timer
                        // extension all happen before the server call, so the screen changes even
                        // if the request fails.
                        revealHandCards(action.record, action.hand, false);
                        game.refreshControls(action.record);
                        game.lastPlayers = Game.appendString(game.lastPlayers, "sp:");
                        game.betSlider.extendTimeout(BetTimer.MEDIUM_TIMEOUT_MS);
                        game.showLoader();

                        try {
                            move = "https://tables.example/service/blackjack.xml?cmd=split";
                            if (game.selectedTableId != null) {
                                move += "&t_id=" + game.selectedTableId;
                            }
                            if (Game.ownerId != -1L) {
                                move += "&u_id=" + Game.ownerId;
                            }
                            if (Game.accessCode != null) {
                                move += "&mapp_access_code=" + Game.accessCode;
                            }
                            move += "&l=1";
                            httpRequest = new HttpRequest(move);

                            synchronized (this) {
                                game.acquireRequestLock();
                                response = httpRequest.readResponse();
                                game.releaseRequestLock();
                            }

                            if (response != null && response.startsWith("206")) {
                                game.showWelcome();
                                game.showErrorCode("206");
                            } else if (response != null) {
                                // The raw reply is stored on the selected table's record through
                                // setPlayerName. The record must already be in game.tables, or the
                                // lookup returns null and the catch takes over.
                                GameRecord tr = (GameRecord) game.tables.get(game.selectedTableId);
                                tr.setPlayerName(response);
                                game.tables.put(game.selectedTableId, tr);
                            }
                        } catch (Exception e) {
                            a.a.e.c.c("exception:" + e);
                        } finally {
                            httpRequest.close();
                        }

                        game.hideLoader();

                    } else if (action.seat == PlayerState.AD_REQUEST) {
                        // Ad request. action.note gives the language, action.total and
                        // action.value give the maximum banner width and height, and the current
                        // time in the URL makes each request distinct.
                        try {
                            move = "https://portal.example/service/AdServer?lang=" + action.note
                                    + "&mapp_id=YOUR_APP_ID"
                                    + "&cache_baster=" + System.currentTimeMillis();
                            if (Game.ownerId != -1L) {
                                move += "&u_id=" + Game.ownerId;
                            }
                            if (Game.accessCode != null) {
                                move += "&mapp_access_code=" + Game.accessCode;
                            }
                            move += "&width_max=" + action.total;
                            move += "&height_max=" + action.value;
                            move += "&l=1";
                            httpRequest = new HttpRequest(move);
                            synchronized (this) {
                                game.acquireRequestLock();
                                // The request is always built and closed, but the reply is read
                                // only when softTotal differs from Session.NO_SESSION. Otherwise
                                // response stays null and the banner is left unchanged.
                                if (action.softTotal != Session.NO_SESSION) {
                                    response = httpRequest.readResponse();
                                }
                                game.releaseRequestLock();
                            }
                            if (action.softTotal != Session.NO_SESSION
                                    && response != null) {
                                Vector result = Game.splitString(response, "|");
                                // The first three '|' fields build the Session that is set on
                                // adBanner. A reply with fewer than three fields throws into the
                                // catch and the banner is not updated.
                                game.appInfo = new Session((String) result.elementAt(0), (String) result.elementAt(1), (String) result.elementAt(2));
                                game.adBanner.setSource(game.appInfo);
                            }
                        } catch (Exception e) {
                            a.a.e.c.c("exception:" + e);
                            e.printStackTrace();
                        } finally {
                            httpRequest.close();
                        }

                    } else if (action.seat == PlayerState.INSURANCE) {
                        // Insurance. The command is sent for the selected table and the reply is
                        // not parsed here; the insurance payout shown later comes from
                        // Hand.insurance in playDealerTurn.
                        game.showLoader();

                        try {
                            move = "https://tables.example/service/blackjack.xml?cmd=insurance";
                            if (game.selectedTableId != null) {
                                move += "&t_id=" + game.selectedTableId;
                            }
                            if (Game.ownerId != -1L) {
                                move += "&u_id=" + Game.ownerId;
                            }
                            if (Game.accessCode != null) {
                                move += "&mapp_access_code=" + Game.accessCode;
                            }
                            move += "&l=1";
                            httpRequest = new HttpRequest(move);

                            synchronized (this) {
                                game.acquireRequestLock();
                                response = httpRequest.readResponse();
                                game.releaseRequestLock();
                            }
                        } catch (Exception e) {
                            a.a.e.c.c("exception:" + e);
                        } finally {
                            httpRequest.close();
                        }

                        game.hideLoader();

                    } else if (action.seat == PlayerState.ACCESS_CODE_LOGIN) {
                        game.showLoader();
                        try {
                            // Access-code login. action.level is sent as auth_type together with
                            // Game.version. When action.detail is present, it is posted as
                            // access_code, URL-encoded in UTF-8, before the reply is read.
                            move = "https://portal.example/service/mappLogin?mapp_id=YOUR_APP_ID&auth_type=" + action.level + "&version=" + Game.version;
                            move += "&l=1";
                            httpRequest = new HttpRequest(move);
                            byte[] data = null;

                            if (action.detail != null) {
                                data = ("access_code=" + UrlEncoder.encode(action.detail, "UTF-8")).getBytes();
                                httpRequest.post(data);
                            }

                            synchronized (this) {
                                game.acquireRequestLock();
                                response = httpRequest.readResponse();
                                game.releaseRequestLock();
                            }
                        } catch (Exception e) {
                            a.a.e.c.c("exception:" + e);
                        } finally {
                            httpRequest.close();
                        }

                        game.hideLoader();

                        // 208 reopens the access-code form and shows the code, and 207 only
                        // reopens the form. Any other reply counts as success: its fields 1 and 2
                        // become the static ownerId and accessCode that every later request
                        // appends. A null reply changes nothing.
                        if (response != null) {
                            if (response.startsWith("208")) {
                                game.showAccessCodeForm();
                                game.showErrorCode("208");
                            } else if (response.startsWith("207")) {
                                game.showAccessCodeForm();
                            } else {
                                Vector result = Game.splitString(response, "|");
                                Game.ownerId = Long.parseLong((String) result.elementAt(1));
                                Game.accessCode = (String) result.elementAt(2);
                                game.showHomeWithBonus(result);
                            }
                        }

                    } else if (action.seat == PlayerState.LOGIN) {
                        game.showLoader();

                        try {
                            // Username and password login uses the same endpoint. A body is posted
                            // only when both title and subtitle are non-null, and it carries the
                            // extra lala=1 field.
                            move = "https://portal.example/service/mappLogin?mapp_id=YOUR_APP_ID&auth_type=" + action.level + "&version=" + Game.version;
                            move += "&l=1";
                            httpRequest = new HttpRequest(move);
                            byte[] data = null;

                            if (action.title != null && action.subtitle != null) {
                                data = ("username=" + UrlEncoder.encode(action.title, "UTF-8") + "&password=" + UrlEncoder.encode(action.subtitle, "UTF-8") + "&lala=1").getBytes();
                                httpRequest.post(data);
                            }

                            synchronized (this) {
                                game.acquireRequestLock();
                                response = httpRequest.readResponse();
                                game.releaseRequestLock();
                            }
                        } catch (Exception e) {
                            a.a.e.c.c("exception:" + e);
                        } finally {
                            httpRequest.close();
                        }

                        game.hideLoader();

                        // 106 shows that error and 207 opens the access-code form. Any other reply
                        // is parsed as success, exactly as in the access-code path.
                        if (response != null) {
                            if (response.startsWith("106")) {
                                game.showErrorCode("106");
                            } else if (response.startsWith("207")) {
                                game.showAccessCodeForm();
                            } else {
                                Vector result = Game.splitString(response, "|");
                                Game.ownerId = Long.parseLong((String) result.elementAt(1));
                                Game.accessCode = (String) result.elementAt(2);
                                game.showHomeWithBonus(result);
                                try {
                                    if (action.title != null && action.subtitle != null) {
                                        // Only the username is kept. The key pair depends on
                                        // whether level is FACEBOOK, and the password key is
                                        // written as an empty string. A storage failure is caught,
                                        // so a successful login still stands.
                                        if (action.level == PlayerState.FACEBOOK) {
                                            new SettingsStore();
                                            SettingsStore.put("BJ_FB_USERNAME", "" + action.title);
                                            new SettingsStore();
                                            SettingsStore.put("BJ_FB_PASSWORD", "");
                                        } else {
                                            new SettingsStore();
                                            SettingsStore.put("BJ_MB_USERNAME", "" + action.title);
                                            new SettingsStore();
                                            SettingsStore.put("BJ_MB_PASSWORD", "");
                                        }
                                    }
                                } catch (Exception e) {
                                    a.a.e.c.a("Failed to store username to rms.", e);
                                }
                            }
                        }
                    } else if (action.seat == PlayerState.INFO) {
                        // User info. The reply is split on '|' and the whole field list goes to
                        // showBuyCoins. A null reply leaves the screen as it was.
                        game.showLoader();

                        try {
                            move = "https://portal.example/service/mappUserInfo?mapp_id=YOUR_APP_ID";

                            if (Game.ownerId != -1L) {
                                move += "&u_id=" + Game.ownerId;
                            }

                            if (Game.accessCode != null) {
                                move += "&mapp_access_code=" + Game.accessCode;
                            }
                            move += "&l=1";
                            httpRequest = new HttpRequest(move);

                            synchronized (this) {
                                game.acquireRequestLock();
                                response = httpRequest.readResponse();
                                game.releaseRequestLock();
                            }
                        } catch (Exception e) {
                            a.a.e.c.c("exception:" + e);
                        } finally {
                            httpRequest.close();
                        }

                        game.hideLoader();

                        if (response != null) {
                            Vector result = Game.splitString(response, "|");
                            game.showBuyCoins(result);
                        }
                    } else if (action.seat == PlayerState.CONVERT_COINS) {
                        game.showLoader();

                        try {
                            // Coin conversion. The number of coins travels in action.timestamp.
                            move = "https://portal.example/service/convertCoins?mapp_id=YOUR_APP_ID&coins=" + action.timestamp;

                            if (Game.ownerId != -1L) {
                                move += "&u_id=" + Game.ownerId;
                            }

                            if (Game.accessCode != null) {
                                move += "&mapp_access_code=" + Game.accessCode;
                            }
                            move += "&l=1";
                            httpRequest = new HttpRequest(move);

                            synchronized (this) {
                                game.acquireRequestLock();
                                response = httpRequest.readResponse();
                                game.releaseRequestLock();
                            }
                        } catch (Exception e) {
                            a.a.e.c.c("exception:" + e);
                        } finally {
                            httpRequest.close();
                        }

                        game.hideLoader();

                        // Only a reply starting with 200 counts as success and rebuilds the
                        // buy-coins view from its fields. A null reply or any other code shows the
                        // not-enough-coins message.
                        if (response != null && response.startsWith("200")) {
                            game.showMessage(a.a.e.b_2.a("Coins are changed!"), 20);
                            Vector result = Game.splitString(response, "|");
                            game.showBuyCoins(result);
                        } else {
                            game.showMessage(a.a.e.b_2.a("Not enough Coins to change."), 20);
                        }

                    } else if (action.seat == PlayerState.SP_REQUEST) {
                        // Forces the covered card to be revealed even when hand1 is not four
                        // characters long. No server call is made.
                        revealHandCards(action.record, action.hand, true);
                    } else if (action.seat == PlayerState.VIEW_TABLE) {
                        game.showLoader();

                        try {
                            // Viewing a table. cmd is play when state is 7 and view otherwise, and
                            // now=1 is added for an initial request.
                            move = "https://tables.example/service/blackjack.xml?t_id=" + game.selectedTableId;

                            if (game.state == 7) {
                                move += "&cmd=play";
                            } else {
                                move += "&cmd=view";
                            }

                            if (action.initial) {
                                move += "&now=1";
                            }

                            if (Game.ownerId != -1L) {
                                move += "&u_id=" + Game.ownerId;
                            }
                            if (Game.accessCode != null) {
                                move += "&mapp_access_code=" + Game.accessCode;
                            }
                            move += "&l=1";
                            httpRequest = new HttpRequest(move);

                            synchronized (this) {
                                game.acquireRequestLock();
                                response = httpRequest.readResponse();
                                game.releaseRequestLock();
                            }

                            if (response != null && response.startsWith("206")) {
                                game.showWelcome();
                                game.showErrorCode("206");
                            } else if (response != null) {
                                // On success the reply is stored on the record, the table status
                                // is drawn, and state becomes 1 with waiting set. A 206 reply or a
                                // failure leaves state untouched.
                                GameRecord tr = (GameRecord) game.tables.get(game.selectedTableId);

                                tr.setPlayerName(response);
                                game.tables.put(game.selectedTableId, tr);
                                game.drawTableStatus(tr);
                                game.state = 1;
                                game.waiting = true;
                            }
                        } catch (Exception e) {
                            a.a.e.c.c("exception:" + e);
                        } finally {
                            httpRequest.close();
                        }

                        game.hideLoader();

                    } else if (action.seat == PlayerState.REFRESH_HAND) {
                        // A full refresh first empties the queue. Moves posted before this point
                        // are dropped, and only moves posted after it will run.
                        synchronized (lock) {
                            queue.removeAllElements();
                        }

                        game.showLoader();

                        try {
                            move = "https://tables.example/service/blackjack.xml?t_id=" + game.selectedTableId + "&cmd=player_update";
                            if (Game.ownerId != -1L) {
                                move += "&u_id=" + Game.ownerId;
                            }

                            if (Game.accessCode != null) {
                                move += "&mapp_access_code=" + Game.accessCode;
                            }

                            move += "&l=1";
                            httpRequest = new HttpRequest(move);

                            synchronized (game) {
                                game.acquireRequestLock();
                                response = httpRequest.readResponse();
                                game.releaseRequestLock();
                            }

                            // Traces the raw reply.
                            a.a.e.c.c("---->>>::::::::::::::::::::::::::::" + response);

                            if (response != null && response.startsWith("206")) {
                                game.showWelcome();
                                game.showErrorCode("206");
                            } else if (response != null) {
                                GameRecord tr = (GameRecord) game.tables.get(game.selectedTableId);

                                tr.setPlayerName(response);
                                game.tables.put(game.selectedTableId, tr);

                                // A one-field reply only shows the table. Otherwise field 0 is a
                                // status code that is shown and mapped onto state: a code not
                                // starting with 2 gives state 1 with waiting, 202 gives 5 with
                                // waiting, 201 gives 4 without waiting, and other 2xx codes leave
                                // state unchanged. Fields 1, 3, 4 and 7 go to the record, moves
                                // are reset with parseMoves(null), and refreshTable reads the seat
                                // data from field 8 on.
                                Vector result = Game.splitString(tr.playerName, "|");
                                if (result.size() == 1) {
                                    game.showTable(tr);
                                } else {
                                    game.showErrorCode((String) result.elementAt(0));
                                    // Parsing field 0 and, further on, field 5 throws on
                                    // non-numeric text, and the catch then skips the rest of the
                                    // update.
                                    int statusCode = Integer.parseInt((String) result.elementAt(0));

                                    if (!((String) result.elementAt(0)).startsWith("2")) {
                                        game.waiting = true;
                                        game.state = 1;
                                    } else if (((String) result.elementAt(0)).equals("202")) {
                                        game.waiting = true;
                                        game.state = 5;
                                    } else if (((String) result.elementAt(0)).equals("201")) {
                                        game.waiting = false;
                                        game.state = 4;
                                    }

                                    game.lastPlayers = null;
                                    tr.setLastMove((String) result.elementAt(1));
                                    tr.setIndex(Integer.parseInt((String) result.elementAt(3)));
                                    tr.setTimestamp(Long.parseLong((String) result.elementAt(4)));
                                    int moveCount = Integer.parseInt((String) result.elementAt(5));
                                    tr.parseMoves(null);
                                    tr.setMoveString((String) result.elementAt(7));
                                    game.tables.put(game.selectedTableId, tr);
                                    game.refreshTable(tr, result, 8, true, false, null);
                                }
                            }
                        } catch (Exception e) {
                            a.a.e.c.c("exception:" + e);
                        } finally {
                            httpRequest.close();
                        }

                        game.hideLoader();

                    } else if (action.seat == PlayerState.SIT) {
                        // Joining a seat also empties the queue first. action.name is sent as the
                        // seat id.
                        synchronized (lock) {
                            queue.removeAllElements();
                        }

                        game.showLoader();

                        try {
                            move = "https://tables.example/service/blackjack.xml?t_id=" + game.selectedTableId + "&cmd=join&s_id=" + action.name;
                            if (Game.ownerId != -1L) {
                                move += "&u_id=" + Game.ownerId;
                            }

                            if (Game.accessCode != null) {
                                move += "&mapp_access_code=" + Game.accessCode;
                            }
                            move += "&l=1";
                            httpRequest = new HttpRequest(move);

                            synchronized (game) {
                                game.acquireRequestLock();
                                response = httpRequest.readResponse();
                                game.releaseRequestLock();
                            }

                            a.a.e.c.c("---->>>::::::::::::::::::::::::::::" + response);

                            if (response != null && response.startsWith("206")) {
                                game.showWelcome();
                                game.showErrorCode("206");
                            } else if (response != null && response.startsWith("107")) {
                                game.showErrorCode("107");
                                game.waiting = false;
                                game.state = 0;
                                PlayerState stateOp2 = new PlayerState(PlayerState.INFO);
                                game.worker.post(stateOp2);
                            } else if (response != null) {
                                GameRecord tr = (GameRecord) game.tables.get(game.selectedTableId);

                                tr.setPlayerName(response);
                                game.tables.put(game.selectedTableId, tr);

                                // Same status mapping and record update as the refresh path,
                                // except that refreshTable is skipped when field 2 contains 'mp'.
                                Vector result = Game.splitString(tr.playerName, "|");
                                if (result.size() == 1) {
                                    game.showTable(tr);
                                } else {
                                    game.showErrorCode((String) result.elementAt(0));
                                    int statusCode = Integer.parseInt((String) result.elementAt(0));

                                    if (!((String) result.elementAt(0)).startsWith("2")) {
                                        game.waiting = true;
                                        game.state = 1;
                                    } else if (((String) result.elementAt(0)).equals("202")) {
                                        game.waiting = true;
                                        game.state = 5;
                                    } else if (((String) result.elementAt(0)).equals("201")) {
                                        game.waiting = false;
                                        game.state = 4;
                                    }

                                    game.lastPlayers = null;
                                    tr.setLastMove((String) result.elementAt(1));
                                    tr.setIndex(Integer.parseInt((String) result.elementAt(3)));
                                    tr.setTimestamp(Long.parseLong((String) result.elementAt(4)));
                                    int moveCount = Integer.parseInt((String) result.elementAt(5));
                                    tr.parseMoves(null);
                                    tr.setMoveString((String) result.elementAt(7));
                                    game.tables.put(game.selectedTableId, tr);
                                    String offerText = (String) result.elementAt(2);
                                    if (offerText.indexOf("mp") == -1) {
                                        game.refreshTable(tr, result, 8, true, false, null);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            a.a.e.c.c("exception:" + e);
                        } finally {
                            httpRequest.close();
                        }

                        game.hideLoader();

                    } else if (action.seat == PlayerState.FC_REQUEST) {

                        // First deal. Two cards go to the dealer (record.currentHand), then two to
                        // each occupied seat in seat order. Each sprite is started and followed by
                        // a moveDelayMillis sleep, so the cards arrive one after another.
                        // createCardSprites returns two nulls unless extractCode yields exactly
                        // four characters.
                        a.a.b.f cardScreen = (a.a.b.f) game.screenManager.a(Game.tableScreen);
                        BaseCanvas[] newCards = createCardSprites(action.record, action.record.currentHand);
                        cardScreen.a(newCards[0]);
                        ((TweenImageComponent) newCards[0]).start();
                        try {
                            Thread.sleep(moveDelayMillis);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        cardScreen.a(newCards[1]);
                        ((TweenImageComponent) newCards[1]).start();
                        try {
                            Thread.sleep(moveDelayMillis);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // mdelay totals the deal sleeps. It starts at 600 ms for the dealer and
                        // grows by 600 per seated hand, so three seats give 2400 ms.
                        long mdelay = 0L + 2 * moveDelayMillis;
                        // draw the dealer's score
                        TextSprite scoreText = game.buildScoreLabel(action.record.currentHand, action.record, newCards[1].f(), 1);
                        // The dealer's label uses the sc_ key string, which playDealerTurn and
                        // drawSeatScore look up later.
                        scoreText.c("sc_" + action.record.currentHand.seat + "_" + action.record.currentHand.ownerId);
                        cardScreen.a(scoreText);
                        scoreText.refresh();

                        for (int x = 0; x < action.record.seats; x++) {

                            // Hands are keyed by the seat number as text, and empty seats or hands
                            // without cards are skipped. action.hand is overwritten here, so later
                            // code in this action sees the last seated hand.
                            action.hand = (Hand) action.record.players.get("" + (x));
                            if (action.hand == null || action.hand.hand1 == null) {
                                continue;
                            }

                            newCards = createCardSprites(action.record, action.hand);
                            cardScreen.a(newCards[0]);
                            ((TweenImageComponent) newCards[0]).start();
                            try {
                                Thread.sleep(moveDelayMillis);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            cardScreen.a(newCards[1]);
                            ((TweenImageComponent) newCards[1]).start();
                            try {
                                Thread.sleep(moveDelayMillis);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mdelay = mdelay + 2 * moveDelayMillis;
                            scoreText = game.buildScoreLabel(action.hand, action.record, newCards[1].f(), 1);
                            // Seat labels use the sc1_ key string, which HIT, HT_REQUEST and
                            // revealHandCards look up.
                            scoreText.c("sc1_" + action.hand.seat + "_" + action.hand.ownerId);
                            cardScreen.a(scoreText);
                            scoreText.refresh();
                        }

                        // Only in state 7 is the bet timer switched to its result state and
                        // resumed. The deal time is taken off its timeout: LONG_TIMEOUT_MS minus
                        // record.timestamp minus 2400 ms in the three-seat example.
                        if (game.state == 7) {
                            game.betSlider.state = BetTimer.STATE_RESULT;
                            game.betSlider.setTimeoutMillis(BetTimer.LONG_TIMEOUT_MS - action.record.timestamp - mdelay);
                            game.betSlider.resume();
                            if (game.counter != null) {
                                game.counter.pause();
                            }

                            game.refreshControls(action.record);
                        }
                    } else if (action.seat == PlayerState.HIT) {
                        // Hit. The next card is drawn locally from the record's move string, the
                        // hand's label is updated and the bust or next-seat outcome is decided
                        // locally. Only then is the hit reported to the server, and only in states
                        // 7, 8 or 9.
                        a.a.b.f cardScreen = (a.a.b.f) game.screenManager.a(Game.tableScreen);
                        TextSprite scoreLabel;
                        TextSprite oldSC = null;
                        Hashtable namedWidgets = null;
                        // Captured before the bust check can switch points to 2, so the request
                        // reports the hand that actually received the card.
                        int handNumber = action.hand.points;

                        if (cardScreen != null) {
                            namedWidgets = Game.collectNamedWidgets(cardScreen);
                        }

                        // Without the seat's sc1_ label there is nothing to update, so a
                        // REFRESH_HAND carrying the same record and hand is posted. continue then
                        // skips the rest of the pass, including the idle wait.
                        if (namedWidgets.get("sc1_" + action.hand.seat + "_" + action.hand.ownerId) == null) {
                            // No score label for this seat: refresh the whole table instead
                            PlayerState stateOp = new PlayerState(PlayerState.REFRESH_HAND);
                            stateOp.setTable(action.record);
                            stateOp.setHand(action.hand);
                            game.worker.post(stateOp);
                            continue;
                        }

                        // The trail entry holds the hand number, the seat and peekPrefix, which is
                        // read here before createCardSprite consumes that card.
                        game.lastPlayers = Game.appendString(game.lastPlayers, "ht" + action.hand.points + ":" + action.hand.seat + "_" + action.record.peekPrefix());

                        BaseCanvas newCard = null;
                        newCard = createCardSprite(action.record, action.hand, null);
                        cardScreen.a(newCard);
                        ((TweenImageComponent) newCard).start();

                        // Label rule for hand 1. A non-zero value removes the old label and builds
                        // a fresh one, a missing label is created, and otherwise drawSeatScore
                        // rewrites the label in place. Hand 2 follows the same rule with value2
                        // and the sc2_ key.
                        if (action.hand.points == 1) {
                            oldSC = (TextSprite) namedWidgets.get("sc1_" + action.hand.seat + "_" + action.hand.ownerId);
                            if (action.hand.value != 0) {
                                oldSC.c("to_del" + "sc1_" + action.hand.seat + "_" + action.hand.ownerId);
                                cardScreen.remove(oldSC);
                                oldSC.refresh();
                                scoreLabel = game.buildScoreLabel(action.hand, action.record, newCard.f(), 1);
                                scoreLabel.c("sc1_" + action.hand.seat + "_" + action.hand.ownerId);
                                cardScreen.a(scoreLabel);
                                scoreLabel.refresh();
                            } else {
                                if (oldSC == null) {
                                    scoreLabel = game.buildScoreLabel(action.hand, action.record, newCard.f(), 1);
                                    scoreLabel.c("sc1_" + action.hand.seat + "_" + action.hand.ownerId);
                                    cardScreen.a(scoreLabel);
                                    scoreLabel.refresh();
                                } else {
                                    drawSeatScore(oldSC, action.hand, action.record, newCard.f(), 1);
                                }
                            }
                        } else {
                            oldSC = (TextSprite) namedWidgets.get("sc2_" + action.hand.seat + "_" + action.hand.ownerId);
                            if (action.hand.value2 != 0) {
                                oldSC.c("to_del" + "sc2_" + action.hand.seat + "_" + action.hand.ownerId);
                                cardScreen.remove(oldSC);
                                oldSC.refresh();
                                scoreLabel = game.buildScoreLabel(action.hand, action.record, newCard.f(), 2);
                                scoreLabel.c("sc2_" + action.hand.seat + "_" + action.hand.ownerId);
                                cardScreen.a(scoreLabel);
                                scoreLabel.refresh();
                            } else {
                                if (oldSC == null) {
                                    scoreLabel = game.buildScoreLabel(action.hand, action.record, newCard.f(), 2);
                                    scoreLabel.c("sc2_" + action.hand.seat + "_" + action.hand.ownerId);
                                    cardScreen.a(scoreLabel);
                                    scoreLabel.refresh();
                                } else {
                                    drawSeatScore(oldSC, action.hand, action.record, newCard.f(), 2);
                                }
                            }
                        }
                        // Checked in order, and the bust checks apply only in state 7. A bust on
                        // the only hand or on hand 2 ends the turn through nextSeatStatus and
                        // pauses the bet timer. A bust on hand 1 of a split moves play to hand 2
                        // with code 301; for example, total 23 with hand2 set makes points 2. A
                        // double ends the turn even without a bust.
                        if (action.hand.points == 1 && action.hand.total > 21 && action.hand.hand2 == null && game.state == 7) {
                            // Bust, move to the next seat
                            game.state = action.hand.nextSeatStatus(action.record);
                            game.betSlider.pause();
                        } else if (action.hand.points == 1 && action.hand.total > 21 && action.hand.hand2 != null && game.state == 7) {
                            // Bust on the first split hand, continue with the second one
                            action.hand.points = 2;
                            game.showErrorCode("301");
                        } else if (action.hand.points == 2 && action.hand.total2 > 21 && game.state == 7) {
                            // Bust, move to the next seat
                            game.state = action.hand.nextSeatStatus(action.record);
                            game.betSlider.pause();
                        } else if (action.doubled) {
                            game.state = action.hand.nextSeatStatus(action.record);
                            game.betSlider.pause();
                        }

                        // Controls are refreshed after the state may have changed above.
                        game.refreshControls(action.record);

                        // The hit is sent only if state, possibly just changed, is 7, 8 or 9.
                        // hand=1 or hand=2 comes from handNumber, and double_bet=1 marks a double.
                        if (game.state == 7 || game.state == 8 || game.state == 9) {
                            game.showLoader();

                            try {
                                move = "https://tables.example/service/blackjack.xml?t_id=" + game.selectedTableId;
                                move += "&cmd=hit";
                                if (Game.ownerId != -1L) {
                                    move += "&u_id=" + Game.ownerId;
                                }

                                if (Game.accessCode != null) {
                                    move += "&mapp_access_code=" + Game.accessCode;
                                }
                                if (handNumber == 1) {
                                    move += "&hand=1";
                                } else {
                                    move += "&hand=2";
                                }

                                if (action.doubled) {
                                    move += "&double_bet=1";
                                }
                                move += "&l=1";
                                httpRequest = new HttpRequest(move);

                                synchronized (this) {
                                    game.acquireRequestLock();
                                    response = httpRequest.readResponse();
                                    game.releaseRequestLock();
                                }
                            } catch (Exception e) {
                                a.a.e.c.c("exception:" + e);
                            } finally {
                                httpRequest.close();
                            }

                            game.hideLoader();
                        }

                        // A 104 reply rebuilds the record from its fields as in the refresh path,
                        // but state is forced to 1 with waiting set and field 6 goes to
                        // parseMoves.
                        if (response != null && response.startsWith("104")) {
                            GameRecord tr = (GameRecord) game.tables.get(game.selectedTableId);

                            tr.setPlayerName(response);
                            game.tables.put(game.selectedTableId, tr);

                            Vector result = Game.splitString(tr.playerName, "|");
                            if (result.size() == 1) {
                                game.showTable(tr);
                            } else {
                                game.showErrorCode((String) result.elementAt(0));
                                int statusCode = Integer.parseInt((String) result.elementAt(0));
                                game.state = 1;
                                game.waiting = true;
                                game.lastPlayers = null;
                                tr.setLastMove((String) result.elementAt(1));
                                String myHands = (String) result.elementAt(2);
                                tr.setIndex(Integer.parseInt((String) result.elementAt(3)));
                                tr.setTimestamp(Long.parseLong((String) result.elementAt(4)));
                                int moveCount = Integer.parseInt((String) result.elementAt(5));
                                tr.parseMoves((String) result.elementAt(6));
                                tr.setMoveString((String) result.elementAt(7));
                                game.tables.put(game.selectedTableId, tr);
                                game.refreshTable(tr, result, 8, true, true, (String) result.elementAt(2));
                            }
                        } else if ((action.hand.total > 21
                                || action.hand.total2 > 21
                                || action.doubled)
                                && (game.state == 8 || game.state == 9)) {
                            if (game.state == 8) {
                                game.waiting = true;
                            } else if (game.state == 9) {
                                game.waiting = false;
                                try {
                                    playDealerTurn(true, action.record, action.hand);
                                } catch (Exception e) {
                                    a.a.e.c.c("playMother Exception:::::" + e.toString());
                                }
                            }
                        }

                    } else if (action.seat == PlayerState.HT_REQUEST) {
                        // Shows the card named by action.label instead of drawing from the move
                        // string, so createCardSprite neither consumes a card nor adds it to the
                        // hand. The label rules match HIT.
                        a.a.b.f cardScreen = (a.a.b.f) game.screenManager.a(Game.tableScreen);
                        Hashtable namedWidgets = null;
                        if (cardScreen != null) {
                            namedWidgets = Game.collectNamedWidgets(cardScreen);
                        }

                        BaseCanvas newCard = createCardSprite(action.record, action.hand, action.label);
                        cardScreen.a(newCard);
                        ((TweenImageComponent) newCard).start();
                        TextSprite scoreLabel;
                        TextSprite oldSC = null;
                        if (action.hand.points == 1) {
                            oldSC = (TextSprite) namedWidgets.get("sc1_" + action.hand.seat + "_" + action.hand.ownerId);
                            if (action.hand.value != 0) {
                                oldSC.c("to_del" + "sc1_" + action.hand.seat + "_" + action.hand.ownerId);
                                cardScreen.remove(oldSC);
                                oldSC.refresh();
                                scoreLabel = game.buildScoreLabel(action.hand, action.record, newCard.f(), 1);
                                scoreLabel.c("sc1_" + action.hand.seat + "_" + action.hand.ownerId);
                                cardScreen.a(scoreLabel);
                                scoreLabel.refresh();
                            } else {
                                if (oldSC == null) {
                                    scoreLabel = game.buildScoreLabel(action.hand, action.record, newCard.f(), 1);
                                    scoreLabel.c("sc1_" + action.hand.seat + "_" + action.hand.ownerId);
                                    cardScreen.a(scoreLabel);
                                    scoreLabel.refresh();
                                } else {
                                    drawSeatScore(oldSC, action.hand, action.record, newCard.f(), 1);
                                }
                            }
                        } else {
                            oldSC = (TextSprite) namedWidgets.get("sc2_" + action.hand.seat + "_" + action.hand.ownerId);
                            if (action.hand.value2 != 0) {
                                oldSC.c("to_del" + "sc2_" + action.hand.seat + "_" + action.hand.ownerId);
                                cardScreen.remove(oldSC);
                                oldSC.refresh();
                                scoreLabel = game.buildScoreLabel(action.hand, action.record, newCard.f(), 2);
                                scoreLabel.c("sc2_" + action.hand.seat + "_" + action.hand.ownerId);
                                cardScreen.a(scoreLabel);
                                scoreLabel.refresh();
                            } else {
                                if (oldSC == null) {
                                    scoreLabel = game.buildScoreLabel(action.hand, action.record, newCard.f(), 2);
                                    scoreLabel.c("sc2_" + action.hand.seat + "_" + action.hand.ownerId);
                                    cardScreen.a(scoreLabel);
                                    scoreLabel.refresh();
                                } else {
                                    drawSeatScore(oldSC, action.hand, action.record, newCard.f(), 2);
                                }
                            }
                        }

                        // Sleeping one full animation (FRAME_DELAY × FRAME_COUNT) keeps the next
                        // queued action from starting before this card lands.
                        try {
                            Thread.sleep((TweenImageComponent.FRAME_DELAY * TweenImageComponent.FRAME_COUNT));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } else if (action.seat == PlayerState.BET) {
                        game.showLoader();

                        try {
                            move = "https://tables.example/service/blackjack.xml?t_id=" + game.selectedTableId;
                            // action.bet is sent as the bet amount.
                            move += "&cmd=bet&bet=" + action.bet;
                            if (Game.ownerId != -1L) {
                                move += "&u_id=" + Game.ownerId;
                            }
                            if (Game.accessCode != null) {
                                move += "&mapp_access_code=" + Game.accessCode;
                            }
                            move += "&l=1";
                            httpRequest = new HttpRequest(move);

                            synchronized (game) {
                                game.acquireRequestLock();
                                response = httpRequest.readResponse();
                                game.releaseRequestLock();
                            }

                            if (response != null && response.startsWith("206")) {
                                game.showWelcome();
                                game.showErrorCode("206");
                            } else if (response != null) {
                                boolean moveChanged = false;
                                GameRecord tr = (GameRecord) game.tables.get(game.selectedTableId);

                                tr.setPlayerName(response);
                                game.tables.put(game.selectedTableId, tr);
                                a.a.e.c.c("---->>>::::::::::::::::::::::::::::" + response);

                                Vector result = Game.splitString(tr.playerName, "|");
                                if (result.size() == 1) {
                                    game.showTable(tr);
                                } else {
                                    // Status mapping for bets. A code not starting with 2 sets
                                    // waiting; 103 is shown as 202 with state 5, and any other
                                    // such code is shown with state 1. A 2xx code is shown and
                                    // gives state 11 with waiting.
                                    int statusCode = Integer.parseInt((String) result.elementAt(0));
                                    if (!((String) result.elementAt(0)).startsWith("2")) {
                                        game.waiting = true;
                                        if (((String) result.elementAt(0)).equals("103")) {
                                            game.state = 5;
                                            game.showErrorCode("202");
                                        } else {
                                            game.state = 1;
                                            game.showErrorCode((String) result.elementAt(0));
                                        }
                                    } else {
                                        game.showErrorCode((String) result.elementAt(0));
                                        game.state = 11;
                                        game.waiting = true;
                                    }
                                    // moveChanged is true only when a previous last move exists
                                    // and differs from field 1. It clears lastPlayers and is
                                    // passed on to refreshTable.
                                    if (tr.lastMove != null && !tr.lastMove.equals((String) result.elementAt(1))) {
                                        moveChanged = true;
                                        game.lastPlayers = null;
                                    }
                                    tr.setLastMove((String) result.elementAt(1));
                                    String myHands = (String) result.elementAt(2);
                                    tr.setIndex(Integer.parseInt((String) result.elementAt(3)));
                                    tr.setTimestamp(Long.parseLong((String) result.elementAt(4)));
                                    int moveCount = Integer.parseInt((String) result.elementAt(5));
                                    tr.parseMoves((String) result.elementAt(6));
                                    tr.setMoveString((String) result.elementAt(7));
                                    game.tables.put(game.selectedTableId, tr);
                                    game.refreshTable(tr, result, 8, moveChanged, true, (String) result.elementAt(2));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            httpRequest.close();
                        }

                        game.hideLoader();

                    } else if (action.seat == PlayerState.MP_REQUEST) {
                        // Plays the dealer's turn directly with delay false, so the limited pause
                        // is used unless state is 1; both pauses are 4500 ms as set.
                        game.waiting = false;
                        try {
                            playDealerTurn(false, action.record, action.hand);
                        } catch (Exception e) {
                            a.a.e.c.c("playMother Exception:::::" + e.toString());
                        }
                    } else if (action.seat == PlayerState.STAND) {
                        // Captured before play moves to hand 2, so hand=1 is sent when standing on
                        // the first split hand.
                        int handNumber = action.hand.points;
                        int nextSeat = -1;
                        // Standing on hand 1 of a split only moves play to hand 2 with code 301,
                        // and the turn continues. Otherwise the next seat's status and index are
                        // computed from the record, the controls are refreshed and the bet timer
                        // is paused.
                        if (handNumber == 1 && action.hand.hand2 != null) {
                            // Standing on the first split hand, continue with the second one
                            action.hand.points = 2;
                            game.showErrorCode("301");
                        } else {
                            game.state = action.hand.nextSeatStatus(action.record);
                            nextSeat = action.hand.nextSeatIndex(action.record);
                            game.refreshControls(action.record);
                            game.betSlider.pause();
                        }

                        game.showLoader();

                        try {
                            move = "https://tables.example/service/blackjack.xml?t_id=" + game.selectedTableId;
                            move += "&cmd=stand";
                            if (Game.ownerId != -1L) {
                                move += "&u_id=" + Game.ownerId;
                            }
                            if (Game.accessCode != null) {
                                move += "&mapp_access_code=" + Game.accessCode;
                            }
                            if (handNumber == 1) {
                                move += "&hand=1";
                            } else {
                                move += "&hand=2";
                            }
                            move += "&l=1";
                            httpRequest = new HttpRequest(move);

                            synchronized (this) {
                                game.acquireRequestLock();
                                response = httpRequest.readResponse();
                                game.releaseRequestLock();
                            }
                        } catch (Exception e) {
                            a.a.e.c.c("exception:" + e);
                        } finally {
                            httpRequest.close();
                        }

                        game.hideLoader();

                        // The reply is stored on the record and split before any status check, so
                        // the later branches all work from the same split result.
                        GameRecord tr = (GameRecord) game.tables.get(game.selectedTableId);
                        tr.setPlayerName(response);
                        game.tables.put(game.selectedTableId, tr);
                        Vector result = Game.splitString(tr.playerName, "|");

                        // Checked in order: 206 shows the welcome screen, 104 rebuilds the record
                        // as in HIT, and 203 plays the dealer's turn at once. With no matching
                        // code, the local state decides: 8 passes the turn on screen and 9 plays
                        // the dealer.
                        if (response != null && response.startsWith("206")) {
                            game.showWelcome();
                            game.showErrorCode("206");
                        } else if (response != null && response.startsWith("104")) {
                            if (result.size() == 1) {
                                game.showTable(tr);
                            } else {
                                game.showErrorCode((String) result.elementAt(0));
                                int statusCode = Integer.parseInt((String) result.elementAt(0));
                                game.state = 1;
                                game.waiting = true;
                                tr.setLastMove((String) result.elementAt(1));
                                String myHands = (String) result.elementAt(2);
                                tr.setIndex(Integer.parseInt((String) result.elementAt(3)));
                                tr.setTimestamp(Long.parseLong((String) result.elementAt(4)));
                                int moveCount = Integer.parseInt((String) result.elementAt(5));
                                tr.parseMoves((String) result.elementAt(6));
                                tr.setMoveString((String) result.elementAt(7));
                                game.tables.put(game.selectedTableId, tr);
                                game.refreshTable(tr, result, 8, true, true, (String) result.elementAt(2));
                            }
                        } else if (response != null && response.startsWith("203")) {
                            game.waiting = false;
                            try {
                                playDealerTurn(true, action.record, action.hand);
                            } catch (Exception e) {
                                a.a.e.c.c("playMother Exception:::::" + e.toString());
                            }
                        } else if (game.state == 8) {
                            game.waiting = true;
                            a.a.b.f cardScreen;
                            // namedWidgets maps key strings to widgets on the table screen; the
                            // existing countdown, if any, is under 'counter'.
                            Hashtable namedWidgets = Game.collectNamedWidgets(cardScreen = (a.a.b.f) game.screenManager.a(Game.tableScreen));
                            game.counter = (CountdownComponent) namedWidgets.get("counter");
                            if (game.state != 7) {
                                // When the reply has more than one field, the server's field 3
                                // replaces the locally computed next seat.
                                if (result.size() > 1) {
                                    nextSeat = Integer.parseInt((String) result.elementAt(3));
                                }
                                // The standing seat's panel (key pl_<seat>_<ownerId>) and the next
                                // seat's panel have their child component 1 updated with false and
                                // true respectively. Seat -1 and missing panels are skipped.
                                if (action.hand.seat != -1) {
                                    a.a.b.f playerPanel = (a.a.b.f) namedWidgets.get("pl_" + action.hand.seat + "_" + action.hand.ownerId);
                                    ((a.a.d.b_2) playerPanel.c(1)).d(false);
                                    playerPanel.refresh();
                                }
                                Hand nextHand;
                                a.a.b.f nextPanel;
                                if (nextSeat != -1 && (nextHand = (Hand) action.record.players.get("" + nextSeat)) != null
                                        && (nextPanel = (a.a.b.f) namedWidgets.get("pl_" + nextHand.seat + "_" + nextHand.ownerId)) != null) {
                                    ((a.a.d.b_2) nextPanel.c(1)).d(true);
                                    nextPanel.refresh();
                                }
                                // The countdown is created on first use, with fontBlack11 when
                                // screenClass is 1 and fontBlack12 otherwise. It is placed at the
                                // next seat's handValues position and added to the screen. Later
                                // stands only move and restart it, each time with a timeout of
                                // LONG_TIMEOUT_MS less record.timestamp.
                                if (game.counter == null && nextSeat != -1) {
                                    TextRenderer renderer;
                                    if (game.screenClass == 1) {
                                        renderer = game.fontBlack11;
                                    } else {
                                        renderer = game.fontBlack12;
                                    }
                                    game.counter = new CountdownComponent(game, renderer);
                                    game.counter.start();
                                    game.counter.c("counter");
                                    game.counter.f(action.record.handValues[nextSeat][0]);
                                    game.counter.g(action.record.handValues[nextSeat][1]);
                                    game.counter.c(game.counter.e(), game.counter.f());
                                    game.counter.c();
                                    cardScreen.a(game.counter);
                                    game.counter.setTimeoutMillis(BetTimer.LONG_TIMEOUT_MS - action.record.timestamp);
                                    game.counter.restart();
                                    game.counter.refresh();
                                } else {
                                    game.counter.f(action.record.handValues[nextSeat][0]);
                                    game.counter.g(action.record.handValues[nextSeat][1]);
                                    game.counter.setTimeoutMillis(BetTimer.LONG_TIMEOUT_MS - action.record.timestamp);
                                    game.counter.restart();
                                    game.counter.refresh();
                                }
                            } else if (game.state == 7 && game.counter != null) {
                                game.counter.pause();
                                game.counter.refresh();
                            }
                        } else if (game.state == 9) {
                            game.waiting = false;
                            try {
                                playDealerTurn(true, action.record, action.hand);
                            } catch (Exception e) {
                                a.a.e.c.c("playMother Exception:::::" + e.toString());
                            }
                        }
                    }
                }

                // Wait for new moves while the queue is empty.
                synchronized (lock) {
                    // The timed wait lets the loop recheck stopped every 2 s even without a
                    // notify. When a move is already queued, the wait is skipped.
                    if (queue.size() == 0) {
                        try {
                            lock.wait(2000L);
                        } catch (InterruptedException exc) {
                            a.a.e.c.b("Thread Sr interrupted while idle.", exc);
                        }
                    }
                }
            }
            return;
        } catch (Throwable t) {
            // Any Throwable that escapes a handler ends the thread. stopped is set, so post
            // refuses further moves, and the loader is hidden in case a handler left it shown.
            stopped = true;

            game.hideLoader();
            a.a.e.c.a("Thread Sr destroyed by Exception.", t);
            t.printStackTrace();
            return;
        }
    }

    /**
     * Reveals the covered second card of a hand and updates its score labels.
     */
    private void revealHandCards(GameRecord tr, Hand hand, boolean reveal) {
        a.a.b.f cardScreen = (a.a.b.f) game.screenManager.a(Game.tableScreen);
        // Acts only when hand1 holds exactly four characters or reveal is forced. Beyond that, the
        // table screen and its covered-card sprite (key fsc_) must exist.
        if ((hand.hand1.length() == 4 || reveal)) {
            if (cardScreen != null) {

                Hashtable namedWidgets = Game.collectNamedWidgets(cardScreen);
                if (namedWidgets == null) {
                    return;
                }
                BaseCanvas oldCard = (BaseCanvas) namedWidgets.get("fsc_" + hand.seat + "_" + hand.ownerId);

                if (oldCard != null) {
                    // A four-character hand1 is split into two one-card hands: '0527' becomes
                    // hand1 '05' and hand2 '27', both totals are recomputed, and the sprite slides
                    // out the second code. Otherwise hand2 is already separate and is slid out as
                    // it is.
                    String preserved = hand.hand1;
                    if (hand.hand1.length() == 4) {
                        hand.hand1 = preserved.substring(0, 2);
                        hand.hand2 = preserved.substring(2, 4);
                        hand.recalculate(1);
                        hand.recalculate(2);
                        ((TweenImageComponent) oldCard).slideOut(preserved.substring(2, 4));
                    } else {
                        ((TweenImageComponent) oldCard).slideOut(hand.hand2);
                    }
                    // A label for hand 2 is built and added under the sc2_ key.
                    TextSprite scoreLabel = game.buildScoreLabel(hand, tr, 0, 2);
                    scoreLabel.c("sc2_" + hand.seat + "_" + hand.ownerId);
                    cardScreen.a(scoreLabel);
                    scoreLabel.refresh();
                }
                try {
                    // Waits FRAME_DELAY × HOLD_COUNT before touching hand 1's label. The label is
                    // then updated in place or created, and both cases need the covered-card
                    // sprite.
                    Thread.sleep(TweenImageComponent.FRAME_DELAY * TweenImageComponent.HOLD_COUNT);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                TextSprite oldSC = (TextSprite) namedWidgets.get("sc1_" + hand.seat + "_" + hand.ownerId);
                if (oldSC != null && oldCard != null) {
                    drawSeatScore(oldSC, hand, tr, oldCard.f(), 1);
                } else if (oldSC == null && oldCard != null) {
                    TextSprite scoreLabel = game.buildScoreLabel(hand, tr, oldCard.f(), 1);
                    scoreLabel.c("sc1_" + hand.seat + "_" + hand.ownerId);
                    cardScreen.a(scoreLabel);
                    scoreLabel.refresh();
                }
            }
        }
    }

    /**
     * Plays the dealer's turn and shows the results of all seats.
     *
     * @param delay whether to wait the full result time
     * @param tr the table
     * @param hand the hand that ended the players' turn, may be null
     */
    private void playDealerTurn(boolean delay, GameRecord tr, Hand hand) {
        // Called by MP_REQUEST, HIT and STAND. It runs entirely on this thread, so all of its
        // sleeps delay every queued move.
        Hashtable namedWidgets = null;
        a.a.b.f cardScreen = (a.a.b.f) game.screenManager.a(Game.tableScreen);
        game.waiting = false;
        if (game.counter != null) {
            game.counter.pause();
        }
        a.a.e.c.c("---->>>::::::::::::playMother::::::::::::::::" + System.currentTimeMillis());

        // The covered card is turned only while the dealer holds exactly two cards (four
        // characters). The panel of the given hand is switched off only if tr.whoIsPlaying names
        // its seat. The dealer total is then recomputed and the fsc_ sprite slides in showing the
        // second code.
        if (tr.currentHand.hand1.length() == 4 && cardScreen != null
                && (namedWidgets = Game.collectNamedWidgets(cardScreen)) != null) {
            if (hand != null && tr.whoIsPlaying == hand.seat && hand.seat != -1) {
                a.a.b.f playerPanel = (a.a.b.f) namedWidgets.get("pl_" + hand.seat + "_" + hand.ownerId);
                ((a.a.d.b_2) playerPanel.c(1)).d(false);
                playerPanel.refresh();
            }
            BaseCanvas oldCard = (BaseCanvas) namedWidgets.get("fsc_" + tr.currentHand.seat + "_" + tr.currentHand.ownerId);
            if (oldCard != null) {
                tr.currentHand.recomputeTotal(true);
                ((TweenImageComponent) oldCard).slideIn(tr.currentHand.hand1.substring(2, 4));
            }

            try {
                Thread.sleep(TweenImageComponent.FRAME_DELAY * TweenImageComponent.FRAME_COUNT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            TextSprite oldSC = (TextSprite) namedWidgets.get("sc_" + tr.currentHand.seat + "_" + tr.currentHand.ownerId);
            if (oldSC != null && oldCard != null) {
                drawSeatScore(oldSC, tr.currentHand, tr, oldCard.f(), 1);
            } else if (oldSC == null && oldCard != null) {
                TextSprite scoreLabel = game.buildScoreLabel(tr.currentHand, tr, oldCard.f(), 1);
                scoreLabel.c("sc_" + tr.currentHand.seat + "_" + tr.currentHand.ownerId);
                cardScreen.a(scoreLabel);
                scoreLabel.refresh();
            }
        }

        // The dealer draws until reaching at least 17
        while (((tr.currentHand.total < 17 && tr.currentHand.value <= 0)
                || (tr.currentHand.value < 17 && tr.currentHand.value > 0))) {

            // Draw rule. When value is 0 or less, the dealer draws while total is under 17; when
            // value is positive, it draws while value is under 17. For example, total 12 with
            // value 0 draws, total 7 with value 17 stops, and value 16 draws.
            try {
                Thread.sleep(TweenImageComponent.FRAME_DELAY * TweenImageComponent.FRAME_COUNT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Each card comes off the move string through createCardSprite. The sc_ label is
            // looked up again on every pass, because drawSeatScore replaces it when value is -1.
            BaseCanvas newCard = createCardSprite(tr, tr.currentHand, null);
            cardScreen.a(newCard);
            ((TweenImageComponent) newCard).start();

            try {
                Thread.sleep(TweenImageComponent.FRAME_DELAY * TweenImageComponent.FRAME_COUNT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            TextSprite oldSC2 = (TextSprite) Game.collectNamedWidgets(cardScreen).get("sc_" + tr.currentHand.seat + "_" + tr.currentHand.ownerId);
            drawSeatScore(oldSC2, tr.currentHand, tr, newCard.f(), 1);
        }
        Hand mh;
        // Result chips for each occupied seat. A blackjack pays bet*3/2 in integer maths (10 gives
        // 15, 5 gives 7), a win shows bet, and a loss shows bet. Any other result, including -1,
        // shows nothing. Hand 2 only gets win or lose chips.
        for (int x = 0; x < tr.seats; x++) {
            mh = (Hand) tr.players.get(x + "");
            if (mh == null || (mh != null && mh.hand1 == null)) {
                continue;
            }
            int result_1 = mh.compareResult(1, tr.currentHand);
            if (result_1 != -1) {
                if (result_1 == Hand.RESULT_BLACKJACK) {
                    BaseCanvas scoreText = createChipSprite(tr, mh, true, (mh.bet * 3 / 2), 1);
                    cardScreen.a(scoreText);
                    ((FloatingScore) scoreText).start();
                } else if (result_1 == Hand.RESULT_WIN) {
                    BaseCanvas scoreText = createChipSprite(tr, mh, true, mh.bet, 1);
                    cardScreen.a(scoreText);
                    ((FloatingScore) scoreText).start();
                } else if (result_1 == Hand.RESULT_LOSE) {
                    BaseCanvas scoreText = createChipSprite(tr, mh, false, mh.bet, 1);
                    cardScreen.a(scoreText);
                    ((FloatingScore) scoreText).start();
                }
            }
            if (mh.hand2 != null) {
                int result_2 = mh.compareResult(2, tr.currentHand);
                if (result_2 != -1) {
                    if (result_2 == Hand.RESULT_WIN) {
                        BaseCanvas scoreText = createChipSprite(tr, mh, true, mh.bet, 2);
                        cardScreen.a(scoreText);
                        ((FloatingScore) scoreText).start();
                    } else if (result_2 == Hand.RESULT_LOSE) {
                        BaseCanvas scoreText = createChipSprite(tr, mh, false, mh.bet, 2);
                        cardScreen.a(scoreText);
                        ((FloatingScore) scoreText).start();
                    }
                }
            }
            // Insurance (insurance == 1) shows a win of bet when the dealer has blackjack and a
            // loss of bet/2 otherwise; for example, bet 9 loses 4.
            if (mh.insurance == 1) {
                if (Hand.blackjackResult(tr.currentHand) == Hand.RESULT_BLACKJACK) {
                    BaseCanvas scoreText = createChipSprite(tr, mh, true, mh.bet, 3);
                    cardScreen.a(scoreText);
                    ((FloatingScore) scoreText).start();
                } else {
                    BaseCanvas scoreText = createChipSprite(tr, mh, false, (mh.bet / 2), 3);
                    cardScreen.a(scoreText);
                    ((FloatingScore) scoreText).start();
                }
            }
        }
        game.showLoader();

        try {
            // The limited pause applies when state is not 1 and delay is false; every other case
            // uses bgsTimeMillis.
            if (game.state != 1 && !delay) {
                a.a.e.c.c("wait(T_BGS_TIME_LIMITED):::" + game.state);
                Thread.sleep(bgsTimeLimitedMillis);
            } else {
                a.a.e.c.c("wait(T_BGS_TIME):::" + game.state);
                Thread.sleep(bgsTimeMillis);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        game.hideLoader();

        // Anything queued during the result pause is dropped unless state is 0.
        if (game.state != 0) {
            synchronized (lock) {
                queue.removeAllElements();
            }
        }
        // State after the results. 8, 9 and 5 become 3 with waiting set. 1 leads to the screen
        // manager call with the table screen, then state 2 with waiting. 10 becomes 1 with
        // waiting, and any other state is left as it is.
        if (game.state != 8 && game.state != 9 && game.state != 5) {
            if (game.state == 1) {
                game.screenManager.b(Game.tableScreen);
                game.state = 2;
                game.waiting = true;
                return;
            }
            if (game.state == 10) {
                game.state = 1;
                game.waiting = true;
            }
            return;
        }
        game.state = 3;
        game.waiting = true;
    }

    /**
     * Places a result chip at the seat's handSuits x plus seatWidth minus the sprite's e() value.
     * pos 1 uses the seat's y, pos 2 the y plus seatDiameter minus f(), and any other pos
     * (insurance) the y plus half of seatDiameter. Each position has its own rc1, rc2 or rc3 key.
     */
    private BaseCanvas createChipSprite(GameRecord tr, Hand localHand, boolean isWon, int bet, int pos) {
        FloatingScore sprite = new FloatingScore(tr, localHand, isWon, bet, game, game.fontBlack13);
        sprite.c();
        sprite.f(tr.handSuits[localHand.seat][0] + tr.seatWidth - sprite.e());
        if (pos == 1) {
            sprite.g(tr.handSuits[localHand.seat][1]);
            sprite.c("rc1" + "_" + localHand.seat + "_" + localHand.ownerId);
        } else if (pos == 2) {
            sprite.g(tr.handSuits[localHand.seat][1] + game.tableView.seatDiameter - sprite.f());
            sprite.c("rc2" + "_" + localHand.seat + "_" + localHand.ownerId);
        } // insurance
        else {
            sprite.g(tr.handSuits[localHand.seat][1] + game.tableView.seatDiameter / 2);
            sprite.c("rc3" + "_" + localHand.seat + "_" + localHand.ownerId);
        }
        sprite.c();
        return sprite;
    }

    /**
     * Rewrites an existing score label. For the dealer (kind 0), the text is 'total/value' when
     * value is positive, such as '7/17'. value -1 retires the label and adds a freshly built one
     * under the sc_ key, and any other value shows only the total. Seat labels use total and value
     * for pos 1, and total2 and value2 otherwise.
     */
    private void drawSeatScore(TextSprite sc, Hand hd, GameRecord tr, int cardheight, int pos) {
        // In MIDP, Font.getFont(0, 0, 8) is the system face, plain style and small size; all label
        // widths here are measured with it.
        Font currentFont = Font.getFont(0, 0, 8);
        int textWidth = 0;
        int scWidth = 0;
        if (hd.kind == 0) {
            if (tr.currentHand.value > 0) {
                textWidth = currentFont.stringWidth(tr.currentHand.total + "/" + tr.currentHand.value);
                sc.setText(tr.currentHand.total + "/" + tr.currentHand.value);
                scWidth = textWidth;
                sc.setTextWidth(scWidth);
                // Dealer labels sit half a card height left of dealerPosition x and one card
                // height below dealerPosition y.
                sc.f(tr.dealerPosition[0] - (cardheight / 2));
                sc.g(tr.dealerPosition[1] + cardheight);
                sc.c();
                sc.refresh();
            } else if (tr.currentHand.value == -1) {
                sc.c("to_del" + sc.w());
                sc.d(false);
                sc.refresh();
                // the dealer is bust
                a.a.b.f cardScreen = (a.a.b.f) game.screenManager.a(Game.tableScreen);
                TextSprite newSC = game.buildScoreLabel(tr.currentHand, tr, sc.f(), 1);
                newSC.c("sc_" + tr.currentHand.seat + "_" + tr.currentHand.ownerId);
                newSC.f(tr.dealerPosition[0] - (cardheight / 2));
                newSC.g(tr.dealerPosition[1] + cardheight);
                newSC.c();
                cardScreen.a(newSC);
            } else {
                textWidth = currentFont.stringWidth(tr.currentHand.total + "");
                // A single-digit total gets twice its measured width: '7' measuring w pixels gets
                // a label 2w wide, while '17' keeps its own width.
                scWidth = (tr.currentHand.total < 10) ? 2 * textWidth : textWidth;
                sc.setText(tr.currentHand.total + "");
                sc.setTextWidth(scWidth);
                sc.f(tr.dealerPosition[0] - (cardheight / 2));
                sc.g(tr.dealerPosition[1] + cardheight);
                sc.c();
                sc.refresh();
            }
        } else {
            if (pos == 1) {
                if (hd.value > 0) {
                    textWidth = currentFont.stringWidth(hd.total + "/" + hd.value);
                    sc.setText(hd.total + "/" + hd.value);
                    scWidth = textWidth;
                    sc.setTextWidth(scWidth);
                } else {
                    textWidth = currentFont.stringWidth(hd.total + "");
                    scWidth = (hd.total < 10) ? 2 * textWidth : textWidth;
                    sc.setText(hd.total + "");
                    sc.setTextWidth(scWidth);
                }
                // Hand-1 labels sit at the seat's handSuits x; their y is the seat y minus the
                // label's f() value.
                sc.f(tr.handSuits[hd.seat][0]);
                sc.g(tr.handSuits[hd.seat][1] - sc.f());
                sc.c();
                sc.refresh();
            } else {
                if (hd.value2 > 0) {
                    textWidth = currentFont.stringWidth(hd.total2 + "/" + hd.value2);
                    sc.setText(hd.total2 + "/" + hd.value2);
                    scWidth = textWidth;
                    sc.setTextWidth(scWidth);
                } else {
                    textWidth = currentFont.stringWidth(hd.total2 + "");
                    scWidth = (hd.total2 < 10) ? 2 * textWidth : textWidth;
                    sc.setText(hd.total2 + "");
                    sc.setTextWidth(scWidth);
                }
                sc.f(tr.handSuits[hd.seat][0]);
                // Hand-2 labels sit one seatDiameter below the seat's handSuits y.
                sc.g(tr.handSuits[hd.seat][1] + game.tableView.seatDiameter);
                sc.c();
                sc.refresh();
            }
        }
    }

    /**
     * With cardPar null, the card is whatever peekPrefix returns. It is added to the hand
     * (appendCard for the dealer, addCard to hand 1 or 2 by points for a seat), and the first two
     * characters of moveString are then cut off, so each call consumes one card. A given cardPar
     * is shown without changing the hand or the move string.
     */
    private BaseCanvas createCardSprite(GameRecord tr, Hand hand, String cardPar) {
        String card = null;
        TweenImageComponent sprite = null;
        if (hand.kind == 0) {
            if (cardPar == null) {
                card = tr.peekPrefix();
                hand.appendCard(card);
                tr.setMoveString(tr.moveString.substring(2, tr.moveString.length()));
            } else {
                card = cardPar;
            }
            // The position argument is the card count after adding; for example, the third card
            // makes hand1 six characters, giving 3. The last argument is the card number divided
            // by 13 in integer maths, so '27' gives 2.
            sprite = new TweenImageComponent(tr, hand, true,
                    true, card, 1, (hand.hand1.length() / 2),
                    game.screenManager.getWidth(), 0, tr.dealerPosition[0], tr.dealerPosition[1],
                    game.cardsImage, game.coveredCardImage, (Integer.parseInt(card) / 13));

        } else if (hand.points == 1) {
            if (cardPar == null) {
                card = tr.peekPrefix();
                hand.addCard(card, 1);
                tr.setMoveString(tr.moveString.substring(2, tr.moveString.length()));
            } else {
                card = cardPar;
            }
            sprite = new TweenImageComponent(tr, hand, true,
                    true, card, 1, (hand.hand1.length() / 2),
                    game.screenManager.getWidth(), 0,
                    tr.handSuits[hand.seat][0], tr.handSuits[hand.seat][1],
                    game.cardsImage, game.coveredCardImage, (Integer.parseInt(card) / 13));
        } else {
            if (cardPar == null) {
                card = tr.peekPrefix();
                hand.addCard(card, 2);
                tr.setMoveString(tr.moveString.substring(2, tr.moveString.length()));
            } else {
                card = cardPar;
            }
            sprite = new TweenImageComponent(tr, hand, true,
                    true, card, 2, (hand.hand2.length() / 2),
                    game.screenManager.getWidth(), 0,
                    tr.handSuits[hand.seat][0], tr.handSuits[hand.seat][1],
                    game.cardsImage, game.coveredCardImage, (Integer.parseInt(card) / 13));

        }
        sprite.c();
        return sprite;
    }

    /**
     * Builds the two opening-card sprites from the four characters extractCode returns; any other
     * length leaves both slots null. Both second-card sprites use the fsc_ key, which is how
     * revealHandCards and playDealerTurn find the covered card later.
     */
    private BaseCanvas[] createCardSprites(GameRecord tr, Hand hand) {
        String cardsSent = null;
        TweenImageComponent base = null;
        TweenImageComponent delay = null;
        cardsSent = tr.extractCode(hand, tr);
        BaseCanvas[] sprites = new BaseCanvas[2];

        if (cardsSent != null && cardsSent.length() == 4) {

            if (hand.kind == 0) {

                // first card, shown face up
                String card1 = cardsSent.substring(0, 2);
                base = new TweenImageComponent(tr, hand, true,
                        true, card1, 1, 1,
                        game.screenManager.getWidth(), 0,
                        tr.dealerPosition[0], tr.dealerPosition[1],
                        game.cardsImage, game.coveredCardImage, (Integer.parseInt(card1) / 13));
                base.c();
                sprites[0] = base;

                // the dealer's second card stays covered
                String card2 = cardsSent.substring(2, 4);
                // The dealer's second card is created with the card text '-1', while its last
                // argument is still computed from the real second code (card2 / 13).
                delay = new TweenImageComponent(tr, hand, true,
                        true, "-1", 1, 2,
                        game.screenManager.getWidth(), 0,
                        tr.dealerPosition[0], tr.dealerPosition[1],
                        game.cardsImage, game.coveredCardImage, (Integer.parseInt(card2) / 13));
                delay.c("fsc_" + hand.seat + "_" + hand.ownerId);
                delay.c();
                sprites[1] = delay;

            } else {

                // first card
                String card1 = cardsSent.substring(0, 2);
                base = new TweenImageComponent(tr, hand, true,
                        true, card1, 1, 1,
                        game.screenManager.getWidth(), 0,
                        tr.handSuits[hand.seat][0], tr.handSuits[hand.seat][1],
                        game.cardsImage, game.coveredCardImage, (Integer.parseInt(card1) / 13));
                base.c();
                sprites[0] = base;

                // second card
                String card2 = cardsSent.substring(2, 4);
                delay = new TweenImageComponent(tr, hand, true,
                        true, card2, 1, 2,
                        game.screenManager.getWidth(), 0,
                        tr.handSuits[hand.seat][0], tr.handSuits[hand.seat][1],
                        game.cardsImage, game.coveredCardImage, (Integer.parseInt(card2) / 13));
                delay.c("fsc_" + hand.seat + "_" + hand.ownerId);
                delay.c();
                sprites[1] = delay;
            }
        }
        return sprites;
    }
}
