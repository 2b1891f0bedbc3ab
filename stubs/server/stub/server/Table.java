/*
 * Stand-in for the servers the blackjack client talks to (game server, portal, ad and image
 * servers), which cannot be had. Written from the client's requests and from how it parses the
 * replies. One blackjack table: seats, betting window, deal, turns, dealer, settlement, and the
 * table record in the form the client parses.
 */
package stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Moves one table through a cycle of phases. The cycle starts idle, and betting opens when someone
 * sits. Dealing happens from tick once every seated player has bet, or once the window runs out
 * with at least one bet. Turns then pass seat by seat through nextTurn, and the dealer draws and
 * settles every dealt hand, after which the table is done until openIfDue or a join opens the next
 * round. Each state change raises version and may add an event. A per-user Sent record holds the
 * version, event count and round last sent, so a poll gets "." when nothing changed for that user
 * and otherwise a pipe-separated record whose accessory carries only the events that user has not
 * yet been sent.
 */
final class Table {
    static final int IDLE = 0, BETTING = 1, PLAYING = 2, DONE = 3;
    /** The client bets by itself 12 s after betting opened; the table waits a little longer. */
    static final long BET_WINDOW_MS = 15000L;
    /** Time left after a round for every seat to pick up the dealer's turn before the next one opens. */
    static final long NEXT_ROUND_GAP_MS = 2000L;

    static final class Seat {
        User user;
        int bet, bet2, insurance, hp = 1;
        String h1, h2, first2;
    }

    /** What one user has been sent: table version, number of events, round. */
    private static final class Sent {
        int version = -1, events, round;
    }

    final long id;
    final int buyIn;
    final Seat[] seats;
    private final Random random;
    private int phase = IDLE, round = 1, turn = -1, version;
    private long phaseStart = System.currentTimeMillis();
    private final List<String> events = new ArrayList<String>();
    private int[] deck;
    private int pilePos;
    private String dealer;
    private final Map<Long, Sent> sent = new HashMap<Long, Sent>();

    Table(long id, int buyIn, int seatCount, Random random) {
        this.id = id;
        this.buyIn = buyIn;
        this.random = random;
        seats = new Seat[seatCount];
        for (int i = 0; i < seatCount; i++) {
            seats[i] = new Seat();
        }
    }

    int minBet() {
        return buyIn / 10;
    }

    int seated() {
        int n = 0;
        for (Seat s : seats) {
            if (s.user != null) {
                n++;
            }
        }
        return n;
    }

    int seatOf(User u) {
        for (int i = 0; i < seats.length; i++) {
            if (seats[i].user == u) {
                return i;
            }
        }
        return -1;
    }

    String listRow() {
        return id + "," + buyIn + ",0," + seated() + "," + seats.length;
    }

    /** Deals when every seated player has bet, or when the betting window is over. */
    void tick() {
        if (phase != BETTING) {
            return;
        }
        boolean any = false, all = true;
        for (Seat s : seats) {
            if (s.user != null) {
                if (s.bet > 0) {
                    any = true;
                } else {
                    all = false;
                }
            }
        }
        if (any && all) {
            deal();
        } else if (System.currentTimeMillis() - phaseStart > BET_WINDOW_MS) {
            if (any) {
                deal();
            } else {
                phaseStart = System.currentTimeMillis();
            }
        }
    }

    /** cmd=view (or play) on the table URL: a full record, and a full one again on the next poll. */
    String view(User u) {
        Sent d = sent(u);
        String reply = sendAll(d, phase == BETTING ? "201" : "200");
        d.version = -1;
        return reply;
    }

    String playerUpdate(User u) {
        return sendAll(sent(u), "200");
    }

    /** The polls; cmd and flags tell the client's state. */
    String poll(User u, String cmd, Map<String, String> q) {
        Sent d = sent(u);
        int s = seatOf(u);
        boolean changed = d.version != version;
        if ("start_game".equals(cmd)) {
            if (s < 0) {
                return send(d, "205");
            }
            openIfDue();
            if (phase == BETTING) {
                return bettingOpen(u, d);
            }
            if (phase == PLAYING && seats[s].first2 == null) {
                return send(d, "103");
            }
            return ".";
        }
        if ("after_bet".equals(cmd)) {
            return phase == BETTING || !changed ? "." : send(d, "200");
        }
        if ("play".equals(cmd) && q.containsKey("wait_turn")) {
            if (phase == BETTING && s >= 0 && d.round != round) {
                return bettingOpen(u, d);
            }
            // never the dealer's turn to a seat still waiting for its own
            return phase == DONE || !changed ? "." : send(d, "200");
        }
        if ("play".equals(cmd) && q.containsKey("wait_fin_game") && s >= 0) {
            openIfDue();
            if (phase == BETTING) {
                return bettingOpen(u, d);
            }
        }
        if (!changed && !q.containsKey("now")) {
            return ".";
        }
        return send(d, phase == BETTING && d.round != round ? "201" : "200");
    }

    String join(User u, String seatParam, boolean seatedElsewhere) {
        Sent d = sent(u);
        int own = seatOf(u);
        if (own >= 0) {
            return sendAll(d, phase == BETTING && seats[own].bet == 0 ? "201" : "202");
        }
        if (seatedElsewhere) {
            return sendAll(d, "105");
        }
        int i = parse(seatParam, -1);
        if (i < 0 || i >= seats.length || seats[i].user != null) {
            return sendAll(d, "100");
        }
        if (u.chips < buyIn) {
            return "107";
        }
        seats[i].user = u;
        version++;
        if (phase == IDLE || (phase == DONE && seated() == 1)) {
            openRound();
        }
        return sendAll(d, phase == BETTING ? "201" : "202");
    }

    String bet(User u, String amount) {
        Sent d = sent(u);
        int i = seatOf(u);
        if (i < 0 || phase != BETTING) {
            return send(d, "103");
        }
        Seat s = seats[i];
        if (s.bet == 0) {
            if (u.chips < minBet()) {
                leave(u);
                return send(d, "101");
            }
            s.bet = Math.min(Math.max(parse(amount, 0), minBet()), u.chips);
            u.chips -= s.bet;
            version++;
        }
        String reply = send(d, "200");
        tick();
        return reply;
    }

    String hit(User u, boolean doubleDown) {
        int i = seatOf(u);
        if (phase != PLAYING || i < 0 || i != turn) {
            return send(sent(u), "104");
        }
        Seat s = seats[i];
        boolean second = s.h2 != null && s.hp == 2;
        String card = card(deck[pilePos++]);
        if (second) {
            s.h2 += card;
        } else {
            s.h1 += card;
        }
        events.add("ht" + (second ? 2 : 1) + ":" + i + "_" + card);
        ownEvent(u);
        version++;
        if (doubleDown && s.h2 == null) {
            int extra = Math.min(s.bet, u.chips);
            u.chips -= extra;
            s.bet += extra;
            nextTurn(i);
        } else if (best(second ? s.h2 : s.h1) > 21) {
            if (s.h2 != null && !second) {
                s.hp = 2;
            } else {
                nextTurn(i);
            }
        }
        return "200";
    }

    String stand(User u) {
        int i = seatOf(u);
        if (phase != PLAYING || i < 0 || i != turn) {
            return send(sent(u), "104");
        }
        Seat s = seats[i];
        version++;
        if (s.h2 != null && s.hp == 1) {
            s.hp = 2;
        } else {
            nextTurn(i);
        }
        return "200";
    }

    /** Mirrors the client, which splits the two-card hand itself and logs one sp: per request. */
    String split(User u) {
        int i = seatOf(u);
        if (phase != PLAYING || i < 0 || i != turn) {
            return "200";
        }
        Seat s = seats[i];
        if (s.h2 == null && s.h1.length() == 4) {
            s.h2 = s.h1.substring(2);
            s.h1 = s.h1.substring(0, 2);
            s.bet2 = Math.min(s.bet, u.chips);
            u.chips -= s.bet2;
            s.hp = 1;
        }
        events.add("sp:" + i);
        ownEvent(u);
        version++;
        return "200";
    }

    String insurance(User u) {
        int i = seatOf(u);
        if (phase == PLAYING && i >= 0 && i == turn) {
            Seat s = seats[i];
            boolean aceUp = Integer.parseInt(dealer.substring(0, 2)) % 13 == 0;
            if (aceUp && s.insurance == 0 && s.h2 == null && s.h1.length() == 4) {
                s.insurance = Math.min(s.bet / 2, u.chips);
                u.chips -= s.insurance;
                version++;
            }
        }
        return "200";
    }

    /** Leaving: a bet placed in the betting window is returned, a bet in play is lost. */
    void leave(User u) {
        int i = seatOf(u);
        if (i < 0) {
            return;
        }
        if (phase == BETTING) {
            u.chips += seats[i].bet;
        }
        seats[i] = new Seat();
        version++;
        if (phase == PLAYING && turn == i) {
            nextTurn(i);
        }
        if (seated() == 0 && phase != PLAYING) {
            openRound();
        }
    }

    private String bettingOpen(User u, Sent d) {
        if (u.chips < minBet()) {
            leave(u);
            return send(d, "101");
        }
        return send(d, "201");
    }

    private void openIfDue() {
        if (phase == DONE && System.currentTimeMillis() - phaseStart >= NEXT_ROUND_GAP_MS) {
            openRound();
        }
    }

    private void openRound() {
        round++;
        events.clear();
        deck = null;
        dealer = null;
        turn = -1;
        for (Seat s : seats) {
            s.bet = s.bet2 = s.insurance = 0;
            s.hp = 1;
            s.h1 = s.h2 = s.first2 = null;
        }
        phase = seated() > 0 ? BETTING : IDLE;
        phaseStart = System.currentTimeMillis();
        version++;
    }

    private void deal() {
        deck = new int[52];
        for (int i = 0; i < 52; i++) {
            deck[i] = i + 1;
        }
        for (int i = 51; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = deck[i];
            deck[i] = deck[j];
            deck[j] = t;
        }
        int p = 0;
        for (Seat s : seats) {
            if (s.user != null && s.bet > 0) {
                s.h1 = s.first2 = card(deck[p]) + card(deck[p + 1]);
                p += 2;
            }
        }
        dealer = card(deck[p]) + card(deck[p + 1]);
        pilePos = p + 2;
        phase = PLAYING;
        events.add("fc:");
        version++;
        nextTurn(-1);
    }

    private void nextTurn(int from) {
        for (int i = from + 1; i < seats.length; i++) {
            if (seats[i].user != null && seats[i].first2 != null) {
                turn = i;
                phaseStart = System.currentTimeMillis();
                return;
            }
        }
        dealerPlays();
    }

    /** The dealer draws from the pile front to 17 (stands on soft 17); the pile is left as it is. */
    private void dealerPlays() {
        String d = dealer;
        for (int p = pilePos; best(d) < 17; p++) {
            d += card(deck[p]);
        }
        int dv = best(d);
        boolean natural = d.length() == 4 && dv == 21;
        for (Seat s : seats) {
            if (s.user == null || s.first2 == null) {
                continue;
            }
            int win = payout(s.h1, s.bet, s.h2 == null, dv, natural);
            if (s.h2 != null) {
                win += payout(s.h2, s.bet2, false, dv, natural);
            }
            if (natural) {
                win += 3 * s.insurance;
            }
            s.user.chips += win;
        }
        events.add("mp:");
        phase = DONE;
        turn = -1;
        phaseStart = System.currentTimeMillis();
        version++;
    }

    /** Chips returned for one hand: blackjack pays 3:2, a win 1:1, a push returns the stake. */
    private static int payout(String cards, int stake, boolean mayBeNatural, int dealer, boolean dealerNatural) {
        int v = best(cards);
        if (v > 21) {
            return 0;
        }
        if (mayBeNatural && cards.length() == 4 && v == 21) {
            return dealerNatural ? stake : stake + stake * 3 / 2;
        }
        if (dealerNatural) {
            return 0;
        }
        if (dealer > 21 || v > dealer) {
            return 2 * stake;
        }
        return v == dealer ? stake : 0;
    }

    static int best(String cards) {
        int total = 0;
        boolean ace = false;
        for (int i = 0; i + 2 <= cards.length(); i += 2) {
            int rank = Integer.parseInt(cards.substring(i, i + 2)) % 13 + 1;
            ace |= rank == 1;
            total += Math.min(rank, 10);
        }
        return ace && total + 10 <= 21 ? total + 10 : total;
    }

    private static String card(int code) {
        return code < 10 ? "0" + code : "" + code;
    }

    private Sent sent(User u) {
        Sent d = sent.get(u.id);
        if (d == null) {
            d = new Sent();
            sent.put(u.id, d);
        }
        return d;
    }

    /** The user's own hit or split: the client has shown it already. */
    private void ownEvent(User u) {
        Sent d = sent(u);
        if (d.round == round) {
            d.events++;
        }
    }

    /** A record whose accessory holds the events this user has not been sent yet. */
    private String send(Sent d, String code) {
        List<String> fresh = events.subList(d.round == round ? Math.min(d.events, events.size()) : 0, events.size());
        String accessory;
        if (fresh.isEmpty()) {
            accessory = "";
        } else if (fresh.size() == 2 && fresh.get(0).startsWith("ht") && fresh.get(1).equals("mp:")) {
            accessory = fresh.get(0) + ",mp:";
        } else {
            accessory = fresh.get(fresh.size() - 1);
        }
        return sendAll(d, code, accessory);
    }

    /** A record to be drawn as it is, without animations. */
    private String sendAll(Sent d, String code) {
        return sendAll(d, code, "");
    }

    private String sendAll(Sent d, String code, String accessory) {
        d.version = version;
        d.events = events.size();
        d.round = round;
        return record(code, accessory);
    }

    /** code|round|accessory|turn|elapsed ms|min bet|events|cards|dealer|players... */
    private String record(String code, String accessory) {
        StringBuilder b = new StringBuilder();
        b.append(code).append('|').append(round).append('|').append(accessory).append('|').append(turn).append('|')
                .append(phase == IDLE ? 0 : System.currentTimeMillis() - phaseStart).append('|').append(minBet()).append('|');
        if (events.isEmpty()) {
            b.append("null");
        } else {
            for (int i = 0; i < events.size(); i++) {
                b.append(i == 0 ? "" : ",").append(events.get(i));
            }
        }
        b.append('|');
        if (deck != null) {
            // undealt pile, then the dealer's and every seat's first two cards, last seat first
            for (int p = pilePos; p < deck.length; p++) {
                b.append(card(deck[p]));
            }
            b.append(dealer);
            for (int i = seats.length - 1; i >= 0; i--) {
                b.append(seats[i].first2 == null ? "0000" : seats[i].first2);
            }
        }
        b.append("|id:0,st:-1");
        if (dealer != null) {
            b.append(",h1:").append(dealer);
        }
        for (int i = 0; i < seats.length; i++) {
            Seat s = seats[i];
            if (s.user == null) {
                continue;
            }
            b.append("|id:").append(s.user.id).append(",st:").append(i).append(",bt:").append(s.bet)
                    .append(",bl:").append(s.user.chips).append(",in:").append(s.insurance > 0 ? 1 : 0);
            if (s.h1 != null) {
                b.append(",h1:").append(s.h1);
            }
            if (s.h2 != null) {
                b.append(",h2:").append(s.h2);
            }
            b.append(",nm:").append(s.user.name).append(",hp:").append(s.hp);
        }
        return b.toString();
    }

    static int parse(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
