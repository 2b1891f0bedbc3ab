package eu.weldaria.games.model;

/**
 * Holds one seat's data as public fields.
 */
public final class PlayerState {
	/**
	 * The numeric codes below are mutable statics and share values across groups, e.g.
	 * STATE_DEALING and RESULT_WIN are both 1, so a value can only be read against its own group.
	 */
	public static int STATE_DEALING = 1;
	public static int STATE_PLAYING = 2;
	
	public String label;
	public GameRecord record;
	public int seat, bet, value, total, softTotal;
	public boolean active;
	public String title, subtitle, detail, name, note;
	public long timestamp;
	
	public Hand hand;
	public int level;
	public boolean standing, doubled;
	
	/**
	 * The immediate flag is ignored; calling this only sets the flag.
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
	
	public final void setRecord(GameRecord record) {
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
	
	public static int STATE_ROUND_OVER = 12;
	public static int STATE_WAITING = 13;
	public static int STATE_SETTLED = 14;
	
	public static int RESULT_WIN = 1;
	public static int RESULT_LOSE = 2;
	public static int RESULT_PUSH = 3;
	public static int RESULT_BLACKJACK = 4;
	
	public static int ACTION_HIT = 5;
	public static int ACTION_STAND = 6;
	public static int ACTION_DOUBLE = 7;
	public static int ACTION_SPLIT = 8;
	public static int ACTION_INSURE = 9;
	public static int ACTION_SURRENDER = 10;
	public static int ACTION_BET = 11;
	
	public static int ROLE_DEALER = 15;
	public static int ROLE_PLAYER = 16;
	
	public static int PHASE_INIT = 17;
	public static int PHASE_END = 18;
	
	public PlayerState(int seat) {
		this.seat = seat;
	}
}
