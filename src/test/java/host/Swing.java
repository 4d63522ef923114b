package host;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

/** Test helper: the components of a type inside a Swing container, in layout order. */
public final class Swing
{
    private Swing() {}

    public static <T> List<T> find(Container container, Class<T> cType)
    {
        List<T> found = new ArrayList<T>();
        for (Component c : container.getComponents())
        {
            if (cType.isInstance(c))
                found.add(cType.cast(c));
            if (c instanceof Container)
                found.addAll(find((Container) c, cType));
        }
        return found;
    }
}
