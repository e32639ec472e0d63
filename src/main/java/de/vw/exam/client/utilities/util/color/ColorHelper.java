package de.vw.exam.client.utilities.util.color;

import java.util.Map;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/** The client's colours by name, kept in the JFace colour registry. */
public final class ColorHelper {

    /**
     * The only names get(String) knows. Map.of makes the table fixed.
     */
    private static final Map<String, RGB> COLORS = Map.of(
            "white", new RGB(255, 255, 255),
            "red", new RGB(255, 0, 0),
            "COLOR_BROWN", new RGB(205, 170, 125),
            "COLOR_GREY", new RGB(192, 192, 192),
            "titleBackgroundGradient", new RGB(225, 232, 242),
            "materialGray100", new RGB(245, 245, 245),
            "materialGray300", new RGB(224, 224, 224),
            "materialGray400", new RGB(189, 189, 189),
            "materialGray500", new RGB(158, 158, 158));

    private ColorHelper() {
    }

    /** The colour of that name. */
    public static Color get(String name) {
        // A name that is already registered keeps its colour, and the RGB from this table is then
        // not read.
        return getOrCreate(name, COLORS.get(name));
    }

    /** The colour of that name, registered with the RGB value when it is not known yet. */
    public static Color getOrCreate(String name, RGB rgb) {
        ColorRegistry registry = JFaceResources.getColorRegistry();
        // Only the first RGB given for a name is kept. Later calls with another RGB get the first
        // colour back.
        if (!registry.hasValueFor(name)) {
            registry.put(name, rgb);
        }
        return registry.get(name);
    }

    /**
     * The RGB's toString is the key, so equal values share one entry. Two calls with (1, 2, 3)
     * give the same Color.
     */
    public static Color getOrCreate(RGB rgb) {
        return getOrCreate(rgb.toString(), rgb);
    }
}
