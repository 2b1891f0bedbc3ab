/*
 * Unit tests for GameRecord: reading a seat's card code from the move string, splitting the player
 * list, and clearing the last player when a new move comes in.
 */
package eu.weldaria.games.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class GameRecordTest {
	@Test
	void takesEachSeatsCardsFromTheEndOfTheCardString() {
		GameRecord table = new GameRecord(7, 100, 0, 2, 3);
		// groups from the end: seat 0, seat 1, seat 2, then the dealer
		table.setMoveString("9999" + "3344" + "2233" + "1122" + "0011");
		Hand seat1 = new Hand(Hand.TYPE_PLAYER);
		seat1.seat = 1;
		// In the 20-character string, seat 1 is the second four-character group from the end,
		// characters 12 to 15.
		assertEquals("1122", table.extractCode(seat1, table));
		// Hand(0) gets the fourth group from the end, the one after the three seats.
		assertEquals("3344", table.extractCode(new Hand(0), table));
		table.setMoveString("12");
		// A string too short for any group yields null for the seat and stays whole as the prefix.
		assertNull(table.extractCode(seat1, table));
		assertEquals("12", table.peekPrefix());
	}

	@Test
	void parsesThePlayerList() {
		GameRecord table = new GameRecord(7, 100, 0, 2, 3);
		// Empty names keep their place, so an array index still matches a seat. The text null
		// clears the list.
		table.parseMoves("Ann,,Bob");
		assertArrayEquals(new String[] {"Ann", "", "Bob"}, table.playerList);
		table.parseMoves("null");
		assertNull(table.playerList);
	}

	@Test
	void aNewEventForgetsWhoPlayedLast() {
		GameRecord table = new GameRecord(7, 100, 0, 2, 3);
		table.setIndex(1);
		table.lastWhoIsPlaying = 1;
		table.setLastMove("ht:1");
		// setLastMove resets lastWhoIsPlaying to -1 and leaves whoIsPlaying at 1.
		assertEquals(-1, table.lastWhoIsPlaying);
		assertEquals(1, table.whoIsPlaying);
	}
}
