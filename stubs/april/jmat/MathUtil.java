// Stand-in for the APRIL toolkit's MathUtil: angle wrapping.
package april.jmat;

public class MathUtil
{
    // v wrapped into [-pi, pi).
    public static double mod2pi(double v)
    {
        return v - 2*Math.PI*Math.floor((v + Math.PI) / (2*Math.PI));
    }
}
