/*
 * Checks the game rules by calling the game canvas's own methods on the running MIDlet and staging
 * hands and fields directly through RunningBluff's reflection helpers, with keys used only where
 * the rule lives in key handling. Cards are strings of three digits: a hundreds digit from 1 to 4
 * and a rank from 1 to 13. The tests cover dealing, sorting and rank counting, the picking limits
 * and their alerts, announcement rules, doubts, save and restore, level scoring with the 15000
 * end, and text wrapping.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules that play rests on, checked on the running MIDlet's own game and screens. */
public class BluffRulesTest extends RunningBluff {

    /**
     * Replaces the contents of the game's own Vector in place, so the game keeps reading the same
     * object.
     */
    private void hold(String field, String... cards) {
        Vector<Object> vector = cards(field);
        vector.removeAllElements();
        vector.addAll(Arrays.asList(cards));
    }

    /**
     * Paints into an off-screen image on the test thread, so the level-end and scoring checks made
     * during painting run once and synchronously.
     */
    private void paintOnce() {
        game.paint(Image.createImage(240, 320).getGraphics());
    }

    /**
     * Waits for the alert to become current before reading its message.
     */
    private String alertText() {
        waitUntil(() -> midlet.display.getCurrent() instanceof Alert);
        return ((Alert) midlet.display.getCurrent()).getString();
    }

    @Test
    public void dealingGivesEachLevelItsExtraCardsAndNoCardTwiceInARound() {
        for (int level = 1; level <= 5; level++) {
            game.restoreState(level);
            // For example, level 5 gives 26 + 4 × 4 = 42 cards to each side.
            int size = 26 + (level - 1) * 4;
            assertEquals(size, cards("myCards").size());
            assertEquals(size, cards("opponentCards").size());
            Map<Object, Integer> dealt = new HashMap<Object, Integer>();
            for (Object card : cards("myCards")) {
                dealt.merge(card, 1, Integer::sum);
            }
            for (Object card : cards("opponentCards")) {
                dealt.merge(card, 1, Integer::sum);
                int n = Integer.parseInt(card.toString());
                // The number must be between 101 and 413 with a rank from 1 to 13.
                assertTrue(card.toString(), n / 100 >= 1 && n / 100 <= 4 && n % 100 >= 1 && n % 100 <= 13);
            }
            // the first round deals the whole pack; the extra cards come from a second round
            assertEquals(52, dealt.size());
            // No card may appear three times, and the number of cards dealt twice is 2 × size −
            // 52; at level 2 that is 60 − 52 = 8.
            assertEquals(2 * size - 52, Collections.frequency(dealt.values(), 2));
        }
    }

    @Test
    public void sortCardsOrdersTheHandByRankAndCountCardsCountsEachRank() {
        hold("myCards", "413", "101", "312", "205", "110", "201");
        hold("opponentCards", "113", "313", "402");
        game.sortCards();
        List<Object> hand = copy("myCards");
        assertEquals(Arrays.asList(1, 1, 5, 10, 12, 13), Arrays.asList(rank(hand.get(0)), rank(hand.get(1)),
                rank(hand.get(2)), rank(hand.get(3)), rank(hand.get(4)), rank(hand.get(5))));
        game.countCards();
        // The counts are indexed by rank − 1: two aces at index 0, one five at 4, one ten at 9,
        // one queen at 11 and one king at 12.
        assertArrayEquals(new byte[] {2, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 1, 1}, (byte[]) get("myRankCounts"));
        assertArrayEquals(new byte[] {0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2}, (byte[]) get("opponentRankCounts"));
    }

    @Test
    public void pickingStopsAtEightCardsAndWhenTheHandIsEmpty() {
        startGame("NEW GAME");
        press(Canvas.KEY_NUM5, Canvas.KEY_NUM5, Canvas.KEY_NUM5, Canvas.KEY_NUM5);
        press(LEFT_SOFT, LEFT_SOFT, LEFT_SOFT, LEFT_SOFT, LEFT_SOFT);
        // Nine picks are tried, four with key 5 and five with the left soft key, and only 8 are
        // taken, leaving 26 − 8 = 18 in the hand.
        assertEquals(8, cards("selectedPile").size());
        assertEquals(18, cards("myCards").size());
        assertEquals("You can select only 8 cards.", alertText());

        // The alert replaced the game, so the game is shown again before more keys are sent.
        midlet.display.setCurrent(game);
        waitFor(game);
        set("selectedCount", (byte) 0);
        cards("myCards").removeAllElements();
        press(Canvas.KEY_NUM5);
        assertEquals("You cards over.", alertText());
    }

    @Test
    public void anAnnouncementOffTheTurnsRankIsRefused() {
        startGame("NEW GAME");
        set("roundNumber", (byte) 2);
        set("askedRank", (byte) 12);
        Object card = cards("myCards").get(0);
        press(Canvas.KEY_NUM5, RIGHT_SOFT, DOWN, Canvas.KEY_NUM5);
        announce(11);
        // In round 2 only the asked rank, here 12 (shown as Q), may be announced. The refused play
        // stays in the picked pile and nothing reaches the doubt pile.
        assertEquals("Say according to turn or say pass and the turn is Q", alertText());
        assertEquals(Arrays.asList(card), copy("selectedPile"));
        assertTrue(cards("doubtPile").isEmpty());

        // the phone passed: the turn is the rank you announced last
        midlet.display.setCurrent(game);
        waitFor(game);
        set("askedRank", (byte) 0);
        set("lastRank", (byte) 1);
        press(UP);
        press(Canvas.KEY_NUM5);
        // With askedRank 0 the turn falls back to lastRank 1, shown as A, so the rank picked after
        // UP is refused.
        assertEquals("Say according to turn or say pass and the turn is A", alertText());

        midlet.display.setCurrent(game);
        waitFor(game);
        announce(1);
        // Announcing A is accepted, and the card moves from the picked pile onto the doubt pile.
        assertEquals(Arrays.asList(card), copy("doubtPile").subList(0, 1));
        assertTrue(cards("selectedPile").isEmpty());
    }

    @Test
    public void aDoubtSucceedsOnAnOffRankCardAndTheLoserTakesThePile() {
        game.restoreState(1);
        game.roundCounted = true;
        set("roundNumber", (byte) 1);
        set("declaredRank", (byte) 5);
        set("playedCount", (byte) 3);
        // the phone holds two fives, so three fives played are too many to believe
        hold("opponentCards", "405", "405", "111");
        hold("shownCards", "105", "205", "305");
        game.checkDoubt();
        // The three shown cards all match the declared five, so the phone doubts but the doubt
        // fails.
        assertTrue((Boolean) get("mobileDoubts"));
        assertFalse((Boolean) get("doubtSucceeded"));
        hold("shownCards", "105", "207", "305");
        game.checkDoubt();
        // One off-rank card, the 7, is enough for the doubt to succeed.
        assertTrue((Boolean) get("doubtSucceeded"));

        hold("myCards", "101");
        hold("doubtPile", "105", "207", "305");
        game.moveDoubtCards(true);
        // moveDoubtCards(true) appends the pile to the player's hand in pile order, and false
        // appends it to the phone's hand; either way the pile is emptied.
        assertEquals(Arrays.asList("101", "105", "207", "305"), copy("myCards"));
        hold("doubtPile", "108");
        game.moveDoubtCards(false);
        assertEquals(Arrays.asList("405", "405", "111", "108"), copy("opponentCards"));
        assertTrue(cards("doubtPile").isEmpty());
    }

    @Test
    public void saveStateThenRestoreStateGivesBackTheWholeGame() {
        game.restoreState(3);
        hold("doubtPile", "101", "202", "303");
        hold("shownCards", "202", "303");
        hold("selectedPile", "413");
        set("playerTurn", true);
        set("askedRank", (byte) 7);
        set("roundNumber", (byte) 3);
        BluffGameCanvas.yourScore = 5000;
        BluffGameCanvas.mobileScore = 10000;
        List<List<Object>> before = Arrays.asList(copy("myCards"), copy("opponentCards"), copy("doubtPile"),
                copy("shownCards"), copy("selectedPile"));

        // saveState's bytes go into record 5 as the saved game, and saving empties the player's
        // hand.
        midlet.writeRecord(game.saveState(), 5, false);
        assertTrue(cards("myCards").isEmpty());
        // as on a phone that starts the MIDlet anew, the phone's count of its ranks is empty
        Arrays.fill((byte[]) get("opponentRankCounts"), (byte) 0);
        // With resumed set, restoreState loads the saved record instead of dealing the level asked
        // for, and then clears the flag.
        midlet.resumed = true;
        // The score is zeroed so that getting 5000 back proves restore brought it.
        BluffGameCanvas.yourScore = 0;
        game.restoreState(1);
        byte[] restoredCounts = ((byte[]) get("opponentRankCounts")).clone();
        game.countCards();
        // The restored phone rank counts must equal a fresh count of its restored hand.
        assertArrayEquals((byte[]) get("opponentRankCounts"), restoredCounts);
        assertFalse(midlet.resumed);
        assertEquals(before, Arrays.asList(copy("myCards"), copy("opponentCards"), copy("doubtPile"),
                copy("shownCards"), copy("selectedPile")));
        assertEquals((byte) 3, get("level"));
        assertEquals(true, get("playerTurn"));
        assertEquals((byte) 7, get("askedRank"));
        assertEquals((byte) 3, get("roundNumber"));
        assertEquals(5000, BluffGameCanvas.yourScore);
        assertEquals(10000, BluffGameCanvas.mobileScore);
    }

    /**
     * Deals the level, empties one side's hand and paints once so the paint sees the level end.
     */
    private void endLevel(int level, String emptyHand) {
        game.restoreState(level);
        cards(emptyHand).removeAllElements();
        paintOnce();
        assertTrue((Boolean) get("levelOver"));
    }

    @Test
    public void aLevelScoresItsWinnerAndTheGameEndsAt15000OrAfterLevelFive() {
        endLevel(1, "myCards");
        assertEquals(Arrays.asList(5000, 0), Arrays.asList(BluffGameCanvas.yourScore, BluffGameCanvas.mobileScore));
        assertFalse((Boolean) get("gameOver"));
        // Winning a level does not touch the high score in record 2.
        assertEquals("0", midlet.readStringRecord(2));

        endLevel(2, "opponentCards");
        BluffGameCanvas.mobileScore = 10000;
        // levelOver is already set, so this paint adds nothing and the 10000 set here stays.
        paintOnce();
        assertEquals(Arrays.asList(0, 10000), Arrays.asList(BluffGameCanvas.yourScore, BluffGameCanvas.mobileScore));
        assertFalse((Boolean) get("gameOver"));

        BluffGameCanvas.yourScore = 5000;
        set("levelOver", false);
        // Clearing levelOver lets this paint score the phone's empty-handed win again, 10000 +
        // 5000 = 15000, which ends the game and stores the player's 5000 as high score.
        paintOnce();
        assertEquals(15000, BluffGameCanvas.mobileScore);
        assertTrue((Boolean) get("gameOver"));
        assertEquals("5000", midlet.readStringRecord(2));

        // A two-byte record 5 is staged as a saved game, so the check below shows that finishing
        // level 5 clears it.
        midlet.writeRecord(new byte[] {1, 1}, 5, false);
        endLevel(5, "myCards");
        // Level 5 ends the game even though 15000 was not reached.
        assertTrue((Boolean) get("gameOver"));
        assertEquals(5000, BluffGameCanvas.yourScore);
        assertEquals("5000", midlet.readStringRecord(2));
        assertArrayEquals(new byte[1], midlet.readRecord(5));
    }

    @Test
    public void textScreenWrapsWordsIntoLinesThatFitAndGrowsPastFive() {
        TextScreen text = midlet.textScreen;
        StringBuffer words = new StringBuffer();
        for (int i = 0; i < 60; i++) {
            words.append("word").append(i).append(' ');
        }
        text.setText(words.toString().trim());
        assertTrue(text.nLines > 5);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < text.nLines; i++) {
            // Each trimmed line must fit within the screen width.
            assertTrue(text.data[i], text.font.stringWidth(text.data[i].trim()) <= text.width);
            joined.append(text.data[i]);
        }
        // Joining the lines and collapsing the spaces must give back the original text, so no word
        // is lost, repeated or split.
        assertEquals(words.toString().trim(), joined.toString().trim().replaceAll(" +", " "));

        text.setText("one\ntwo");
        // A newline forces a line break.
        assertEquals(2, text.nLines);
        assertEquals("one", text.data[0].trim());
        assertEquals("two", text.data[1].trim());
    }
}
