// Part of the stand-in for the APRIL toolkit's vis renderer: what every drawable shares.
package april.vis;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public interface VisObject
{
    // toPixels maps the object's ground coordinates, in meters, to the canvas.
    void draw(Graphics2D g, AffineTransform toPixels);
}
