/*
 * Unit tests for Actor's math and helpers: the sine table at quarter turns, angleTo, the eight-way
 * direction, the pitch clamp in move, and hit.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ActorTest {

    @Test
    public void sinIsTheXPartAndCosTheYPartAtQuarterTurns() {
        int[] angles = {0, 64, 128, 192, 256};
        int[] xs = {1024, 0, -1024, 0, 1024};
        int[] ys = {0, 1024, 0, -1024, 0};
        for (int i = 0; i < angles.length; i++) {
            assertEquals("sin " + angles[i], xs[i], Actor.sin(angles[i]));
            assertEquals("cos " + angles[i], ys[i], Actor.cos(angles[i]));
        }
        assertEquals(Actor.sin(32), Actor.cos(32)); // down-right: both parts equal
        assertTrue(Actor.sin(32) > 700 && Actor.sin(32) < 750);
    }

    @Test
    public void angleToPointsAlongTheVector() {
        // Arguments go dy first. A step of dx 50, dy 0 is best matched at angle 0, where sin is
        // 1024.
        assertEquals(0, Actor.angleTo(0, 50));
        assertEquals(64, Actor.angleTo(50, 0));
        assertEquals(128, Actor.angleTo(0, -50));
        assertEquals(192, Actor.angleTo(-50, 0));
        // Up-right, with dx 30 and dy -30, lands halfway between 192 and 256.
        assertEquals(224, Actor.angleTo(-30, 30));
    }

    @Test
    public void directionIsThatOfTheStep() {
        Actor a = new Actor(12, 12);
        int[][] steps = {{0, -5}, {5, -5}, {5, 0}, {5, 5}, {0, 5}, {-5, 5}, {-5, 0}, {-5, -5}};
        for (int dir = 0; dir < 8; dir++)
            assertEquals(dir, a.direction(-1, 100, 100, 100 + steps[dir][0], 100 + steps[dir][1]));
        // With dx 100 and dy 20, 20 * 2 < 100 drops the vertical axis, so DIRECTIONS[5] gives 2.
        assertEquals(2, a.direction(-1, 0, 0, 100, 20)); // mostly right
        assertEquals(6, a.direction(6, 40, 40, 40, 40)); // no step keeps the direction
    }

    @Test
    public void moveKeepsTheActorOnThePitch() {
        Actor a = new Actor(12, 12);
        // A fixedX of 1 px moving -2 px would leave the pitch, so the speed is cut to -256. A
        // fixedY of 239 px plus 2 px passes 240, so its speed becomes 256.
        a.fixedX = 1 << 8;
        a.fixedY = 239 << 8;
        a.speedX = -512;
        a.speedY = 512;
        a.move();
        assertEquals(-256, a.speedX);
        assertEquals(256, a.speedY);

        a.fixedX = 90 << 8;
        a.speedX = 512;
        a.move();
        assertEquals(512, a.speedX);
    }

    @Test
    public void hitHoldsStateThreeWithThePose() {
        Actor a = new Actor(12, 12);
        a.hit(10, 1);
        assertEquals(3, a.state);
        assertEquals(10, a.timer);
        assertEquals(1, a.frame);
    }
}
