// Stand-in for the APRIL toolkit's VisEventAdapter: handlers return true once they used an event.
package april.vis;

import april.jmat.geom.GRay3D;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class VisEventAdapter
{
    public boolean keyTyped(VisCanvas vc, VisLayer vl, VisCanvas.RenderInfo rinfo, KeyEvent e)
    {
        return false;
    }

    public boolean mouseClicked(VisCanvas vc, VisLayer vl, VisCanvas.RenderInfo rinfo, GRay3D ray, MouseEvent e)
    {
        return false;
    }
}
