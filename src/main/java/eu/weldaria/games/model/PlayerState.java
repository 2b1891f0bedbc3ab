/*
 * Holds one seat's view state: the bet, scores, hand, table record and flags for standing,
 * doubling and refreshing, all set through plain setters. It also carries a set of mutable static
 * int codes that name requests, actions and phases.
 */
package eu.weldaria.games.model;

public final class PlayerState {
	/**
	 * The numeric codes below are mutable statics and share values across groups, e.g.
	 * FACEBOOK and LIST_TABLES are both 1, so a value can only be read against its own group.
	 */
	public static int FACEBOOK = 1;
	public static int MOBILE_SOCIAL = 2;
	
	public String label;
	public GameRecord record;
	public int seat, bet, value, total, softTotal;
	public boolean active;
	public String title, subtitle, detail, name, note;
	public long timestamp;
	
	public Hand hand;
	public int level;
	public boolean standing, doubled;
	public boolean refresh, initial;
	
	/**
	 * Only sets standing; the immediate argument has no effect.
	 */
	public final void stand(boolean immediate) {
		standing = true;
	}
	
	public final void doubleDown(boolean immediate) {
		doubled = true;
	}
	
	public final void setBet(int bet) {
		this.bet = bet;
	}
	
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public final void setName(String name) {
		this.name = name;
	}
	
	public final void setLabel(String label) {
		this.label = label;
	}
	
	public final void setTable(GameRecord record) {
		this.record = record;
	}
	
	public final void setHand(Hand hand) {
		this.hand = hand;
	}
	
	public final void setTotal(int total) {
		this.total = total;
	}
	
	public final void setValue(int value) {
		this.value = value;
	}
	
	public final void setSoftTotal(int softTotal) {
		this.softTotal = softTotal;
	}
	
	public final void setNote(String note) {
		this.note = note;
	}
	
	public final void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}
	
	public final void setInitial(boolean initial) {
		this.initial = initial;
	}
	
	/**
	 * The codes from here to AD_REQUEST each use a different number from 1 to 22, so among
	 * themselves they are unique.
	 */
	public static int STATE_ROUND_OVER = 12;
	public static int HT_REQUEST = 13;
	public static int FC_REQUEST = 14;
	
	public static int LIST_TABLES = 1;
	public static int VIEW_TABLE = 2;
	public static int SP_REQUEST = 3;
	/**
	 * This is 4, while Hand.RESULT_BLACKJACK is 3, so a result code from Hand cannot be compared
	 * with this constant.
	 */
	public static int RESULT_BLACKJACK = 4;
	
	public static int HIT = 5;
	public static int STAND = 6;
	public static int ACCESS_CODE_LOGIN = 7;
	public static int SPLIT = 8;
	public static int INSURANCE = 9;
	public static int ACTION_SURRENDER = 10;
	public static int BET = 11;
	
	public static int INFO = 15;
	public static int CONVERT_COINS = 16;
	
	public static int PHASE_INIT = 17;
	public static int REFRESH_HAND = 18;
	public static int LOGIN = 19;
	public static int MP_REQUEST = 20;
	public static int SIT = 21;
	public static int AD_REQUEST = 22;
	
	/**
	 * Only the seat is set; every other field keeps its Java default until a setter runs.
	 */
	public PlayerState(int seat) {
		this.seat = seat;
	}
}
