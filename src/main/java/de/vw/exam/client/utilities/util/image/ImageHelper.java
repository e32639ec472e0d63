/*
 * Turns descriptors into images through the JFace shared resource manager, which keeps one image
 * for equal descriptors.
 */
package de.vw.exam.client.utilities.util.image;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Image;

/** Images for descriptors, made once and shared. */
public final class ImageHelper {

    private ImageHelper() {
    }

    public static Image getImage(ImageDescriptor descriptor) {
        // A null descriptor gives null instead of reaching the resource manager.
        return descriptor == null ? null : JFaceResources.getResources().create(descriptor);
    }

    public static ImageDescriptor getImageDescriptor(ExamImageDescriptor descriptor) {
        // Gives back the same object, typed as a plain ImageDescriptor.
        return descriptor;
    }
}
