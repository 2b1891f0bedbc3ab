/*
 * Models one blackjack hand at a seat. parse builds a Hand from a comma-separated record, and
 * cards arrive as two-digit codes concatenated in hand1 or hand2. addCard, appendCard, recalculate
 * and recomputeTotal keep two scores in step: total counts each ace as 1, and value is the soft
 * score, which stays 0 until an ace is counted and becomes -1 once it passes 21 or is folded into
 * total. compareResult and blackjackResult score a hand from these fields, using value when it
 * lies between 1 and 21 and total otherwise. nextSeatIndex and nextSeatStatus scan a GameRecord's
 * players for the next later player seat.
 */
package eu.weldaria.games.model;

import eu.weldaria.games.Game;


import java.util.Vector;

public final class Hand {
	public long ownerId;
	public int seat, kind, bet, chips;
	public String name;
	/**
	 * Each card takes two characters, so a length of 4 means exactly two cards; compareResult and
	 * blackjackResult rely on this to tell a two-card 21.
	 */
	public String hand1, hand2;
	public int total, value; // first hand
	public int total2, value2; // second hand
	public boolean pair;
	private int count;
	public int points;
	public int insurance;
	
	/**
	 * Codes returned by compareResult and blackjackResult; both return -1 when no case matches.
	 */
	public static int RESULT_PUSH = 0;
	public static int RESULT_WIN = 1;
	public static int RESULT_LOSE = 2;
	public static int RESULT_BLACKJACK = 3;
	
	/**
	 * The kind parse assigns, and the kind the seat scans look for.
	 */
	public static int TYPE_PLAYER = 3;
	private static int INITIAL_STATE = 0;
	
	public Hand(int kind) {
		this.kind = kind;
		this.total = 0;
		this.value = 0;
		this.total2 = 0;
		this.pair = false;
		this.count = 0;
		// insurance stays -1 until an "in" field sets it.
		this.points = 1;
		this.insurance = -1;
	}
	
	/*
	 * Parses a comma-separated list of fields, each starting with a
	 * two-letter key followed by one separator character and the value.
	 */
	public static Hand parse(String raw) {
		Hand hand = null;
		Vector ss = null;
		if (raw == null) return hand;
		if ((ss = Game.splitString(raw, ",")) != null && ss.size() > 0) {
			hand = new Hand(Hand.TYPE_PLAYER);
			for (int i=0; i<ss.size(); i++) {
				if (((String)ss.elementAt(i)).startsWith("id")) {
					// substring(3) drops the two-letter key and its separator; e.g. bt, one
					// separator and 50 set bet to 50. Unknown keys are ignored, and a non-numeric
					// value makes parseInt throw NumberFormatException, which parse does not
					// catch.
					hand.ownerId = Long.parseLong(((String)ss.elementAt(i)).substring(3, ((String)ss.elementAt(i)).length()));
				} else if (((String)ss.elementAt(i)).startsWith("st")) {
					hand.seat = Integer.parseInt(((String)ss.elementAt(i)).substring(3, ((String)ss.elementAt(i)).length()));
				} else if (((String)ss.elementAt(i)).startsWith("su")) {
					hand.kind = Integer.parseInt(((String)ss.elementAt(i)).substring(3, ((String)ss.elementAt(i)).length()));
				} else if (((String)ss.elementAt(i)).startsWith("bt")) {
					hand.bet = Integer.parseInt(((String)ss.elementAt(i)).substring(3, ((String)ss.elementAt(i)).length()));
				} else if (((String)ss.elementAt(i)).startsWith("bl")) {
					hand.chips = Integer.parseInt(((String)ss.elementAt(i)).substring(3, ((String)ss.elementAt(i)).length()));
                } else if (((String)ss.elementAt(i)).startsWith("in")) {
                	hand.insurance = Integer.parseInt(((String)ss.elementAt(i)).substring(3, ((String)ss.elementAt(i)).length()));
				} else if (((String)ss.elementAt(i)).startsWith("h1")) {
					hand.hand1 = ((String)ss.elementAt(i)).substring(3, ((String)ss.elementAt(i)).length());
					// A seat of -1 is totaled with recomputeTotal, otherwise with recalculate;
					// the choice depends on seat, so "st" must come before "h1" in the input.
					if (hand.seat == -1) {
						hand.recomputeTotal(false);
					} else {
						hand.recalculate(1);
					}
				} else if (((String)ss.elementAt(i)).startsWith("h2")) {
					hand.hand2 = ((String)ss.elementAt(i)).substring(3, ((String)ss.elementAt(i)).length());
					// The second hand is always totaled with recalculate, whatever the seat.
					hand.recalculate(2);
				} else if (((String)ss.elementAt(i)).startsWith("nm")) {
					hand.name = ((String)ss.elementAt(i)).substring(3, ((String)ss.elementAt(i)).length());
				} else if (((String)ss.elementAt(i)).startsWith("hp")) {
                	hand.points = Integer.parseInt(((String)ss.elementAt(i)).substring(3, ((String)ss.elementAt(i)).length()));
                } 
			}
		}
		return hand;
	}
	
	public final void addCard(String card, int hand) {
        int rank = 0;
        // Rank is the code mod 13 plus 1, capped at 10: "13" gives 1 (an ace), "05" gives 6, and
        // "12" gives 13, counted as 10.
        rank = (Integer.parseInt(card) % 13) + 1;
        rank = (rank >= 10 ? 10 : rank);
        count++;
        if (hand == 1) {
        	if (hand1 == null) hand1 = card;
        	else hand1 = hand1 + card;
        	total += rank;
        	// The first ace seen while value is 0 sets value to total + 10, and later cards add to
        	// it; e.g. "05" then "00" gives total 6 and value 0, then total 7 and value 17.
        	if (rank == 1 && value == 0) value = total + 10;
        	else if (value != 0 && value != -1) {
        		value += rank;
        	}
        	// Once value is -1 it stops growing, and callers score the hand by total.
        	if (value > 21) value = -1; // busted
        } else {
        	if (hand2 == null) hand2 = card;
        	else hand2 = hand2 + card;
        	total2 += rank;
        	if (rank == 1 && value2 == 0) value2 = total2 + 10;
        	else if (value2 != 0 && value2 != -1) {
        		value2 += rank;
        	}
        	if (value2 > 21) value2 = -1; // busted
        }
	}

	/**
	 * Works on hand1 only. Unlike addCard, a soft value from 17 to 21 is folded into total and
	 * value is set to -1, so later cards add to that fixed total; e.g. "00" then "06" gives value
	 * 11, then value 18, stored as total 18.
	 */
	public final void appendCard(String card) {
        int rank = 0;
        rank = (Integer.parseInt(card) % 13) + 1;
        rank = (rank >= 10 ? 10 : rank);
		count++;
	  	hand1 = hand1 + card;
	  	total += rank;
    	if (rank == 1 && value == 0) value = total + 10;
    	else if (value != 0 && value != -1) {
    		value += rank;
    	}
    	if (value > 21) value = -1; // busted
    	if (value >= 17 && value <= 21) {
    		total = value;
    		value = -1;
    	}
	}
	
	public final void recomputeTotal(boolean multi) {
		int rank = -1;
		int processed = 0;
        String lcursor = hand1;
        if (lcursor == null) return;
        total = 0;
        value = 0;
        // With multi false and at most two cards, only the first card is counted, because
        // processed++ == 0 holds only once; e.g. "0005" gives total 1 and value 11. More than two
        // cards forces all of them to be counted.
        if (lcursor.length() > 4) multi = true;
        while (lcursor.length() >= 2) {
            String lccard = lcursor.substring(0, 2);
            lcursor = lcursor.substring(2, lcursor.length());
            if (multi || processed++ == 0){
	            rank = (Integer.parseInt(lccard) % 13) + 1;
	            rank = (rank >= 10 ? 10 : rank);
	        	total += rank;
	        	if (rank == 1 && value == 0) value = total + 10;
	        	else if (value > 0) {
	        		value += rank;
	        	}
	        	if (value > 21) value = -1; // busted
            	if (value >= 17 && value <= 21) {
            		total = value;
            		value = -1;
            	}
           } else {
            	break;
            }
        }	
	}
	
	/**
	 * Rebuilds total and value (hand 1) or total2 and value2 (any other number) from the card
	 * string. Unlike appendCard and recomputeTotal, a soft 17 to 21 is never folded into total.
	 */
	public final void recalculate(int hand) {
		int rank = -1;
        String lcursor;
        if (hand == 1)
        	lcursor = hand1;
        else
        	lcursor = hand2;
        if (lcursor == null) return;
        if (hand == 1) {
		    total = 0;
		    value = 0;
		} else {
		    total2 = 0;
		    value2 = 0;
		}
        while (lcursor.length() >= 2) {
            String lccard = lcursor.substring(0, 2);
            lcursor = lcursor.substring(2, lcursor.length());
            rank = (Integer.parseInt(lccard) % 13) + 1;
            rank = (rank >= 10 ? 10 : rank);
            if (hand == 1) {
            	// With exactly two cards, total still equals the first card's rank when the second
            	// card is read, so equal ranks set pair; e.g. "0720" gives rank 8 twice, and
            	// "0910" gives two 10s.
            	if (hand1.length() == 4 && rank == total) pair = true;
            	total += rank;
            	if (rank == 1 && value == 0) value = total + 10;
            	else if (value > 0) {
            		value += rank;
            	}
            	if (value > 21) value = -1; // busted
            } else {
                total2 += rank;
                if (rank == 1 && value2 == 0) value2 = total2 + 10;
                else if (value2 > 0) {
                	value2 += rank;
            	}
            	if (value2 > 21) value2 = -1; // busted
            }
        }	
	}
	
	public static int blackjackResult(Hand myHand) {
        // hand1 must be non-null. The result is RESULT_BLACKJACK only for a score of 21 made with
        // exactly two cards; e.g. "0009" (an ace and a 10) qualifies.
        if (!((myHand.value > 0 && myHand.value <= 21 ? myHand.value : myHand.total) == 21 && myHand.hand1.length() == 4))
            return -1;
        else return RESULT_BLACKJACK;
    }
    
    /**
     * aHand 1 scores this hand's first hand, and any other number its second; aPlayer is always
     * scored by its first hand. For example 19 against 17 is a win, and 17 against 22 is also a
     * win through the myHand > thisHand case.
     */
    public final int compareResult(int aHand, Hand aPlayer) {
    	int thisHand = -1;
    	int res = -1;
        if (aPlayer.value > 0 && aPlayer.value <= 21)
            thisHand = aPlayer.value;
        else
            thisHand = aPlayer.total;
        
        if (aHand == 1) {
            int myHand = -1;
            if (value > 0 && value <= 21)
                myHand = value;
            else
                myHand = total;
    		
           a.a.e.c.c("st:" + seat + ", hand1:" + hand1 + ", value::" + myHand);
    		a.a.e.c.c("st:" + aPlayer.seat + ", value::" + thisHand);
    		
    		// A score over 21 can only come from total, since value is -1 once past 21.
    		if(myHand > 21 && thisHand <= 21) {
    			res = RESULT_LOSE;
    		} else if(myHand > 21 && thisHand > 21) {
            	res = RESULT_PUSH;
    		} else if(myHand < 21) {
    			if(myHand > thisHand) {
    				res = RESULT_WIN; // player wins
    			} else if(thisHand <= 21 && myHand < thisHand) {
    				res = RESULT_LOSE; // dealer wins
    			} else if(myHand < 21 && thisHand > 21) {
    				res = RESULT_WIN; // player wins
    			} else if (myHand == thisHand) {
    				res = RESULT_PUSH;
    			}
    		} else if(myHand == 21){
    			// A 21 on the first hand counts as plain 21 when it has more than two cards or a
    			// second hand exists. A two-card 21 with no second hand is RESULT_BLACKJACK unless
    			// the other hand is also a two-card 21, which pushes; e.g. "0009" against 20
    			// returns RESULT_BLACKJACK.
    			if((thisHand < 21 || thisHand > 21) && (hand1.length() > 4 || hand2 != null)) {
    				res = RESULT_WIN; // player wins
    			} else if(thisHand == 21 && aPlayer.hand1.length() == 4 && (hand1.length() > 4 || hand2 != null)) { // blackjack
    				res = RESULT_LOSE; // dealer wins
    			} else if(hand1.length() == 4 && hand2 == null && (thisHand != 21 || (aPlayer.total == 21 && aPlayer.hand1.length() > 4))) { // blackjack
    				res = RESULT_BLACKJACK; // player wins
    			} else if(thisHand == 21 && aPlayer.hand1.length() == 4 && hand1.length() == 4 && hand2 == null) { // blackjack tie push
    				res = RESULT_PUSH;
    			} else if(thisHand == 21 && aPlayer.hand1.length() > 4 && (hand1.length() > 4 || hand2 != null)) {
    				res = RESULT_PUSH; // push
    			}
    		}
        } else {
            int myHand = -1;
            if (value2 > 0 && value2 <= 21)
                myHand = value2;
            else
                myHand = total2;
    		
    		if(myHand > 21 && thisHand <= 21) {
    			res = RESULT_LOSE;
    		} else if(myHand > 21 && thisHand > 21) {
            	res = RESULT_PUSH;
    		} else if(myHand < 21) {
    			if(myHand > thisHand) {
    				res = RESULT_WIN; // player wins
    			} else if(thisHand <= 21 && myHand < thisHand) {
    				res = RESULT_LOSE; // dealer wins
    			} else if(myHand < 21 && thisHand > 21) {
    				res = RESULT_WIN; // player wins
    			} else if (myHand == thisHand) {
    				res = RESULT_PUSH;
    			}
    		} else if(myHand == 21){
    			// A 21 on the second hand is never a blackjack: it beats anything but 21, loses to
    			// a two-card 21 and pushes a longer 21.
    			if(thisHand != 21) {
    				res = RESULT_WIN; // player wins
    			} else if(thisHand == 21 && aPlayer.hand1.length() == 4) { // blackjack
    				res = RESULT_LOSE; // dealer wins
    			} else if(thisHand == 21 && aPlayer.hand1.length() != 4) {
    				res = RESULT_PUSH; // push
    			}
    		}
        }
		return res;
    }
	
    /**
     * Returns 8 if a later seat holds a player hand, otherwise 9. Seats are keyed in players
     * by their index as a string.
     */
    public final int nextSeatStatus(GameRecord table) {
    	int next = 9;
    	// find first available seat
    	if (seat == table.seats - 1) return next;
    	for (int i=seat+1; i<table.seats; i++) {
    		Hand player = (Hand)table.players.get("" + i);
    		if (player != null && player.kind == Hand.TYPE_PLAYER) {
    			next = 8;
    			break;
    		}
    	}
    	return next;
    }
    
    public final int nextSeatIndex(GameRecord table) {
    	// Returns the first later seat whose entry is a player hand, or -1 when there is none or
    	// this is the last seat; e.g. with 5 seats, seat 1 and a player under "3", the result is
    	// 3.
    	int next = -1;
    	// find first available seat
    	if (seat == table.seats - 1) return -1;
    	for (int i=seat+1; i<table.seats; i++) {
    		Hand player = (Hand)table.players.get("" + i);
    		if (player != null && player.kind == Hand.TYPE_PLAYER) {
    			next = i;
    			break;
    		}
    	}
    	return next;
    }
}
