// Stand-in for the APRIL toolkit's GLine2D: the infinite 2D line through two points.
package april.jmat.geom;

public class GLine2D
{
    private final double p[], d[];

    public GLine2D(double p1[], double p2[])
    {
        p = p1;
        d = new double[] { p2[0] - p1[0], p2[1] - p1[1] };
    }

    // Where the foot of q lies along the line: 0 at p1, 1 at p2. Two equal points make the line p1 alone.
    double along(double q[])
    {
        double len2 = d[0]*d[0] + d[1]*d[1];
        return len2 == 0 ? 0 : ((q[0] - p[0])*d[0] + (q[1] - p[1])*d[1]) / len2;
    }

    double[] pointAt(double u)
    {
        return new double[] { p[0] + u*d[0], p[1] + u*d[1] };
    }

    public double[] pointOnLineClosestTo(double q[])
    {
        return pointAt(along(q));
    }

    public double perpendicularDistanceTo(double q[])
    {
        double f[] = pointOnLineClosestTo(q);
        return Math.hypot(f[0] - q[0], f[1] - q[1]);
    }
}
