// Stand-in for the APRIL toolkit's LinAlg: the vector and x,y,theta pose math that ControlTest calls.
package april.jmat;

import java.util.Arrays;

public class LinAlg
{
    public static double[] copy(double v[])
    {
        return v.clone();
    }

    public static double[] copy(double v[], int n)
    {
        return Arrays.copyOf(v, n);
    }

    // Pose b, given in a's frame, composed onto pose a.
    public static double[] xytMultiply(double a[], double b[])
    {
        double c = Math.cos(a[2]), s = Math.sin(a[2]);
        return new double[] { a[0] + c*b[0] - s*b[1], a[1] + s*b[0] + c*b[1], a[2] + b[2] };
    }

    public static double[][] xytToMatrix(double xyt[])
    {
        double c = Math.cos(xyt[2]), s = Math.sin(xyt[2]);
        return new double[][] { { c, -s, 0, xyt[0] }, { s, c, 0, xyt[1] }, { 0, 0, 1, 0 }, { 0, 0, 0, 1 } };
    }
}
