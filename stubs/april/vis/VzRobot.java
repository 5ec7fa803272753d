// Stand-in for the APRIL toolkit's VzRobot: a triangle at the origin pointing along +x.
package april.vis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;

public class VzRobot implements VisObject
{
    public void draw(Graphics2D g, AffineTransform toPixels)
    {
        Path2D.Double shape = new Path2D.Double();
        shape.moveTo(0.5, 0);
        shape.lineTo(-0.3, 0.25);
        shape.lineTo(-0.3, -0.25);
        shape.closePath();
        g.setColor(Color.blue);
        g.fill(toPixels.createTransformedShape(shape));
    }
}
