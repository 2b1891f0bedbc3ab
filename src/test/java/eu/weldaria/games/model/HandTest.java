/*
 * Tests Hand's parsing of the server's comma-separated key:value fields and its blackjack
 * arithmetic. This covers soft and hard totals, pairs, split hands, the dealer's shown card,
 * results against the dealer, and the search for the next seated player in a GameRecord.
 */
package eu.weldaria.games.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Card arithmetic and results. Card codes: rank = code % 13 + 1, 10 and above count 10, so 00 and 13 are aces. */
class HandTest {
	private static Hand player(String cards) {
		// A seated player (st:1) with a fixed bet, chips and name; only the h1 cards vary.
		return Hand.parse("id:7,st:1,bt:20,bl:980,h1:" + cards + ",nm:Ann");
	}

	private static Hand dealer(String cards) {
		// The dealer is marked st:-1. recomputeTotal(true) leaves a soft total in total, as the
		// soft-seventeen test shows.
		Hand dealer = Hand.parse("id:0,st:-1,h1:" + cards);
		dealer.recomputeTotal(true);
		return dealer;
	}

	@Test
	void parsesTheWireFields() {
		Hand hand = Hand.parse("id:7,st:1,bt:20,bl:980,in:1,h1:0512,h2:09,nm:Ann,hp:2");
		assertEquals(7, hand.ownerId);
		assertEquals(1, hand.seat);
		assertEquals(20, hand.bet);
		assertEquals(980, hand.chips);
		assertEquals(1, hand.insurance);
		assertEquals("Ann", hand.name);
		assertEquals(2, hand.points);
		// h1 0512 is 6 + 10 = 16, and h2 09 counts 10.
		assertEquals(16, hand.total);
		assertEquals(10, hand.total2);
		assertEquals(Hand.TYPE_PLAYER, hand.kind);
		assertNull(Hand.parse(null));
	}

	@Test
	void countsAnAceAsElevenUntilItBusts() {
		Hand soft = player("0005");
		// 00 is an ace and 05 a 6: total counts the ace as 1 (7), while value counts it as 11
		// (17).
		assertEquals(7, soft.total);
		assertEquals(17, soft.value);
		soft.addCard("09", 1);
		// A 10 makes the hard total 17. With the ace as 11 it would be 27, so value drops to -1.
		assertEquals(17, soft.total);
		assertEquals(-1, soft.value);
		assertEquals(Hand.RESULT_BLACKJACK, Hand.blackjackResult(player("0012")));
		// 21 from three cards (6 + 7 + 8) is not blackjack.
		assertEquals(-1, Hand.blackjackResult(player("050607")));
	}

	@Test
	void pairsOnlyTwoCardsOfOneRank() {
		// 01 and 14 are both rank 2 and 00 and 13 are both aces, while 01 and 02 differ.
		assertTrue(player("0114").pair);
		assertTrue(player("0013").pair);
		assertFalse(player("0102").pair);
	}

	@Test
	void splitHandsCountApart() {
		Hand hand = player("01");
		hand.hand2 = "14";
		hand.recalculate(2);
		hand.addCard("09", 1);
		hand.addCard("00", 2);
		// Each card goes to the hand its number names: 2 + 10 = 12 in the first, and 2 + ace = 3
		// (13 soft) in the second.
		assertEquals(12, hand.total);
		assertEquals(3, hand.total2);
		assertEquals(13, hand.value2);
		Hand second = player("01");
		// A second-hand card on a hand with no hand2 starts that hand.
		second.addCard("14", 2);
		assertEquals("14", second.hand2);
	}

	@Test
	void dealerShowsOneCardAndStandsOnSoftSeventeen() {
		// With two cards only the first one counts (6). With three cards all of them do: 6 + 10 +
		// 4 = 20.
		assertEquals(6, Hand.parse("id:0,st:-1,h1:0512").total);
		assertEquals(20, Hand.parse("id:0,st:-1,h1:051203").total);
		Hand dealer = dealer("0005");
		// For the dealer the soft 17 is the total itself, and value is -1.
		assertEquals(17, dealer.total);
		assertEquals(-1, dealer.value);
	}

	@Test
	void comparesWithTheDealer() {
		// In these cases 0908 is 19, 0907 is 18 and 0906 is 17. 090908 busts at 29 and 090509
		// busts at 26. 0012 and 1200 are blackjacks, and 050607 is a three-card 21.
		assertEquals(Hand.RESULT_WIN, player("0908").compareResult(1, dealer("0907")));
		assertEquals(Hand.RESULT_LOSE, player("0906").compareResult(1, dealer("0908")));
		assertEquals(Hand.RESULT_PUSH, player("0908").compareResult(1, dealer("0908")));
		assertEquals(Hand.RESULT_LOSE, player("090908").compareResult(1, dealer("0908")));
		assertEquals(Hand.RESULT_WIN, player("0908").compareResult(1, dealer("090509")));
		assertEquals(Hand.RESULT_BLACKJACK, player("0012").compareResult(1, dealer("0908")));
		assertEquals(Hand.RESULT_PUSH, player("0012").compareResult(1, dealer("1200")));
		assertEquals(Hand.RESULT_LOSE, player("050607").compareResult(1, dealer("1200")));
		assertEquals(Hand.RESULT_WIN, player("050607").compareResult(1, dealer("0908")));
	}

	@Test
	void comparesTheSecondHand() {
		Hand hand = player("09");
		hand.hand2 = "0906";
		hand.recalculate(2);
		// The second hand 0906 is 17: above 0905's 16 and under 0909's 20.
		assertEquals(Hand.RESULT_WIN, hand.compareResult(2, dealer("0905")));
		assertEquals(Hand.RESULT_LOSE, hand.compareResult(2, dealer("0909")));
	}

	@Test
	void findsTheNextSeatThatPlays() {
		GameRecord table = new GameRecord(1, 100, 0, 2, 3);
		Hand first = player("0908");
		first.seat = 0;
		table.players.put("0", first);
		// With seat 0 alone, nextSeatStatus gives 9 and there is no next index. Once seat 2 is
		// filled it gives 8 and index 2, while seat 2 itself, the last, gets 9.
		assertEquals(9, first.nextSeatStatus(table));
		assertEquals(-1, first.nextSeatIndex(table));
		Hand last = player("0908");
		last.seat = 2;
		table.players.put("2", last);
		assertEquals(8, first.nextSeatStatus(table));
		assertEquals(2, first.nextSeatIndex(table));
		assertEquals(9, last.nextSeatStatus(table));
	}
}
