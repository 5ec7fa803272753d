// Stand-in for the APRIL toolkit's VzLines: a line through the points, in the first style's colour.
package april.vis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class VzLines implements VisObject
{
    private final VisVertexData vd;
    private final Style style;

    // Only strips (type 4) are used, so every type is drawn as one.
    public VzLines(VisVertexData vd, int type, Style styles[])
    {
        this.vd = vd;
        style = styles[0];
    }

    public void draw(Graphics2D g, AffineTransform toPixels)
    {
        g.setColor(style.color);
        g.setStroke(new BasicStroke(style.width));
        g.draw(toPixels.createTransformedShape(vd.strip()));
    }

    public static class Style
    {
        final Color color;
        final float width;

        public Style(Color color, double width)
        {
            this.color = color;
            this.width = (float) width;
        }
    }
}
