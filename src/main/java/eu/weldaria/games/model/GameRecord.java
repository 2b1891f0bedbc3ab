/*
 * Holds the state of one table: its id, buy-in and seat count, the players table keyed by seat
 * index as a string, the current hand, and the move data. parseMoves splits a comma-separated
 * moves string into playerList. extractCode and peekPrefix read fixed-width slices of moveString:
 * four characters per group counted back from the end, and two characters from the front.
 * Hand.nextSeatIndex and Hand.nextSeatStatus read players and seats from here.
 */
package eu.weldaria.games.model;

import eu.weldaria.games.Game;


import java.util.Hashtable;
import java.util.Vector;

public final class GameRecord {
	public long id, timestamp;
	public int buyIn, seats, playerCount, seatWidth, whoIsPlaying, lastWhoIsPlaying;
	public String playerName, moveString, lastMove;
	private String rawMoves;
	public float[] weights;
	public float[][] scores, odds;
	public String[] playerList;
	public int[][] handValues, handRanks, handSuits;
	public int[] dealerPosition;
	public Hand currentHand;
	public Hashtable players;
	
	public final void setMoveString(String moveString) {
		this.moveString = moveString;
	}
	
	public final void setIndex(int index) {
		this.whoIsPlaying = index;
	}

	public final void parseMoves(String theRawMoves) {
		// The literal text "null" is handled like a null argument and clears both rawMoves and
		// playerList.
		if (theRawMoves == null || theRawMoves.equals("null")) {
			rawMoves = null;
			playerList = null;
			return;
		}
		rawMoves = theRawMoves;

		String moves_string = rawMoves;
		String[] moves = null;
		if (moves_string != null) {
			a.a.e.c.c("parsing moves....");
			Vector movesVect;
			// Each comma-separated piece becomes one playerList entry, in input order.
			movesVect = Game.splitString(moves_string, ",");
			moves = new String[movesVect.size()];
			if (movesVect != null && movesVect.size() > 0) {
				for (int i = 0; i < movesVect.size(); i++) {
					moves[i] = (String) movesVect.elementAt(i);
				}
			}
		}
		this.playerList = moves;
	}
	
	public final void setLastMove(String lastMove) {
		this.lastMove = lastMove;
		// Setting a new last move resets lastWhoIsPlaying to -1.
		this.lastWhoIsPlaying = -1;
	}
	
	public GameRecord(long id, int buyIn, int currentIndex, int playerCount, int seats) {
		this.id = id;
		this.playerCount = playerCount;
		this.buyIn = buyIn;
		this.seats = seats;
		
		// whoIsPlaying and lastWhoIsPlaying start at -1 until set; currentHand starts with kind 0,
		// not Hand.TYPE_PLAYER.
		players = new Hashtable();
		this.currentHand = new Hand(0);
		this.lastWhoIsPlaying = -1;
		this.whoIsPlaying = -1;
	}
	
	public final void setPlayerName(String playerName) {
		this.playerName = playerName;
	}
	
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	// Takes the 4-character group counted from the end of the move string.
	public final String extractCode(Hand hand, GameRecord table) {
		String value = null;
		if (moveString != null && moveString.length() >= 4) {
			// A player hand at seat s reads the group starting 4 * (s + 1) from the end; e.g. a
			// 20-character moveString and seat 1 give characters 12 to 15. Any other hand uses
			// table.seats, the group just before all seat groups. The length check guards only one
			// group, so a shorter string throws StringIndexOutOfBoundsException.
			int startIdx = moveString.length();
			if (hand.kind == Hand.TYPE_PLAYER) {
				startIdx = startIdx - (4 * (hand.seat + 1));
				int endIdx = startIdx + 4;
				value = moveString.substring(startIdx, endIdx);
			} else {
				startIdx = startIdx - (4 * (table.seats + 1));
				int endIdx = startIdx + 4;
				value = moveString.substring(startIdx, endIdx);
			}
		}
		return value;
	}
	
	public final String peekPrefix() {
		String value = null;
		// Returns null when moveString is null or shorter than two characters.
		if (moveString != null && moveString.length() >= 2) {
			value = moveString.substring(0, 2);
		}
		return value;
	}
}
