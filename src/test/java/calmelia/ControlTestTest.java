/*
 * JUnit tests that open a ControlTest window before each test, wait until its canvas is laid out,
 * and dispose the frame afterwards. The helpers turn ground points into canvas pixel clicks using
 * the fixed camera. They also copy the car's trajectory while holding the simulator's lock, and
 * judge the car stopped when its pose is unchanged across several new trajectory points. The tests
 * check the sliders, adding waypoints with shift-clicks, clearing with 'c', the sign of the path
 * error, and forwardPropagate.
 */
package calmelia;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ControlTestTest
{
    // The camera ControlTest sets: the canvas shows this many meters of height around this point.
    static final double VIEW_HEIGHT = 10.41745, CENTER[] = { 3.89926, -0.17514 };

    ControlTest t;

    @Before
    public void start() throws Exception
    {
        MouseEvent.getMouseModifiersText(0); // loaded before AWT's thread can deadlock on it
        t = new ControlTest();
        // click divides by the canvas height, so no test may click before the height is non-zero.
        waitFor(() -> t.vc.isShowing() && t.vc.getHeight() > 0);
    }

    @After
    public void close()
    {
        t.jf.dispose();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        // Polls every 10 ms for about 30 s at most; the final assertTrue fails the test if the
        // condition never held.
        for (int i = 0; i < 3000 && !condition.call(); i++)
            Thread.sleep(10);
        assertTrue(condition.call());
    }

    // Clicks the canvas at the pixel that shows the ground point x, y.
    void click(double x, double y, boolean shift) throws Exception
    {
        // s is pixels per meter. For a 600x400 canvas, s = 400/10.41745 ≈ 38.4, and ground point
        // (1, 2) lands at px = round(300 - 2.89926·38.4) = 189, py = round(200 - 2.17514·38.4) =
        // 116.
        double s = t.vc.getHeight() / VIEW_HEIGHT;
        int px = (int) Math.round(t.vc.getWidth()/2.0 + (x - CENTER[0])*s);
        // y is subtracted because pixel rows grow downward while ground y grows upward.
        int py = (int) Math.round(t.vc.getHeight()/2.0 - (y - CENTER[1])*s);
        MouseEvent e = new MouseEvent(t.vc, MouseEvent.MOUSE_CLICKED, 0, shift ? MouseEvent.SHIFT_DOWN_MASK : 0,
                                      px, py, 1, false);
        // invokeAndWait returns only after the handler has run, so the next assertion sees its
        // effect.
        SwingUtilities.invokeAndWait(() -> t.vc.dispatchEvent(e));
    }

    List<double[]> trail()
    {
        synchronized (t.carsim) {
            // The copy is taken under the lock on t.carsim, so callers iterate a snapshot, not the
            // live list.
            return new ArrayList<double[]>(t.carsim.trajectory);
        }
    }

    boolean stopped() throws Exception
    {
        double xyt[] = t.carsim.getXYT();
        int n = trail().size();
        // Waits for more than five further trajectory entries, so the simulation has stepped
        // several times between the two pose readings.
        waitFor(() -> trail().size() > n + 5);
        return Arrays.equals(xyt, t.carsim.getXYT());
    }

    @Test
    public void startsWithCanvasSlidersAndACarThatWaitsForAPath() throws Exception
    {
        long sliders = Arrays.stream(t.pg.getComponents()).filter(c -> c instanceof JSlider).count();
        assertEquals(6, sliders);
        assertTrue(t.controller.isAlive());
        // With no waypoints, after more than 20 trajectory points the pose must still be all
        // zeros.
        waitFor(() -> trail().size() > 20);
        assertArrayEquals(new double[3], t.carsim.getXYT(), 0);
    }

    @Test
    public void shiftClicksAddGroundPointsInOrderAndPlainClicksNone() throws Exception
    {
        click(1, 2, true);
        click(5, -1, true);
        // A click without shift must leave the waypoints unchanged.
        click(3, 3, false);
        // One pixel in meters; rounding to whole pixels moves the recovered point by at most half
        // of that.
        double pixel = VIEW_HEIGHT / t.vc.getHeight();
        assertEquals(2, t.waypoints.size());
        assertArrayEquals(new double[] { 1, 2 }, t.waypoints.get(0), pixel);
        assertArrayEquals(new double[] { 5, -1 }, t.waypoints.get(1), pixel);
    }

    @Test
    public void typingCClearsPathTrailAndPidStateAndStopsTheCar() throws Exception
    {
        click(0, 1, true);
        click(8, 1, true);
        // Waits for a non-zero integral error, so the reset has something to clear.
        waitFor(() -> t.controller.integralError != 0 && trail().size() > 50);
        double first[] = trail().get(0);
        KeyEvent c = new KeyEvent(t.vc, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'c');
        SwingUtilities.invokeAndWait(() -> t.vc.dispatchEvent(c));
        assertTrue(t.waypoints.isEmpty());
        // contains compares arrays by reference, so this checks that this exact first entry is
        // gone.
        assertFalse(trail().contains(first));
        waitFor(this::stopped);
        assertEquals(0, t.controller.lastError, 0);
        assertEquals(0, t.controller.integralError, 0);
        // Off the Swing thread, to land inside the other threads' steps.
        Throwable thrown[] = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> thrown[0] = ex);
        // Two shift-clicks per 'c' key, sent directly from the test thread. An uncaught exception
        // on any thread is recorded by the handler and ends the loop early.
        for (int i = 0; i < 600000 && thrown[0] == null; i++)
            t.vc.dispatchEvent(i % 3 > 0 ? new MouseEvent(t.vc, MouseEvent.MOUSE_CLICKED, 0, MouseEvent.SHIFT_DOWN_MASK, i, 0, 1, false) : c);
        assertNull(thrown[0]);
    }

    @Test
    public void carRightOfThePathHasNegativeErrorAndSteersBackAtTheSliderSpeed() throws Exception
    {
        // A path along y = 1, with the car starting below it at the origin.
        click(-1, 1, true);
        click(9, 1, true);
        waitFor(() -> t.controller.lastError != 0);
        assertTrue(t.controller.lastError < 0);
        // Waits until the car has steered up past y = 0.2 toward the path.
        waitFor(() -> t.carsim.getXYT()[1] > 0.2);
        List<double[]> trail = trail();
        double a[] = trail.get(trail.size() - 2), b[] = trail.get(trail.size() - 1);
        // The last two trajectory points must be speed × 0.01 apart, within 1e-6.
        assertEquals(t.pg.gd("speed") * 0.01, Math.hypot(b[0] - a[0], b[1] - a[1]), 1e-6);
    }

    @Test
    public void forwardPropagateDrivesStraightTurnsLeftAndClampsTheSteer()
    {
        double start[] = { 1, 2, Math.PI/2 };
        // Heading π/2 points along +y, so zero steer with 2 moves (1, 2) to (1, 4) and keeps the
        // heading.
        assertArrayEquals(new double[] { 1, 4, Math.PI/2 }, t.carsim.forwardPropagate(start, 0, 2), 1e-9);
        // A positive steer raises the heading, which is a left turn.
        assertTrue(t.carsim.forwardPropagate(start, 0.3, 1)[2] > Math.PI/2);
        double max = t.pg.gd("maxsteer");
        // Any steer above maxsteer must give exactly the same pose as maxsteer.
        assertArrayEquals(t.carsim.forwardPropagate(start, max, 1), t.carsim.forwardPropagate(start, max + 1, 1), 0);
    }
}
