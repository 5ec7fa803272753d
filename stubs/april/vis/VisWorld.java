// Stand-in for the APRIL toolkit's VisWorld: named, double-buffered lists of drawables.
package april.vis;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VisWorld
{
    private final Map<String, Buffer> buffers = new LinkedHashMap<String, Buffer>();

    public synchronized Buffer getBuffer(String name)
    {
        return buffers.computeIfAbsent(name, n -> new Buffer());
    }

    synchronized List<Buffer> buffers()
    {
        return new ArrayList<Buffer>(buffers.values());
    }

    public static class Buffer
    {
        private List<VisObject> back = new ArrayList<VisObject>();
        private List<VisObject> front = new ArrayList<VisObject>();

        public synchronized void addBack(VisObject o)
        {
            back.add(o);
        }

        public synchronized void swap()
        {
            front = back;
            back = new ArrayList<VisObject>();
        }

        // A swapped-in list is never changed again, so callers draw it without the lock.
        synchronized List<VisObject> front()
        {
            return front;
        }
    }
}
