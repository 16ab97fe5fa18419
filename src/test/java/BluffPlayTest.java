/*
 * Plays Bluff through its keys the way a player does, starting from the main menu that
 * RunningBluff leaves showing before each test. Each test then checks what the player would see or
 * what is kept: menu titles and items, record-store strings, hands, scores and the saved game.
 * Game fields are read by name through reflection. The tests on the phone's turn depend on the
 * shuffle and on the phone's choices, so they branch on what actually happened instead of fixing
 * one outcome.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** What a player does with Bluff, one test for each, run as a player runs it. */
public class BluffPlayTest extends RunningBluff {

    @Test
    public void startCreatesTheRecordsPlaysTheTuneAndShowsTheMenu() {
        // On first start, records 1 to 4 hold these strings. The later tests show that record 2
        // holds the high score and records 3 and 4 hold the sound and vibration choices.
        assertEquals(Arrays.asList("1", "0", "0", "0"), Arrays.asList(midlet.readStringRecord(1),
                midlet.readStringRecord(2), midlet.readStringRecord(3), midlet.readStringRecord(4)));
        // A one-byte record 5 is what the tests see when no game is saved; saving makes it longer
        // and game over shrinks it back.
        assertArrayEquals(new byte[] {0}, midlet.readRecord(5));
        assertEquals(Player.STARTED, midlet.startMusic.getState());
        assertEquals("MENU", midlet.menuList.title);
        assertEquals(Arrays.asList("NEW GAME", "LEVELS", "INFO", "SETTINGS"), menuItems());
        assertEquals("Exit", midlet.menuList.cmd2.getLabel());
    }

    @Test
    public void menuMovesSelectsGoesBackAndExits() {
        // DOWN, DOWN, UP leaves the highlight on LEVELS at index 1. The left soft key then opens
        // that item, and the right soft key goes back to the main menu at index 0.
        press(DOWN, DOWN, UP);
        assertEquals(1, midlet.menuList.getSelected());
        press(LEFT_SOFT);
        assertEquals("LEVELS", midlet.menuList.title);
        assertEquals(0, midlet.menuList.getSelected());
        press(RIGHT_SOFT);
        assertEquals("MENU", midlet.menuList.title);
        assertEquals(0, midlet.menuList.getSelected());
        // The numeric keys do the same: 8 twice reaches index 2, INFO, and 5 opens it.
        press(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        assertEquals("INFO", midlet.menuList.title);
        press(RIGHT_SOFT);
        // Sent straight to the host without press(): no settle follows, and the test waits only
        // for the bridge to report another current MIDlet after Exit.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(RIGHT_SOFT);
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void newGameDealsLevelOneWithTheHandSorted() {
        startGame("NEW GAME");
        assertEquals((byte) 1, get("level"));
        assertEquals(26, cards("myCards").size());
        assertEquals(26, cards("opponentCards").size());
        List<Object> hand = copy("myCards");
        for (int i = 1; i < hand.size(); i++) {
            // The hand must be ordered by rank only, meaning the card number modulo 100; cards of
            // equal rank may come in any order.
            assertTrue(hand.toString(), rank(hand.get(i - 1)) <= rank(hand.get(i)));
        }
    }

    @Test
    public void aChosenLevelDealsItsExtraCards() {
        choose("LEVELS");
        assertEquals(Arrays.asList("LEVEL 1", "LEVEL 2", "LEVEL 3", "LEVEL 4", "LEVEL 5"), menuItems());
        startGame("LEVEL 3");
        assertEquals((byte) 3, get("level"));
        // Level 3 deals 26 + (3 − 1) × 4 = 34 cards to each side.
        assertEquals(34, cards("myCards").size());
        assertEquals(34, cards("opponentCards").size());
    }

    @Test
    public void infoShowsScrollableTextScreensThatReturnWithOk() {
        choose("INFO");
        choose("HIGH SCORE");
        TextScreen text = midlet.textScreen;
        waitFor(text);
        assertEquals("HIGH SCORE", text.title);
        // The last text line shows the stored high score, which is still "0" in a fresh record
        // store.
        assertEquals("0", text.data[text.nLines - 1].trim());
        press(LEFT_SOFT);
        assertEquals("INFO", midlet.menuList.title);
        choose("HELP");
        assertEquals(Arrays.asList("HOW TO PLAY", "RULES", "SCORING"), menuItems());
        choose("RULES");
        assertEquals("RULES", text.title);
        // More lines than fit on the screen are needed here, otherwise the scroll keys below would
        // have nothing to move.
        assertTrue(text.nLines > 10);
        press(DOWN, DOWN, UP);
        // posY follows the keys: 0 + 1 + 1 − 1 = 1.
        assertEquals(1, text.posY);
        press(LEFT_SOFT);
        assertEquals("HELP", midlet.menuList.title);
        // Back from HELP to INFO, whose highlight is on the first item again, so choose() can
        // count down to ABOUT US.
        press(RIGHT_SOFT);
        choose("ABOUT US");
        assertEquals("ABOUT US", text.title);
    }

    @Test
    public void settingsHighlightAndStoreTheChoice() {
        choose("SETTINGS");
        choose("SOUND");
        assertEquals(Arrays.asList("ON", "OFF"), menuItems());
        assertEquals(0, midlet.menuList.getSelected());
        // The SOUND menu opens on ON; choosing OFF writes "1" to record 3 and returns to SETTINGS.
        press(DOWN, SELECT);
        assertEquals("1", midlet.readStringRecord(3));
        assertEquals("SETTINGS", midlet.menuList.title);
        press(SELECT);
        assertEquals("SOUND", midlet.menuList.title);
        // Reopening SOUND highlights the stored choice, OFF at index 1, instead of the first item.
        assertEquals(1, midlet.menuList.getSelected());
        press(RIGHT_SOFT, DOWN, SELECT);
        assertEquals("VIBRATION", midlet.menuList.title);
        press(DOWN, SELECT);
        assertEquals("1", midlet.readStringRecord(4));
        // Changing vibration leaves the high score in record 2 untouched.
        assertEquals("0", midlet.readStringRecord(2));
        press(RIGHT_SOFT);
        assertTrue(midlet.soundOn);
        startGame("NEW GAME");
        // The stored sound choice takes effect only once a game starts.
        assertFalse(midlet.soundOn);
    }

    @Test
    public void yourTurnPicksAnnouncesPutsBackAndPlays() {
        startGame("NEW GAME");
        press(RIGHT, RIGHT, LEFT);
        // RIGHT, RIGHT, LEFT moves the hand cursor 0 → 1 → 2 → 1.
        assertEquals((byte) 1, get("selectedIndex"));
        Object card = cards("myCards").get(1);
        press(Canvas.KEY_NUM5, LEFT_SOFT);
        // Key 5 picks the card under the cursor and the left soft key picks another, so the picked
        // pile holds two cards with the first pick at its head.
        assertEquals(2, cards("selectedPile").size());
        assertEquals(card, cards("selectedPile").get(0));
        press(RIGHT_SOFT, DOWN, Canvas.KEY_NUM5);
        // The second entry of the right-soft options opens the rank chooser; its cursor moves 1 →
        // 2 → 3 → 2.
        assertTrue((Boolean) get("pilePickOpen"));
        press(DOWN, DOWN, UP);
        assertEquals((byte) 2, get("pickedRank"));
        press(RIGHT_SOFT);
        assertEquals(26, cards("myCards").size());
        // The right soft key in the chooser cancels it and puts both picked cards back, restoring
        // all 26.
        assertEquals(0, cards("selectedPile").size());

        press(LEFT);
        card = cards("myCards").get(0);
        press(Canvas.KEY_NUM5, RIGHT_SOFT, DOWN, Canvas.KEY_NUM5);
        announce(rank(card));
        assertEquals(25, cards("myCards").size());
        // Announcing the card's own rank plays it: the hand drops to 25, the card is first in the
        // doubt pile, and its rank becomes lastRank.
        assertEquals(Arrays.asList(card), copy("doubtPile").subList(0, 1));
        assertEquals((byte) rank(card), get("lastRank"));
    }

    @Test
    public void optionsShowAllPassAndDoubtTheLoserTakesThePile() {
        startGame("NEW GAME");
        press(RIGHT_SOFT, Canvas.KEY_NUM5);
        // The first option sets passChosen, and the next fire key clears it again.
        assertTrue((Boolean) get("passChosen"));
        press(Canvas.KEY_NUM5);
        assertFalse((Boolean) get("passChosen"));

        press(RIGHT_SOFT, DOWN, Canvas.KEY_NUM5);
        waitUntil(() -> (Boolean) get("mobileSpoke"));
        settle(); // the phone's turn ends within the paint that began it
        List<Object> played = copy("shownCards");
        byte announced = (Byte) get("askedRank");
        int pile = cards("doubtPile").size();
        int phoneHeld = cards("opponentCards").size();
        // Every card the phone shows came out of its 26-card hand.
        assertEquals(26, phoneHeld + played.size());
        press(Canvas.KEY_NUM5);
        assertTrue((Boolean) get("playerTurn"));

        press(RIGHT_SOFT, DOWN, DOWN, Canvas.KEY_NUM5);
        boolean honest = true;
        for (Object card : played) {
            // The phone's play counts as honest only if every shown card has the announced rank.
            honest &= rank(card) == announced;
        }
        waitUntil(() -> cards("doubtPile").isEmpty());
        // The loser of the doubt takes the pile. For example, with 3 cards in the pile an honest
        // phone leaves the player with 29, and a bluffing phone goes up by 3.
        assertEquals(honest ? 26 + pile : 26, cards("myCards").size());
        assertEquals(honest ? phoneHeld : phoneHeld + pile, cards("opponentCards").size());
        assertTrue((Boolean) get("showingCards"));

        press(Canvas.KEY_NUM5, RIGHT_SOFT, UP, Canvas.KEY_NUM5);
        // This final key sequence must leave the options menu closed.
        assertFalse((Boolean) get("menuOpen"));
    }

    @Test
    public void thePhoneDoubtsOrAnnouncesAfterYourPlay() {
        startGame("NEW GAME");
        Object card = cards("myCards").get(0);
        press(Canvas.KEY_NUM5, RIGHT_SOFT, DOWN, Canvas.KEY_NUM5);
        announce(rank(card));
        // each paint clears doubtShown before it sets it again: read it in the wait alone
        boolean[] doubted = new boolean[1];
        // The assignment records the flag at the moment the wait succeeds, so the branch below
        // tests that same reading.
        waitUntil(() -> (doubted[0] = (Boolean) get("doubtShown")) || (Boolean) get("mobileSpoke"));
        settle();
        if (doubted[0]) {
            // an honest card: the phone loses its doubt and takes the pile
            press(Canvas.KEY_NUM5);
            // The phone takes back the one card played, 26 + 1 = 27, and the pile is emptied.
            assertEquals(27, cards("opponentCards").size());
            assertTrue(cards("doubtPile").isEmpty());
        } else if ((Boolean) get("mobilePassed")) {
            assertEquals((byte) 0, get("askedRank"));
            assertEquals(26, cards("opponentCards").size());
        } else {
            List<Object> played = copy("shownCards");
            assertEquals((byte) played.size(), get("mobileCardCount"));
            assertEquals(26 - played.size(), cards("opponentCards").size());
            // The pile holds the player's one card plus everything the phone played on top of it.
            assertEquals(1 + played.size(), cards("doubtPile").size());
            // The test does not finish while the phone's play is still moving on screen.
            waitUntil(() -> !(Boolean) get("animating"));
        }
    }

    @Test
    public void levelOverScoresPausesAndDealsTheNextLevel() {
        startGame("NEW GAME");
        cards("opponentCards").removeAllElements();
        waitUntil(() -> game.leftCommand == game.nextCommand);
        assertTrue((Boolean) get("levelOver"));
        // Emptying the phone's hand ends the level and credits the phone with 5000, and the left
        // soft key turns into the next command.
        assertEquals(5000, BluffGameCanvas.mobileScore);
        assertEquals(0, BluffGameCanvas.yourScore);
        press(RIGHT_SOFT);
        // Leaving mid-level puts RESUME at the top of the main menu.
        assertEquals("RESUME", menuItems().get(0));
        startGame("RESUME");
        assertTrue((Boolean) get("levelOver"));
        press(LEFT_SOFT);
        assertEquals((byte) 2, get("level"));
        // The next command deals level 2, 26 + 4 = 30 cards each, and the phone keeps its 5000.
        assertEquals(30, cards("myCards").size());
        assertEquals(30, cards("opponentCards").size());
        assertEquals(5000, BluffGameCanvas.mobileScore);
        assertFalse((Boolean) get("levelOver"));
    }

    @Test
    public void gameOverStoresTheHighScoreAndEndsInTheMenu() {
        startGame("NEW GAME");
        BluffGameCanvas.yourScore = 10000;
        cards("myCards").removeAllElements();
        // each paint clears both soft keys before it sets Menu and Exit: read them in one wait
        waitUntil(() -> game.leftCommand == game.menuCommand && game.rightCommand == game.exitCommand);
        assertTrue((Boolean) get("gameOver"));
        // Winning the level adds 5000 to the 10000 set here, and reaching 15000 ends the game.
        assertEquals(15000, BluffGameCanvas.yourScore);
        press(LEFT_SOFT);
        waitFor(midlet.menuList);
        // each game-over paint rewrites records 2 and 5: read them once the game has stopped painting
        waitUntil(() -> !game.visible);
        assertEquals("15000", midlet.readStringRecord(2));
        // Game over clears record 5 back to one zero byte, so the menu offers NEW GAME instead of
        // RESUME.
        assertArrayEquals(new byte[1], midlet.readRecord(5));
        assertEquals("NEW GAME", menuItems().get(0));
    }

    @Test
    public void pauseAndResumeBringBackTheSameGame() {
        startGame("LEVELS", "LEVEL 5");
        press(RIGHT, Canvas.KEY_NUM5);
        List<List<Object>> before = Arrays.asList(copy("myCards"), copy("opponentCards"), copy("selectedPile"));
        // After picking one card at level 5, the fourth option saves the game and goes to the
        // menu.
        press(RIGHT_SOFT, DOWN, DOWN, DOWN, Canvas.KEY_NUM5);
        waitFor(midlet.menuList);
        assertTrue(midlet.readRecord(5).length > 1);
        // the host pausing and restarting the MIDlet while the menu shows leaves the menu there
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        hostStarts();
        settle();
        // Pausing and restarting the MIDlet while the menu is up keeps the menu current and does
        // not restart the game.
        assertSame(midlet.menuList, midlet.display.getCurrent());
        startGame("RESUME");
        assertEquals(before, Arrays.asList(copy("myCards"), copy("opponentCards"), copy("selectedPile")));
        assertEquals((byte) 5, get("level"));
        assertEquals(5, midlet.level);
        // The resumed game's menu opens on its first entry.
        assertEquals((byte) 0, get("menuIndex"));

        // the host pausing and restarting the MIDlet: the hands that the save empties end no level
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        assertTrue(midlet.paused);
        waitUntil(() -> !game.visible);
        assertTrue(midlet.readRecord(5).length > 1);
        // Record 2 still holds "0": the hands emptied by saving did not count as a level won.
        assertEquals("0", midlet.readStringRecord(2));
        hostStarts();
        // Restarting the MIDlet after a pause mid-game goes through the loading screen back to the
        // same hands.
        waitFor(midlet.loadingScreen);
        waitFor(game);
        assertEquals(before, Arrays.asList(copy("myCards"), copy("opponentCards"), copy("selectedPile")));
        assertEquals((byte) 5, get("level"));
        assertEquals(5, midlet.level);
    }

    /**
     * startApp can throw a checked exception; it is rethrown as a failure so callers need no try.
     */
    private void hostStarts() {
        try {
            MIDletBridge.getMIDletAccess(midlet).startApp();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theEndTunePlaysOnlyWhileSoundIsOn() {
        choose("SETTINGS");
        choose("SOUND");
        // Sets sound to OFF, then returns to the main menu.
        press(DOWN, SELECT, RIGHT_SOFT);
        startGame("NEW GAME");
        cards("opponentCards").removeAllElements();
        waitUntil(() -> game.scoreSaved);
        settle();
        // With sound off, the end tune is not playing even after the score is saved and pending
        // events have run.
        assertFalse(midlet.endMusic.getState() == Player.STARTED);
        press(RIGHT_SOFT);
        waitFor(midlet.menuList);
        choose("SETTINGS");
        choose("SOUND");
        // UP moves back to ON before selecting it.
        press(UP, SELECT, RIGHT_SOFT);
        startGame("NEW GAME");
        cards("opponentCards").removeAllElements();
        waitUntil(() -> midlet.endMusic.getState() == Player.STARTED);
    }
}
