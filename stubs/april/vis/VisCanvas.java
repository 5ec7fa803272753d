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
                    // A ray straight down from the camera's height through the clicked ground point.
                    double s = scale(vl), at[] = vl.cameraManager.lookAt;
                    double source[] = { at[0] + (e.getX() - getWidth()/2.0) / s,
                                        at[1] - (e.getY() - getHeight()/2.0) / s, vl.cameraManager.eye[2] };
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

    // Pixels per meter: the visible height is the camera's height above its look-at point.
    private double scale(VisLayer vl)
    {
        return getHeight() / (vl.cameraManager.eye[2] - vl.cameraManager.lookAt[2]);
    }

    protected void paintComponent(Graphics g0)
    {
        Graphics2D g = (Graphics2D) g0;
        g.setColor(Color.white);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (VisLayer vl : layers) {
            double s = scale(vl), at[] = vl.cameraManager.lookAt;
            AffineTransform toPixels = new AffineTransform(s, 0, 0, -s, getWidth()/2.0 - s*at[0],
                                                           getHeight()/2.0 + s*at[1]);
            for (VisWorld.Buffer vb : vl.world.buffers()) {
                for (VisObject o : vb.front())
                    o.draw(g, toPixels);
            }
        }
    }
}
