// Stand-in for the APRIL toolkit's VzPoints: a dot at each point, in the first style's colour.
package april.vis;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;

public class VzPoints implements VisObject
{
    private final VisVertexData vd;
    private final Style style;

    public VzPoints(VisVertexData vd, Style styles[])
    {
        this.vd = vd;
        style = styles[0];
    }

    public void draw(Graphics2D g, AffineTransform toPixels)
    {
        g.setColor(style.color);
        double px[] = new double[2], r = style.size / 2;
        for (double p[] : vd.points) {
            toPixels.transform(p, 0, px, 0, 1);
            g.fill(new Ellipse2D.Double(px[0] - r, px[1] - r, 2*r, 2*r));
        }
    }

    public static class Style
    {
        final Color color;
        final double size;

        public Style(Color color, double size)
        {
            this.color = color;
            this.size = size;
        }
    }
}
