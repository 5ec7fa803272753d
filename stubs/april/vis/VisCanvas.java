// Stand-in for the APRIL toolkit's VisCanvas: a plain top-down Java2D view in place of its OpenGL renderer.
package april.vis;

import april.jmat.geom.GRay3D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.Timer;

public class VisCanvas extends JComponent
{
    private final VisLayer layers[];
    private final RenderInfo rinfo = new RenderInfo();

    public static class RenderInfo
    {
    }

    public VisCanvas(VisLayer layers[])
    {
        this.layers = layers;
        setFocusable(true);
        // The worker threads swap buffers all the time, so the view is redrawn all the time.
        new Timer(30, e -> repaint()).start();
        addMouseListener(new MouseAdapter()
        {
            public void mousePressed(MouseEvent e)
            {
                requestFocusInWindow();
            }

            public void mouseClicked(MouseEvent e)
            {
                for (VisLayer vl : VisCanvas.this.layers) {
                    Point2D p;
                    try {
                        p = toPixels(vl).inverseTransform(e.getPoint(), null);
                    } catch (NoninvertibleTransformException ex) {
                        return; // a canvas of no height shows no ground
                    }
                    // A ray straight down from the camera's height through the clicked ground point.
                    double source[] = { p.getX(), p.getY(), vl.cameraManager.eye[2] };
                    GRay3D ray = new GRay3D(source, new double[] { 0, 0, -1 });
                    for (VisEventAdapter h : vl.handlers) {
                        if (h.mouseClicked(VisCanvas.this, vl, rinfo, ray, e))
                            return;
                    }
                }
            }
        });
        addKeyListener(new KeyAdapter()
        {
            public void keyTyped(KeyEvent e)
            {
                for (VisLayer vl : VisCanvas.this.layers) {
                    for (VisEventAdapter h : vl.handlers) {
                        if (h.keyTyped(VisCanvas.this, vl, rinfo, e))
                            return;
                    }
                }
            }
        });
    }

    // Ground to pixels: the look-at point in the middle, y up, and the visible height the camera's
    // height above that point.
    private AffineTransform toPixels(VisLayer vl)
    {
        double at[] = vl.cameraManager.lookAt, s = getHeight() / (vl.cameraManager.eye[2] - at[2]);
        return new AffineTransform(s, 0, 0, -s, getWidth()/2.0 - s*at[0], getHeight()/2.0 + s*at[1]);
    }

    protected void paintComponent(Graphics g0)
    {
        Graphics2D g = (Graphics2D) g0;
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (VisLayer vl : layers) {
            AffineTransform toPixels = toPixels(vl);
            for (VisWorld.Buffer vb : vl.world.buffers()) {
                for (VisObject o : vb.front())
                    o.draw(g, toPixels);
            }
        }
    }
}
