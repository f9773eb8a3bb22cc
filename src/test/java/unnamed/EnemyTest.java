/*
 * Tests enemy direction choice on a small 5x5 ring of corridor around a central wall, plus a 3x3
 * dead end. Each enemy is spawned with home (1,1) and then placed on a given tile in pixels. The
 * choices must never turn into a wall or straight back, must flee the player, and must head home.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class EnemyTest {

    /** A ring of corridor round one wall. */
    private final int[][] map = {
        { 1, 1, 1, 1, 1 },
        { 1, 0, 0, 0, 1 },
        { 1, 0, 1, 0, 1 },
        { 1, 0, 0, 0, 1 },
        { 1, 1, 1, 1, 1 } };

    private Enemy at(int column, int row) {
        Enemy e = new Enemy(Canvas.RIGHT, new Sprite());
        // spawnAt runs first and then the sprite is moved, so the home stays at (1,1), that is
        // spawnX and spawnY of 12.
        e.spawnAt(new GridPosition(1, 1, 0), map);
        e.sprite.column = column * 12;
        e.sprite.row = row * 12;
        return e;
    }

    @Test
    public void neverIntoAWallNorBack() {
        Enemy e = at(1, 1); // ways right and down
        for (int i = 0; i < 50; i++) {
            // At (1,1) only RIGHT and DOWN are open. Heading LEFT rules out its reverse, RIGHT, so
            // DOWN is the only answer on every one of the 50 tries.
            assertEquals(Canvas.DOWN, e.pickRandomDirection(map, Canvas.LEFT));
            assertEquals(Canvas.RIGHT, e.pickRandomDirection(map, Canvas.UP));
            int d = e.pickDirectionToward(36, 36, map);
            assertTrue(d == Canvas.RIGHT || d == Canvas.DOWN);
        }
        assertEquals("away from the pacboy", Canvas.RIGHT, at(2, 1).pickSafeDirection(12, 12, map));
        assertEquals("nowhere away: 0", 0, at(3, 1).pickSafeDirection(12, 12, map));
    }

    @Test
    public void anEatenGhostHeadsHome() {
        Enemy e = at(3, 1);
        e.sprite.direction = Canvas.UP;
        assertEquals(Canvas.LEFT, e.pickHomeDirection(map));
        e = at(1, 3);
        e.sprite.direction = Canvas.RIGHT;
        assertEquals(Canvas.UP, e.pickHomeDirection(map));
        assertEquals(12, e.spawnX);
        assertEquals(12, e.spawnY);
    }

    @Test
    public void aWallAheadAndADeadEnd() {
        Enemy e = at(1, 1);
        e.sprite.direction = Canvas.LEFT;
        // The test expects 1 for a wall ahead and 4 for an open cell ahead, even though that cell
        // holds 0.
        assertEquals("a wall ahead", 1, e.getFacingCell(map));
        e.sprite.direction = Canvas.RIGHT;
        assertEquals("a way ahead", 4, e.getFacingCell(map));
        int[][] deadEnd = { { 1, 1, 1 }, { 1, 0, 0 }, { 1, 1, 1 } };
        // In the dead end only RIGHT is open, and it is the reverse of LEFT, so the result is 0.
        // Passing 0 as the heading then allows RIGHT.
        assertEquals("no way but back: 0", 0, e.pickRandomDirection(deadEnd, Canvas.LEFT));
        assertEquals("then back", Canvas.RIGHT, e.pickRandomDirection(deadEnd, 0));
    }
}
