// Stand-in for the APRIL toolkit's VisChain: each 4x4 matrix in it moves the drawables after it.
package april.vis;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class VisChain implements VisObject
{
    private final Object items[];

    public VisChain(Object items[])
    {
        this.items = items;
    }

    public void draw(Graphics2D g, AffineTransform toPixels)
    {
        AffineTransform t = new AffineTransform(toPixels);
        for (Object o : items) {
            if (o instanceof double[][]) {
                double m[][] = (double[][]) o;
                t.concatenate(new AffineTransform(m[0][0], m[1][0], m[0][1], m[1][1], m[0][3], m[1][3]));
            } else {
                ((VisObject) o).draw(g, t);
            }
        }
    }
}
