// Stand-in for the APRIL toolkit's VisVertexData: a copy of a list of points.
package april.vis;

import java.awt.geom.Path2D;
import java.util.List;

public class VisVertexData
{
    final double points[][];

    public VisVertexData(List<double[]> points)
    {
        this.points = points.toArray(new double[0][]);
    }

    public VisVertexData(double points[][])
    {
        this.points = points.clone();
    }

    Path2D strip()
    {
        Path2D.Double path = new Path2D.Double();
        for (double p[] : points) {
            if (path.getCurrentPoint() == null)
                path.moveTo(p[0], p[1]);
            else
                path.lineTo(p[0], p[1]);
        }
        return path;
    }
}
