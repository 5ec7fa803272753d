// Stand-in for the APRIL toolkit's VisLayer: a world, its event handlers and a camera.
package april.vis;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VisLayer
{
    final VisWorld world;
    final List<VisEventAdapter> handlers = new CopyOnWriteArrayList<VisEventAdapter>();
    public CameraManager cameraManager = new CameraManager();

    public VisLayer(VisWorld world)
    {
        this.world = world;
    }

    public void addEventHandler(VisEventAdapter handler)
    {
        handlers.add(handler);
    }

    public static class CameraManager
    {
        double eye[] = { 0, 0, 10 };
        double lookAt[] = { 0, 0, 0 };

        // The canvas always looks straight down with +y up, so up and setDefault are not used.
        public void uiLookAt(double eye[], double lookAt[], double up[], boolean setDefault)
        {
            this.eye = eye;
            this.lookAt = lookAt;
        }
    }
}
