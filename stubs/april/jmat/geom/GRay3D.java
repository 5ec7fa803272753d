// Stand-in for the APRIL toolkit's GRay3D: a ray from a source point along a direction.
package april.jmat.geom;

public class GRay3D
{
    private final double source[], dir[];

    public GRay3D(double source[], double dir[])
    {
        this.source = source;
        this.dir = dir;
    }

    public double[] intersectPlaneXY(double z)
    {
        double t = (z - source[2]) / dir[2];
        return new double[] { source[0] + t*dir[0], source[1] + t*dir[1], z };
    }
}
