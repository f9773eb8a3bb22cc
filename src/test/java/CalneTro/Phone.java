package CalneTro;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;

import unnamed.GameCanvas;
import unnamed.MenuCanvas;

/** The MIDlet in MicroEmulator without a window, driven by the keys a player presses. */
public final class Phone {

    /**
     * Codes passed to keyPressed as the device would send them; KEY_0 is the key that leaves a
     * game for the menu.
     */
    public static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, KEY_0 = Canvas.KEY_NUM0;
    /** Flat colours of the placeholder art. */
    public static final int SPLASH = 0xFF8000, BACKDROP = 0x301040, BANNER = 0x103020, BUTTON = 0xFFD000,
            RED_FONT = 0xFF3030, RED_FONT2 = 0xFF9090, BLUE_FONT = 0x4080FF, BLUE_FONT2 = 0x90C8FF,
            WIN = 0xC0A030, GAME_OVER = 0x400000;

    /**
     * Built once per JVM and kept, so later restarts reuse it along with its in-memory record
     * store.
     */
    private static Common emulator;
    /** The first frames painted since watch(), and the last one. */
    private static final Vector frames = new Vector();
    /**
     * Written on the emulator's painting thread; read after sync() so it holds the paints of
     * events already sent.
     */
    private static Image last;

    /** Starts the MIDlet, or starts it again, as the phone does: the in-memory record store stays. */
    public static void restart() throws Exception {
        // Only the first call builds the emulator; later calls only start the MIDlet again.
        if (emulator == null) {
            // Headless keeps its Common in a private field, so reflection takes it from there.
            Field f = Headless.class.getDeclaredField("emulator");
            f.setAccessible(true);
            emulator = (Common) f.get(new Headless());
            // "--rms memory" keeps records only in memory, so they last as long as the JVM.
            // "--usesystemclassloader" loads the MIDlet with the tests' own loader, so the casts
            // to Halloween in midlet() hold.
            emulator.initParams(new ArrayList(Arrays.asList(new String[] {
                    "--rms", "memory", "--usesystemclassloader", "CalneTro.Halloween" })),
                    new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                    J2SEDevice.class);
            // The display component is also reached through a private field.
            f = Common.class.getDeclaredField("emulatorContext");
            f.setAccessible(true);
            ((EmulatorContext) f.get(emulator)).getDisplayComponent().addDisplayRepaintListener(new DisplayRepaintListener() {
                public void repaintInvoked(MutableImage frame) {
                    last = frame;
                    // At most 300 frames are kept, so a long test does not hold every image; later
                    // paints only replace last.
                    if (frames.size() < 300) {
                        frames.addElement(frame);
                    }
                }
            });
        }
        emulator.initMIDlet(true); // returns once startApp has shown the menu
    }

    public static Halloween midlet() throws Exception {
        // Starts the MIDlet when none, or some other one, is current.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof Halloween)) {
            restart();
        }
        return (Halloween) MIDletBridge.getCurrentMIDlet();
    }

    public static Displayable current() throws Exception {
        return Display.getDisplay(midlet()).getCurrent();
    }

    public static MenuCanvas menu() throws Exception {
        return midlet().menu;
    }

    /** The game canvas while it is showing. */
    public static GameCanvas game() throws Exception {
        // Throws ClassCastException when the game canvas is not showing.
        return (GameCanvas) current();
    }

    private static DisplayAccess display() throws Exception {
        return MIDletBridge.getMIDletAccess(midlet()).getDisplayAccess();
    }

    /** Waits until the phone has handled every event put before, and what they asked to paint. */
    public static void sync() throws Exception {
        // Two rounds: the first runs after the events queued before, the second after whatever
        // those events queued in turn.
        for (int i = 0; i < 2; i++) {
            final Object done = new Object();
            // The lock is taken before callSerially, so run() cannot notify until wait() has
            // released it, and the notify is never lost.
            synchronized (done) {
                Display.getDisplay(midlet()).callSerially(new Runnable() {
                    public void run() {
                        synchronized (done) {
                            done.notify();
                        }
                    }
                });
                // At most 2 s per round; a timeout returns quietly, so sync never fails.
                done.wait(2000);
            }
        }
    }

    /** Presses and releases a key, and waits until the phone has handled it. */
    public static void press(int keyCode) throws Exception {
        // display() is looked up on every call because midlet() may start the MIDlet again.
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        sync();
    }

    /** Holds a key down for half a second. */
    public static void hold(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        Thread.sleep(500);
        display().keyReleased(keyCode);
        sync();
    }

    /**
     * Zero or a negative count presses nothing.
     */
    public static void press(int keyCode, int times) throws Exception {
        for (int i = 0; i < times; i++) {
            press(keyCode);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Waits up to the given time for the condition; false if it never held. */
    public static boolean waitFor(long millis, Condition c) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!c.holds()) {
            // The condition is always checked at least once, even with millis 0.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Polls every 20 ms.
            Thread.sleep(20);
        }
        return true;
    }

    /**
     * Waits up to 3 s for the menu with the given state; state 1 is the main menu.
     */
    public static boolean menuState(final int state) throws Exception {
        return waitFor(3000, new Condition() {
            public boolean holds() throws Exception {
                return current() instanceof MenuCanvas && menu().state == state;
            }
        });
    }

    public static boolean playing() throws Exception {
        return waitFor(3000, new Condition() {
            public boolean holds() throws Exception {
                return current() instanceof GameCanvas;
            }
        });
    }

    /** Brings the MIDlet to its main menu, from whatever it shows. */
    public static void toMenu() throws Exception {
        // Gives up after 300 rounds. Each round is one key press with its sync, or a 50 ms sleep.
        for (int i = 0; i < 300; i++) {
            Displayable d = current();
            if (d instanceof MenuCanvas && menu().state == 1) {
                return;
            }
            // During the death scene it waits instead of pressing KEY_0.
            if (d instanceof GameCanvas && !((GameCanvas) d).world.showingDeath) {
                press(KEY_0);
            } else if (d instanceof MenuCanvas && menu().state != 4) {
                press(FIRE);
            } else {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("the menu never came back");
    }

    /** Forgets the frames painted so far. */
    public static void watch() {
        // last is kept, so frame() still works after this.
        frames.removeAllElements();
    }

    /** The last frame the phone painted. */
    public static Image frame() throws Exception {
        // Syncs first, so the frame includes what the events already sent asked to paint.
        sync();
        return last;
    }

    /** Whether a frame painted since watch() had the colour on the line y. */
    public static boolean painted(int y, int colour) {
        // toArray copies under the Vector's lock, so the painting thread can keep adding frames
        // while this loops.
        Object[] all = frames.toArray();
        for (int i = 0; i < all.length; i++) {
            if (shows((Image) all[i], y, colour)) {
                return true;
            }
        }
        return false;
    }

    public static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Alpha is dropped, so colours compare as 0xRRGGBB.
        return rgb[0] & 0xFFFFFF;
    }

    /** The colours along a line of the screen, pixel by pixel. */
    public static String line(Image img, int y) {
        StringBuffer s = new StringBuffer();
        // Reads 176 pixels, the screen width; img must be at least that wide.
        for (int x = 0; x < 176; x++) {
            // ORing in 0x1000000 gives every colour seven hex digits, e.g. 0x003030 becomes
            // "1003030". Without it, "3030" would also match inside "ff3030".
            s.append(' ').append(Integer.toHexString(0x1000000 | pixel(img, x, y)));
        }
        return s.toString();
    }

    public static boolean shows(Image img, int y, int colour) {
        return line(img, y).indexOf(Integer.toHexString(0x1000000 | colour)) >= 0;
    }

    /** Menu row 0 is "continue", rows 1 to 7 the items; the selected one is drawn over the button. */
    public static int selectedRow() throws Exception {
        Image img = frame();
        for (int row = 0; row <= 7; row++) {
            // Row r is tested on the line y = 68 + 20r, from 68 for row 0 to 208 for row 7. The
            // first row that shows the button colour wins, and -1 means none did.
            if (shows(img, 68 + 20 * row, BUTTON)) {
                return row;
            }
        }
        return -1;
    }

    /** Moves the menu's selection to a row with up and down. */
    public static void select(int row) throws Exception {
        // With no row found, now is -1 and DOWN is pressed row + 1 times.
        int now = selectedRow();
        press(now < row ? DOWN : UP, Math.abs(row - now));
    }
}
