// Stand-in for the APRIL toolkit's VzGrid: 1 m squares on the ground, 50 m each way from the origin.
package april.vis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

public class VzGrid implements VisObject
{
    public static void addGrid(VisWorld vw)
    {
        VisWorld.Buffer vb = vw.getBuffer("grid");
        vb.addBack(new VzGrid());
        vb.swap();
    }

    public void draw(Graphics2D g, AffineTransform toPixels)
    {
        Path2D.Double lines = new Path2D.Double();
        for (int i = -50; i <= 50; i++) {
            lines.moveTo(i, -50);
            lines.lineTo(i, 50);
            lines.moveTo(-50, i);
            lines.lineTo(50, i);
        }
        g.setColor(Color.lightGray);
        g.draw(toPixels.createTransformedShape(lines));
    }
}
