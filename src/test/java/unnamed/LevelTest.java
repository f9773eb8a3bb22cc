/*
 * Checks every stage map from 1 to 10 against what the game code relies on, that reloading a stage
 * restores its dots, and which tiles a draw repaints. Maps are 17 rows by 14 columns of tile
 * codes: 1 is a wall, 0 and 2 hold dots counted in dotCount, and any other code is an open way.
 */
package unnamed;

import static CalneTro.Phone.pixel;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import CalneTro.Phone;

public class LevelTest {

    /**
     * Colours expected at a drawn dot pixel and a drawn wall pixel.
     */
    private static final int DOT = 0x404040, WALL = 0x2020C0;

    @BeforeClass
    public static void phone() throws Exception {
        Phone.midlet(); // images need the phone
    }

    private static boolean open(int[][] t, int r, int c) {
        return t[r][c] != 1;
    }

    @Test
    public void everyMapMeetsWhatItsCallersAssume() {
        for (int stage = 1; stage <= 10; stage++) {
            Level level = new Level(stage);
            int[][] t = level.tiles;
            String map = "stage " + stage;
            assertEquals(map, stage, level.levelNumber);
            assertEquals(map, 17, t.length);
            int dots = 0;
            for (int r = 0; r < 17; r++) {
                assertEquals(map, 14, t[r].length);
                for (int c = 0; c < 14; c++) {
                    // Walls all round mean open() is only asked about interior cells, so reading
                    // r±1 and c±1 never leaves the array.
                    if (r == 0 || r == 16 || c == 0 || c == 13) {
                        assertEquals(map + " wall all round", 1, t[r][c]);
                    } else if (open(t, r, c)) {
                        int ways = (open(t, r - 1, c) ? 1 : 0) + (open(t, r + 1, c) ? 1 : 0)
                                + (open(t, r, c - 1) ? 1 : 0) + (open(t, r, c + 1) ? 1 : 0);
                        // At least two open neighbours means no tile traps an actor in a dead end.
                        assertTrue(map + " dead end at " + r + "," + c, ways >= 2);
                    }
                    dots += t[r][c] == 0 || t[r][c] == 2 ? 1 : 0;
                }
            }
            assertEquals(map, dots, level.dotCount);
            assertTrue(map + " start", open(t, 15, 1) && open(t, 15, 2));
            GridPosition[] homes = level.getSpawnPoints();
            assertEquals(4, homes.length);
            for (int i = 0; i < 4; i++) {
                int r = homes[i].row, c = homes[i].column;
                // Each ghost home must be open, with open room either to its right or below it.
                assertTrue(map + " home " + i, open(t, r, c) && (open(t, r, c + 1) || open(t, r + 1, c)));
            }
            // every dot within reach of the pacboy
            int[][] reached = new int[17][14];
            // A flood fill from the pacboy's start must find every dot the count found.
            assertEquals(map, dots, reach(t, reached, 15, 1));
        }
    }

    /**
     * Marks each open cell in reached before recursing, so each cell is counted once and the
     * recursion depth stays within the 238 cells; returns the dots found from (r, c).
     */
    private static int reach(int[][] t, int[][] reached, int r, int c) {
        if (!open(t, r, c) || reached[r][c] == 1) {
            return 0;
        }
        reached[r][c] = 1;
        return (t[r][c] == 0 || t[r][c] == 2 ? 1 : 0) + reach(t, reached, r - 1, c) + reach(t, reached, r + 1, c)
                + reach(t, reached, r, c - 1) + reach(t, reached, r, c + 1);
    }

    @Test
    public void loadGivesTheStageItsDotsBack() {
        Level level = new Level(1);
        int dots = level.dotCount;
        // Code 3 marks the dot eaten; loading another stage and then stage 1 again must bring back
        // the 0 and the full dotCount.
        level.tiles[15][1] = 3;
        level.load(2);
        level.load(1);
        assertEquals(0, level.tiles[15][1]);
        assertEquals(dots, level.dotCount);
    }

    @Test
    public void drawRepaintsOnlyMarkedTilesUnlessAFullRedrawIsDue() {
        Level level = new Level(1);
        Image img = Image.createImage(176, 220);
        // Tile row 15, column 2 spans pixels 24 to 35 across and 180 to 191 down, so (30, 186)
        // falls inside its dot.
        level.draw(img.getGraphics());
        assertEquals("a new level is drawn whole", WALL, pixel(img, 0, 0));
        assertEquals(DOT, pixel(img, 30, 186));

        img = Image.createImage(176, 220);
        // A pathMap mark repaints just that tile, leaving (0, 0) the white of a new image, and
        // draw clears the mark to 0.
        level.pathMap[15][2] = 1;
        level.draw(img.getGraphics());
        assertEquals(DOT, pixel(img, 30, 186));
        assertEquals("not marked", 0xFFFFFF, pixel(img, 0, 0));
        assertEquals(0, level.pathMap[15][2]);

        // Either ready or fullRedraw forces a whole repaint, and draw resets whichever flag it
        // used.
        Level.ready = true;
        img = Image.createImage(176, 220);
        level.draw(img.getGraphics());
        assertEquals(WALL, pixel(img, 0, 0));
        assertFalse(Level.ready);
        Level.fullRedraw = true;
        img = Image.createImage(176, 220);
        level.draw(img.getGraphics());
        assertEquals(WALL, pixel(img, 0, 0));
        assertFalse(Level.fullRedraw);
    }
}
