/*
 * Runs one test per job of the game through the MIDlet as the emulator runs it, using the Phone
 * helpers to press keys, wait for menu states and read painted frames. Each test starts from the
 * main menu through toMenu, and tests run in name order, so the static GameConfig values and the
 * in-memory record store left behind by one test carry into the next. The checks read the game's
 * own fields (world, player, ghosts, level tiles) and pixel colours at fixed screen lines, where
 * each menu row sits at y = 68 + 20 × row.
 */
package CalneTro;

import static CalneTro.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import unnamed.MenuCanvas;
import unnamed.GameCanvas;
import unnamed.GameConfig;
import unnamed.GameWorld;
import unnamed.GridPosition;
import unnamed.SplashScreen;

/** One test a job of JOBS.md, through the MIDlet as MicroEmulator runs it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

    /**
     * This is the maze wall colour, which job09 looks for on the top row of walls.
     */
    private static final int WALL = 0x2020C0;

    @Before
    public void atTheMenu() throws Exception {
        // Whatever screen the previous test ended on, this brings the MIDlet back to the main menu
        // before each test.
        toMenu();
    }

    private static GameWorld newGame() throws Exception {
        // Row 1 is New game. The first FIRE shows the banner (menu state 3), and the second FIRE
        // starts play; the returned world is the one the game canvas is running.
        select(1);
        press(FIRE);
        assertTrue("banner", menuState(3));
        press(FIRE);
        assertTrue(playing());
        return game().world;
    }

    /** Waits until the game's own thread has gone through the stage's end, as a player's pause gives it time to. */
    private static void settled(final GameCanvas canvas) throws Exception {
        assertTrue(waitFor(2000, new Condition() {
            public boolean holds() {
                // Both flags must be back to false, which shows the game thread has finished
                // handling the stage end.
                return !canvas.stageCleared && !canvas.exitRequested;
            }
        }));
    }

    private static boolean text(Image img, int y) {
        // Text may be drawn in either of the two blue shades, so a line counts as text if it holds
        // either one.
        return shows(img, y, BLUE_FONT) || shows(img, y, BLUE_FONT2);
    }

    private static boolean paintedText(int y) {
        // Unlike text, this looks through every frame captured since watch(), so it catches text
        // that was shown only briefly.
        return painted(y, BLUE_FONT) || painted(y, BLUE_FONT2);
    }

    /** Which lines of the scroller's window have text on them. */
    private static String textLines() throws Exception {
        Image img = frame();
        StringBuffer s = new StringBuffer();
        for (int y = 60; y < 200; y++) {
            s.append(text(img, y) ? '1' : '0');
        }
        return s.toString();
    }

    private static void scrollsByItself() throws Exception {
        // The first wait lets the window settle; two snapshots half a second apart must then
        // differ.
        Thread.sleep(1500);
        String lines = textLines();
        Thread.sleep(500);
        assertFalse("scrolls", lines.equals(textLines()));
    }

    /** Leaves one dot, just ahead of the pacboy, so the stage ends at once. */
    private static void oneDotLeft(GameWorld world) {
        int[][] tiles = world.level.tiles;
        for (int r = 0; r < tiles.length; r++) {
            for (int c = 0; c < tiles[r].length; c++) {
                // Dots (0) and pills (2) become empty (3), so the only dot left is the one placed
                // below.
                if (tiles[r][c] == 0 || tiles[r][c] == 2) {
                    tiles[r][c] = 3;
                }
            }
        }
        // This assumes the player is on row 15. A player at column 24 px is on tile 2, so the dot
        // goes on tile 3, right next to it.
        tiles[15][world.player.actor.column / 12 + 1] = 0;
        // With one dot left to eat, eating the placed dot reaches dotCount.
        world.player.dotsEaten = world.level.dotCount - 1;
    }

    private static int eaten(GameWorld world) {
        // Every map has four 'g' cells stored as 3, so a freshly loaded level counts 0. The fixed
        // bounds of 17 rows and 14 columns match the map size.
        int n = -4; // the ghosts' homes start empty
        for (int r = 0; r < 17; r++) {
            for (int c = 0; c < 14; c++) {
                n += world.level.tiles[r][c] == 3 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void job01StartShowsSplashThenMenu() throws Exception {
        final Object old = midlet();
        final Object[] splash = new Object[1];
        // Both times are taken on the same watcher thread, so their difference measures how long
        // the splash stayed up.
        final long[] shown = new long[2]; // when the splash, then the menu, came on the new MIDlet's screen
        Thread watcher = new Thread() {
            public void run() {
                // This polls every 10 ms, up to 600 times, and stops once the menu has followed a
                // splash.
                for (int i = 0; i < 600 && shown[1] == 0; i++) {
                    MIDlet m = MIDletBridge.getCurrentMIDlet();
                    // The MIDlet from before the restart is skipped, so only screens of the new
                    // instance are timed.
                    DisplayAccess access = m == old ? null : MIDletBridge.getMIDletAccess(m).getDisplayAccess();
                    Displayable d = access == null ? null : access.getCurrent(); // no Display made here
                    if (d instanceof SplashScreen && shown[0] == 0) {
                        splash[0] = d;
                        shown[0] = System.currentTimeMillis();
                    } else if (d instanceof MenuCanvas && shown[0] != 0) {
                        shown[1] = System.currentTimeMillis();
                    }
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        watcher.start();
        restart();
        watcher.join();
        assertNotNull("splash", splash[0]);
        // The splash must stay between 2.5 and 4 seconds.
        assertTrue("about 3 s", shown[1] - shown[0] > 2500 && shown[1] - shown[0] < 4000);
        Image img = Image.createImage(176, 220);
        ((SplashScreen) splash[0]).paint(img.getGraphics());
        // The splash is painted into an off-screen 176x220 image, and its centre pixel must be the
        // splash colour.
        assertEquals("/Pas2.png", SPLASH, pixel(img, 88, 110));
        assertTrue(menuState(1));
        assertTrue(waitFor(2000, new Condition() {
            public boolean holds() throws Exception {
                return pixel(frame(), 2, 2) == BACKDROP;
            }
        }));
        Image menu = frame();
        assertEquals(1, selectedRow());
        // The selected row 1 is drawn in red and must not also show blue text.
        assertTrue(shows(menu, 88, RED_FONT) || shows(menu, 88, RED_FONT2));
        assertFalse(text(menu, 88));
        for (int row = 2; row <= 7; row++) {
            // Rows 2 to 7 sit at y = 108, 128 and so on up to 208.
            assertTrue("item " + row, text(menu, 68 + 20 * row));
        }
        assertFalse("no continue", text(menu, 68));
        assertEquals("BDSTORES", midlet().recordStore.getName());
    }

    @Test
    public void job02MenuMovesAndContinueOnlyAfterLeavingAGame() throws Exception {
        select(1);
        press(DOWN, 2);
        assertEquals(3, selectedRow());
        press(UP);
        assertEquals(2, selectedRow());
        // The selection stops at row 7 going down.
        press(DOWN, 9);
        assertEquals(7, selectedRow());
        // Going up, it stops at row 1 while there is no Continue entry.
        press(UP, 9);
        assertEquals("no continue before a game", 1, selectedRow());

        newGame();
        // KEY_0 leaves a running game, which adds Continue as row 0 and selects it.
        press(KEY_0);
        assertTrue(menuState(1));
        assertEquals("continue", 0, selectedRow());
    }

    @Test
    public void job03NewGameShowsBannerThenPlaysTheChosenLevel() throws Exception {
        select(1);
        press(FIRE);
        assertTrue(menuState(3));
        Image banner = frame();
        assertEquals(BANNER, pixel(banner, 2, 2));
        assertTrue("level N", text(banner, 103));
        assertTrue("score S", text(banner, 118));
        assertTrue("press fire key", text(banner, 178));
        press(FIRE);
        assertTrue(playing());
        GameWorld world = game().world;
        assertEquals(GameConfig.currentLevel, world.stage);
        assertEquals(3, world.player.lives);
        Thread.sleep(300);
        // After 300 ms the player must have left tile 1 (12 px) but not passed tile 5 (60 px).
        assertTrue("walking pace", world.player.actor.column > 12 && world.player.actor.column < 60);
    }

    @Test
    public void job04PlaySteersEatsAndPowerPillFrightens() throws Exception {
        final GameWorld world = newGame();
        // a new game's thread may take the first dot before the banner sets the score to 0
        final int unscored = 10 * eaten(world) - world.player.score;
        press('2');
        assertTrue("up from row 15", waitFor(2000, new Condition() {
            public boolean holds() {
                // 180 px is row 15 × 12, so a row above it while heading up means the turn was
                // taken.
                return world.player.actor.row < 180 && world.player.actor.direction == Canvas.UP;
            }
        }));
        press(LEFT);
        assertTrue("the power pill at row 14, column 1", waitFor(2000, new Condition() {
            public boolean holds() {
                // Ghost state 2 is the frightened state that the pill at row 14, column 1 must
                // trigger.
                return world.ghosts[3].state == 2;
            }
        }));
        assertEquals(3, world.level.tiles[14][1]);
        assertTrue("10 a dot, none for the pill", waitFor(1000, new Condition() {
            public boolean holds() {
                // eaten counts the pill's cell too, so one is taken off before scoring 10 a dot.
                return world.player.score == 10 * (eaten(world) - 1) - unscored;
            }
        }));
        for (int i = 0; i < 4; i++) {
            assertEquals("frightened", 2, world.ghosts[i].state);
        }
    }

    @Test
    public void job05DeathCostsALifeAndSendsGhostsHome() throws Exception {
        final GameWorld world = newGame();
        assertTrue("stopped at the wall", waitFor(3000, new Condition() {
            public boolean holds() {
                // On level 1, row 15 has walls at columns 6 and 7, so an empty tile at column 5
                // shows the player reached the wall.
                return world.level.tiles[15][5] == 3;
            }
        }));
        world.player.score = 400;
        watch();
        assertTrue(waitFor(2000, new Condition() {
            public boolean holds() {
                if (world.player.lives == 3) {
                    // The ghost is moved onto the player on each poll until a life is lost, so the
                    // collision happens whatever the ghost would do.
                    world.ghosts[0].sprite.column = world.player.actor.column;
                    world.ghosts[0].sprite.row = world.player.actor.row;
                }
                return world.showingDeath;
            }
        }));
        assertEquals(2, world.player.lives);
        // The score drops from 400 to 250, so a death costs 150 points here.
        assertEquals(250, world.player.score);
        GridPosition[] homes = world.level.getSpawnPoints();
        for (int i = 0; i < 4; i++) {
            // Every ghost is back on its home, at home column and row × 12 px.
            assertEquals(homes[i].column * 12, world.ghosts[i].sprite.column);
            assertEquals(homes[i].row * 12, world.ghosts[i].sprite.row);
        }
        assertTrue(waitFor(3000, new Condition() {
            public boolean holds() {
                return !world.showingDeath;
            }
        }));
        // The life text must appear at some point in the frames since watch().
        assertTrue("life N", paintedText(6));
        assertTrue(playing());
    }

    @Test
    public void job06StageClearedGoesToNextStageAndSavesRecord() throws Exception {
        GameWorld world = newGame();
        GameCanvas canvas = game();
        int stage = world.stage;
        int best = midlet().readRecordInt(midlet().recordStore, 2);
        // The score is set 500 above the record, so clearing the stage must save a new record.
        world.player.score = GameConfig.recordScore + 500;
        watch();
        oneDotLeft(world);
        assertTrue(menuState(3));
        settled(canvas);
        assertEquals(stage + 1, world.stage);
        assertTrue("record", paintedText(73));
        assertEquals(world.player.score, midlet().readRecordInt(midlet().recordStore, 1));
        // The best level stored is the larger of the old best and the next stage.
        assertEquals(Math.max(best, stage + 1), midlet().readRecordInt(midlet().recordStore, 2));
        assertEquals(0, world.player.dotsEaten);
        // The next stage is loaded with all its dots, so only the four homes are empty.
        assertEquals("all its dots", 0, eaten(world));
        press(FIRE);
        assertTrue(playing());
    }

    @Test
    public void job07ClearingStageTenWins() throws Exception {
        GameWorld world = newGame();
        GameCanvas canvas = game();
        // The stage is forced to 10 so that clearing it takes the win path rather than moving to a
        // next stage.
        world.stage = 10;
        oneDotLeft(world);
        assertTrue(menuState(5));
        settled(canvas);
        assertEquals(WIN, pixel(frame(), 2, 2));
        assertEquals(10, world.stage);
        press(FIRE);
        assertTrue(menuState(1));
        world = newGame();
        oneDotLeft(world);
        assertTrue("a new game goes on after a win", menuState(3));
        // After a win, a new game starts from GameConfig.currentLevel and still advances a stage
        // on clearing.
        assertEquals(GameConfig.currentLevel + 1, world.stage);
    }

    @Test
    public void job08LosingTheLastLifeIsGameOver() throws Exception {
        GameWorld world = newGame();
        GameCanvas canvas = game();
        // With lives set to 0, the game goes to state 5 without a collision.
        world.player.lives = 0;
        assertTrue(menuState(5));
        settled(canvas);
        assertEquals(GAME_OVER, pixel(frame(), 2, 2));
        press(FIRE);
        assertTrue(menuState(1));
        // After game over, Continue is gone, so the selection is back on row 1.
        assertEquals("no continue", 1, selectedRow());
    }

    @Test
    public void job09PauseAndContinueTheSameGame() throws Exception {
        GameWorld world = newGame();
        // This lets the player walk first, so the position saved by the pause is past tile 1.
        Thread.sleep(400);
        press(KEY_0);
        assertTrue(menuState(1));
        assertEquals(0, selectedRow());
        int x = world.player.actor.column, score = world.player.score;
        Thread.sleep(200);
        // 200 ms later the player has not moved, so the game is stopped while the menu shows.
        assertEquals("paused", x, world.player.actor.column);
        watch();
        press(FIRE);
        assertTrue(playing());
        assertSame(world, game().world);
        // The same world resumes from where it stood, neither reset to the start nor losing score.
        assertTrue("where it stood", world.player.actor.column >= x && world.player.score >= score && x > 12);
        assertTrue("maze drawn whole", waitFor(1000, new Condition() {
            public boolean holds() {
                // y 2 lies in the top row of walls, so wall colour there means the whole maze was
                // painted again.
                return painted(2, WALL);
            }
        }));
    }

    @Test
    public void job10ScoreShowsTheRecordThatSurvivesARestart() throws Exception {
        // Values saved in the in-memory record store survive restart, which reads them back into
        // the cleared GameConfig fields.
        midlet().saveRecord(midlet().recordStore, 1234, 0);
        midlet().saveRecord(midlet().recordStore, 4, 1);
        GameConfig.recordScore = 0;
        GameConfig.bestLevel = 1;
        restart();
        toMenu();
        assertEquals(1234, GameConfig.recordScore);
        assertEquals(4, GameConfig.bestLevel);
        select(2);
        press(FIRE);
        assertTrue(menuState(2));
        Image score = frame();
        assertEquals(BANNER, pixel(score, 2, 2));
        assertTrue("record N", text(score, 103));
        press(FIRE);
        assertTrue(menuState(1));
    }

    @Test
    public void job11LevelPicksBetweenOneAndTheBest() throws Exception {
        GameConfig.bestLevel = 2;
        GameConfig.currentLevel = 1;
        select(3);
        // LEFT at level 1 stays at 1, the lowest level.
        press(LEFT);
        assertEquals(1, GameConfig.currentLevel);
        press(RIGHT);
        assertEquals(2, GameConfig.currentLevel);
        press(RIGHT);
        // Going past bestLevel shows state 6 and leaves the level unchanged.
        assertTrue("not available", menuState(6));
        assertEquals(2, GameConfig.currentLevel);
        press(FIRE);
        assertTrue(menuState(1));
        assertEquals(2, newGame().stage);
        toMenu();
        select(3);
        press(LEFT);
        // LEFT also leaves currentLevel at 1 for the tests after this one.
        assertEquals(1, GameConfig.currentLevel);
    }

    @Test
    public void job12SoundTurnsOnAndOff() throws Exception {
        select(4);
        press(RIGHT);
        assertTrue(GameConfig.musicEnabled);
        String on = line(frame(), 148);
        press(LEFT);
        assertFalse(GameConfig.musicEnabled);
        assertFalse("sound on / off", on.equals(line(frame(), 148)));
    }

    @Test
    public void job13HelpScrollsAndUpDownMoveIt() throws Exception {
        select(5);
        press(FIRE);
        assertTrue(menuState(11));
        assertEquals(BANNER, pixel(frame(), 2, 100));
        scrollsByItself();
        // Each hold keeps the key down for half a second, so the text moves far enough to change
        // the line pattern.
        hold(DOWN);
        String lines = textLines();
        hold(UP);
        assertFalse("up moves it", lines.equals(textLines()));
        lines = textLines();
        hold(DOWN);
        assertFalse("down moves it", lines.equals(textLines()));
        press(FIRE);
        assertTrue(menuState(1));
        // Leaving Help keeps row 5 selected.
        assertEquals(5, selectedRow());
    }

    @Test
    public void job14AboutScrollsAndFireReturns() throws Exception {
        select(6);
        press(FIRE);
        assertTrue(menuState(10));
        scrollsByItself();
        press(FIRE);
        assertTrue(menuState(1));
        assertEquals(6, selectedRow());
    }

    @Test
    public void job15ExitEndsTheMIDlet() throws Exception {
        final Halloween m = midlet();
        select(7);
        press(FIRE);
        assertTrue(waitFor(3000, new Condition() {
            public boolean holds() {
                // The test passes once the emulator no longer runs this MIDlet instance.
                return MIDletBridge.getCurrentMIDlet() != m;
            }
        }));
    }
}
