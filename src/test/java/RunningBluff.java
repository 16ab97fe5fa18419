/*
 * Gives each test a fresh Bluff running in MicroEmulator's headless host and helpers to drive it.
 * Keys go in through the host's display access, each followed by settle() so assertions see the
 * handled result. waitUntil and waitFor poll the screen or a condition with a time limit. get, set
 * and cards reach BluffGameCanvas fields by name through reflection, and rank reads a card's last
 * two digits. After each test the game is taken off the screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts Bluff in MicroEmulator's headless phone (in-memory record store) as
 * the host starts it, and presses its keys through the host's event queue.
 */
public abstract class RunningBluff {

    /**
     * Key codes passed to keyPressed; MenuList treats -6 and -7 as its soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    MainClass midlet;
    BluffGameCanvas game;

    @Before
    public final void startMidlet() {
        // The system class loader loads MainClass, so the cast below and the tests' static score
        // fields refer to the same classes as the running MIDlet.
        Headless.main(new String[] {"--appclassloader", "system", "MainClass"});
        midlet = (MainClass) MIDletBridge.getCurrentMIDlet();
        game = midlet.gameScreen;
        waitFor(midlet.menuList);
    }

    @After
    public final void hideGame() {
        // a game left on screen would keep painting into the next test's phone
        if (midlet.display.getCurrent() == game) {
            midlet.display.setCurrent(midlet.menuList);
            // Waits until the game has been hidden, not just replaced.
            waitUntil(() -> !game.visible);
        }
    }

    final void press(int... keys) {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
            settle();
        }
    }

    /** Waits until the phone has handled every event queued so far. */
    final void settle() {
        CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events already queued, so the latch opens only once they are
        // handled; after 5 seconds the test fails.
        midlet.display.callSerially(done::countDown);
        try {
            assertTrue(done.await(5, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            fail();
        }
    }

    final void waitUntil(BooleanSupplier condition) {
        // Polls every 20 ms and fails after 12 seconds.
        long end = System.currentTimeMillis() + 12000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            sleep(20);
        }
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            fail();
        }
    }

    final void waitFor(Displayable screen) {
        waitUntil(() -> midlet.display.getCurrent() == screen);
        // Also handles the events queued by the switch itself before returning.
        settle();
    }

    final List<String> menuItems() {
        // A copy, so later menu changes do not alter what the test holds.
        return new ArrayList<String>(midlet.menuList.items);
    }

    /** Moves the highlight down from the first item to the named one and selects it. */
    final void choose(String item) {
        int index = menuItems().indexOf(item);
        assertTrue(item, index >= 0);
        // Counting DOWN presses from the top is valid only while the highlight is on the first
        // item.
        assertEquals(0, midlet.menuList.getSelected());
        for (int i = 0; i < index; i++) {
            press(DOWN);
        }
        press(SELECT);
    }

    final void startGame(String... menuPath) {
        for (String item : menuPath) {
            choose(item);
        }
        // Every game start passes through the loading screen before the game becomes current and
        // visible.
        waitFor(midlet.loadingScreen);
        waitFor(game);
        waitUntil(() -> game.visible);
    }

    /** In the rank chooser: moves down to the rank, then plays the picked cards. */
    final void announce(int rank) {
        // Presses DOWN at most 13 times, stopping as soon as pickedRank equals the rank, compared
        // as a Byte.
        for (int i = 0; i < 13 && !get("pickedRank").equals((byte) rank); i++) {
            press(DOWN);
        }
        press(Canvas.KEY_NUM5);
    }

    final Object get(String field) {
        try {
            // getDeclaredField finds only fields declared on BluffGameCanvas itself, not inherited
            // ones.
            Field f = BluffGameCanvas.class.getDeclaredField(field);
            f.setAccessible(true);
            return f.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    final void set(String field, Object value) {
        try {
            Field f = BluffGameCanvas.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(game, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    final Vector<Object> cards(String field) {
        return (Vector<Object>) get(field);
    }

    final List<Object> copy(String field) {
        return new ArrayList<Object>(cards(field));
    }

    static int rank(Object card) {
        // For example, "413" has rank 13.
        return Integer.parseInt(card.toString()) % 100;
    }
}
