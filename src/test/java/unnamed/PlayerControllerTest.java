/*
 * Checks PlayerController on a 4 by 4 map: what tileAt reports beside the actor, what eatTile
 * takes and leaves, and that spendScore never goes below zero.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PlayerControllerTest {

    private final int[][] map = {
        { 1, 1, 1, 1 },
        { 1, 0, 2, 1 },
        { 1, 3, 1, 1 },
        { 1, 1, 1, 1 } };

    /**
     * Tiles are 12 pixels square, so a tile index times 12 places the actor on that tile.
     */
    private PlayerController at(int column, int row) {
        PlayerController p = new PlayerController(3, new Sprite());
        p.actor.column = column * 12;
        p.actor.row = row * 12;
        return p;
    }

    @Test
    public void tileAtTellsWallsFromWays() {
        PlayerController p = at(1, 1);
        // The second argument is a Canvas direction (UP 1, LEFT 2, RIGHT 5, DOWN 6); from tile
        // (1,1) the pill to the right and the empty tile below both come back as 3, so callers
        // tell only wall from way.
        assertEquals(1, p.tileAt(map, 1));
        assertEquals(1, p.tileAt(map, 2));
        assertEquals("a pill is a way", 3, p.tileAt(map, 5));
        assertEquals("so is an empty tile", 3, p.tileAt(map, 6));
    }

    @Test
    public void eatTileEmptiesDotsAndPillsOnly() {
        // eatTile returns the old tile code and leaves 3 where a dot or pill was; a wall is
        // returned and left as 1. JUnit makes a fresh instance for each test, so these changes to
        // map do not reach the other tests.
        assertEquals(0, at(1, 1).eatTile(map));
        assertEquals(3, map[1][1]);
        assertEquals(3, at(1, 1).eatTile(map));
        assertEquals(2, at(2, 1).eatTile(map));
        assertEquals(3, map[1][2]);
        assertEquals(1, at(2, 2).eatTile(map));
        assertEquals(1, map[2][2]);
    }

    @Test
    public void spendScoreNeverGoesBelowZero() {
        PlayerController p = at(1, 1);
        p.addScore(100);
        // Spending 150 out of 100 is refused outright, leaving 100, while spending exactly 100
        // reaches 0.
        p.spendScore(150);
        assertEquals(100, p.score);
        p.spendScore(100);
        assertEquals(0, p.score);
    }
}
