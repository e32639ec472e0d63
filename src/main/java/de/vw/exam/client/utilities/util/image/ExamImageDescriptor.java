/*
 * Describes one bundle image by a path under /icons/ and reads that file only when its data is
 * asked for. The file is found through this class's resource lookup and loaded through JFace's URL
 * descriptor.
 */
package de.vw.exam.client.utilities.util.image;

import java.net.URL;
import java.util.Objects;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.ImageData;

/** An image of the client: a PNG file in the bundle's icons folder. */
public class ExamImageDescriptor extends ImageDescriptor {

    private final String path;

    public ExamImageDescriptor(String fileName) {
        this.path = "/icons/" + fileName;
    }

    @Override
    public ImageData getImageData(int zoom) {
        URL url = ExamImageDescriptor.class.getResource(path);
        // A missing file gives null image data rather than an exception, and the zoom is passed on
        // unchanged.
        return url == null ? null : ImageDescriptor.createFromURL(url).getImageData(zoom);
    }

    @Override
    public boolean equals(Object other) {
        // Two descriptors are equal when their paths are equal, so they match whenever they were
        // made from the same file name; hashCode follows the same rule.
        return other instanceof ExamImageDescriptor && path.equals(((ExamImageDescriptor) other).path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(path);
    }
}
