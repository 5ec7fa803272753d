// Stand-in for the APRIL toolkit's GLineSegment2D: the 2D segment from p1 to p2.
package april.jmat.geom;

public class GLineSegment2D
{
    public double p1[], p2[];

    public GLineSegment2D(double p1[], double p2[])
    {
        this.p1 = p1;
        this.p2 = p2;
    }

    public GLine2D getLine()
    {
        return new GLine2D(p1, p2);
    }

    // Past an end, the distance to that end.
    public double distanceTo(double q[])
    {
        GLine2D line = getLine();
        double f[] = line.pointAt(Math.max(0, Math.min(1, line.along(q))));
        return Math.hypot(f[0] - q[0], f[1] - q[1]);
    }
}
