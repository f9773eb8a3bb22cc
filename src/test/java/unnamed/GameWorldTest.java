/*
 * Plays through the phone helpers into a game, waits for the player to reach phase 2, then pauses
 * with key 0 so each test calls world.update() itself and checks movement, power pills, ghost
 * collisions and stage saving. Actor and sprite positions are in pixels, twelve per tile, so
 * column 24, row 180 is tile column 2, row 15.
 */
package unnamed;

import static CalneTro.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import CalneTro.Halloween;

/** The rules of play, on a world the MIDlet built, paused so that the test drives update(). */
public class GameWorldTest {

    private GameWorld world;

    @Before
    public void pausedGame() throws Exception {
        // Menu item 1 and two FIRE presses must leave the game running, which playing() confirms
        // before the world is read.
        toMenu();
        select(1);
        press(FIRE);
        press(FIRE);
        assertTrue(playing());
        world = game().world;
        // Pausing before phase 2 would leave the player in a phase the rules below do not expect;
        // the wait gives up after 2000 ms.
        assertTrue("under way", waitFor(2000, new Condition() {
            public boolean holds() {
                return world.player.phase == 2;
            }
        }));
        // menuState(1) confirms the pause, so only step() moves the world from here on.
        press(KEY_0);
        assertTrue(menuState(1));
    }

    /**
     * The 2 ms sleep lets System.currentTimeMillis advance between updates, which the timed
     * power-pill checks compare against.
     */
    private void step(int times) throws Exception {
        for (int i = 0; i < times; i++) {
            Thread.sleep(2);
            world.update();
        }
    }

    private void put(int x, int y, int direction, int desired) {
        world.player.actor.column = x;
        world.player.actor.row = y;
        world.player.actor.direction = direction;
        world.desiredDirection = desired;
    }

    @Test
    public void pacboyStopsAtWallsAndTurnsWhereAsked() throws Exception {
        // stage 1: rows 15 and 14 open from column 1 to 5, row 13 a wall above column 3
        put(24, 180, Canvas.RIGHT, Canvas.RIGHT);
        step(1);
        // Pacboy moves 2 pixels per update (rows 172 to 168 in two steps below); the UP request is
        // held until column 36, the next tile edge, then rows 180 to 168 take six steps before the
        // wall at row 13 stops him.
        world.desiredDirection = Canvas.UP;
        step(20);
        assertEquals("turned up at the next tile", 36, world.player.actor.column);
        assertEquals("stopped below the wall", 168, world.player.actor.row);
        assertEquals(Canvas.UP, world.player.actor.direction);
        world.desiredDirection = Canvas.DOWN;
        step(2);
        assertEquals(172, world.player.actor.row);
        world.desiredDirection = Canvas.UP;
        // Reversing takes effect mid-tile: 172 goes straight to 170 without waiting for a tile
        // edge.
        step(1);
        assertEquals("turned back at once", 170, world.player.actor.row);
    }

    private void eatPowerPill() throws Exception {
        // Standing on the pill tile is enough; one update eats it, sets phase 1 and frightens all
        // four ghosts into state 2.
        put(12, 168, Canvas.UP, Canvas.UP); // the pill of stage 1 at row 14, column 1
        step(1);
        assertEquals(1, world.player.phase);
        for (int i = 0; i < 4; i++) {
            assertEquals(2, world.ghosts[i].state);
        }
    }

    @Test
    public void powerPillFrightensTheGhostsTenSecondsBlinkingAtTheEnd() throws Exception {
        eatPowerPill();
        step(1);
        long left = world.powerEndTime - System.currentTimeMillis();
        // The ten-second window, less the time already spent, must fall between 9900 and 10000 ms.
        assertTrue(left > 9900 && left <= 10000);
        // One second left lies inside the blinking window, so over six steps ghost 0's sprite must
        // be seen both shown and hidden.
        world.powerEndTime = System.currentTimeMillis() + 1000;
        boolean shown = false, hidden = false;
        for (int i = 0; i < 6; i++) {
            step(1);
            shown |= world.ghosts[0].sprite.active;
            hidden |= !world.ghosts[0].sprite.active;
        }
        assertTrue("blinks", shown && hidden);
        world.powerEndTime = System.currentTimeMillis() - 1;
        step(3);
        assertEquals(2, world.player.phase);
        for (int i = 0; i < 4; i++) {
            assertTrue(world.ghosts[i].state != 2);
            assertTrue(world.ghosts[i].sprite.active);
        }
    }

    @Test
    public void aFrightenedGhostCaughtGives100AndGoesHome() throws Exception {
        eatPowerPill();
        Enemy ghost = world.ghosts[0];
        // Sharing the pacboy's pixel position counts as a catch: 100 points, state 3, and no life
        // lost.
        ghost.sprite.column = world.player.actor.column;
        ghost.sprite.row = world.player.actor.row;
        int score = world.player.score;
        step(1);
        assertEquals(score + 100, world.player.score);
        assertEquals(3, ghost.state);
        assertEquals(3, world.player.lives);
        // Two pixels right of its spawn and heading left, one 2-pixel step lands the ghost home,
        // which resets it to state 0.
        ghost.sprite.column = ghost.spawnX + 2;
        ghost.sprite.row = ghost.spawnY;
        ghost.sprite.direction = Canvas.LEFT;
        step(1);
        assertEquals("home again", 0, ghost.state);
    }

    @Test
    public void touchingAGhostCostsALifeAnd150AndSendsTheGhostsHome() throws Exception {
        // Ghost 1 is not frightened here, so the touch costs a life (3 to 2) and 150 points (400
        // to 250) and puts every ghost within two pixels of its spawn.
        put(38, 180, Canvas.RIGHT, Canvas.RIGHT);
        world.player.score = 400;
        world.ghosts[1].sprite.column = 38;
        world.ghosts[1].sprite.row = 180;
        step(1);
        assertEquals(2, world.player.lives);
        assertEquals(250, world.player.score);
        for (int i = 0; i < 4; i++) {
            Enemy g = world.ghosts[i];
            assertTrue(Math.abs(g.sprite.column - g.spawnX) + Math.abs(g.sprite.row - g.spawnY) <= 2);
        }
        assertTrue(Level.fullRedraw);
        // The player is reset one update later, at tile column 1, row 15, the start tile LevelTest
        // checks is open.
        step(1);
        assertEquals("back at the start", 12, world.player.actor.column);
        assertEquals(180, world.player.actor.row);
    }

    @Test
    public void aStageNotAboveTheBestLevelIsNotSavedAsIt() throws Exception {
        Halloween m = midlet();
        // With 5 stored and bestLevel 5, clearing stage 1 by setting dotsEaten to dotCount moves
        // on to stage 2; since 2 is not above 5, record 2 still reads 5 and bestLevel stays 5.
        m.saveRecord(m.recordStore, 5, 1);
        GameConfig.bestLevel = 5;
        world.player.dotsEaten = world.level.dotCount;
        step(1);
        assertTrue(waitFor(2000, new Condition() {
            public boolean holds() {
                return world.stage == 2;
            }
        }));
        assertEquals(5, m.readRecordInt(m.recordStore, 2));
        assertEquals(5, GameConfig.bestLevel);
    }
}
