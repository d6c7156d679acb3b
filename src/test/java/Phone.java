/*
 * Runs Main in MicroEmulator's headless host, which the first launch starts and later launches
 * reuse by re-initialising the MIDlet. Key presses and paints go by reflection to whichever canvas
 * Display currently shows, and each paint draws on a new 128×128 image. waitFor polls a condition
 * every 5 ms for up to 10 s, because canvases change on their own threads. open and back walk the
 * menu as a new store orders it.
 */
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Test helper: runs Main on MicroEmulator's headless host, presses keys on the shown canvas with
 * ScreenConfig profile 0's codes and paints it, as the phone's screen would after each key.
 */
public class Phone {
    /**
     * Negative key codes for the soft keys and arrows. Digits and '*' and '#' are passed as their
     * char codes.
     */
    static final int SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    /**
     * The record store that holds the per-tool use counts.
     */
    static final String STORE = "Tools8";

    final Main main;

    Phone(Main main) {
        this.main = main;
    }

    /** Starts a new Main; the first call starts the host. */
    static Main launch(boolean keepStore) {
        final Object old = MIDletBridge.getCurrentMIDlet();
        // Sets the old Main's exitRequested, so its tool thread can end before the next Main
        // starts.
        if (old instanceof Main && ((Main) old).gameCanvas != null) {
            ((Main) old).gameCanvas.exitRequested = true;
        }
        if (MIDletBridge.getMicroEmulator() == null) {
            // The in-memory record store keeps the stores inside this JVM. Main is named as the
            // MIDlet to run.
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
        } else {
            if (!keepStore) {
                // Deleting the stores gives the next Main empty use counts.
                MIDletBridge.getRecordStoreManager().deleteStores();
            }
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        // Waits until the current MIDlet is a Main other than the one found before, so the old
        // Main is never returned.
        waitFor("a new Main", () -> MIDletBridge.getCurrentMIDlet() instanceof Main && MIDletBridge.getCurrentMIDlet() != old);
        return (Main) MIDletBridge.getCurrentMIDlet();
    }

    /** A new Main at its menu, the marks skipped by a key; keepStore keeps the use counts. */
    static Phone atMenu(boolean keepStore) {
        final Phone phone = new Phone(launch(keepStore));
        // Either field may be set first, so either one ends the wait.
        waitFor("the splash", () -> phone.main.splash != null || phone.main.boardCanvas != null);
        SplashCanvas splash = phone.main.splash;
        if (splash != null) {
            // Any key skips the marks, and '5' is passed as its char code.
            call(splash, "keyPressed", int.class, '5');
        }
        phone.waitShown(() -> phone.main.boardCanvas);
        return phone;
    }

    static Phone atMenu() {
        return atMenu(false);
    }

    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    Displayable shown() {
        return Display.getDisplay(main).getCurrent();
    }

    void waitShown(Supplier<Displayable> screen) {
        // The supplier is read again on each poll, since the field it reads may be assigned later.
        // The null check keeps a null screen from counting as shown.
        waitFor("screen " + screen.get(), () -> screen.get() != null && shown() == screen.get());
        // Paints once on arrival, so fields set during paint are current.
        paint();
    }

    void paint() {
        paint((Canvas) shown());
    }

    /** Canvas.paint and keyPressed are protected, so they are called as the host calls them. */
    static void call(Canvas canvas, String method, Class<?> type, Object argument) {
        try {
            // The method is looked up on Canvas, where it is declared; invoke then runs the
            // subclass's override.
            Method called = Canvas.class.getDeclaredMethod(method, type);
            called.setAccessible(true);
            called.invoke(canvas, argument);
        } catch (InvocationTargetException e) {
            // Unwraps the canvas's own exception so it is the one that fails the test.
            throw new AssertionError(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    void paint(Canvas canvas) {
        call(canvas, "paint", Graphics.class, Image.createImage(128, 128).getGraphics());
    }

    Phone key(int... codes) {
        for (int code : codes) {
            // Each key goes to whatever is shown at that moment. After a key that changes screen,
            // the next key reaches the new screen.
            call((Canvas) shown(), "keyPressed", int.class, code);
            paint();
        }
        return this;
    }

    /** From the menu of a new store, where position equals tool id, opens that tool. */
    ToolboxCanvas open(int position) {
        // LEFT puts the selection on position 0 of the first page; RIGHT jumps to position 4, and
        // DOWNs add position % 4. For example, 6 is LEFT, RIGHT, then two DOWNs.
        key(LEFT);
        if (position > 3) {
            key(RIGHT);
        }
        for (int i = position % 4; i > 0; i--) {
            key(DOWN);
        }
        key(SOFT_LEFT);
        waitShown(() -> main.gameCanvas);
        return main.gameCanvas;
    }

    /** Left soft key in a tool, back to the menu. */
    Phone back() {
        key(SOFT_LEFT);
        waitShown(() -> main.boardCanvas);
        return this;
    }
}
