/*
 * Names the client's images as shared descriptors, one for each PNG file name in the icons folder.
 * Making these constants reads no file: each descriptor only builds its path, and the image data
 * is loaded when an image is first requested, for example through ImageHelper.getImage.
 */
package de.vw.exam.client.utilities.util.image;

/** The client's images. */
public final class ImageConstants {

    /**
     * The path is /icons/ followed by the file name, e.g. /icons/invisible.png. A misspelt or
     * absent file shows up only when the image data is requested, as null data and not as an error
     * here.
     */
    public static final ExamImageDescriptor INVISIBLE = new ExamImageDescriptor("invisible.png");
    public static final ExamImageDescriptor LOCKED = new ExamImageDescriptor("locked.png");
    public static final ExamImageDescriptor OK = new ExamImageDescriptor("ok.png");
    public static final ExamImageDescriptor PACKAGE = new ExamImageDescriptor("package.png");
    public static final ExamImageDescriptor PARAMETER = new ExamImageDescriptor("parameter.png");
    public static final ExamImageDescriptor PARAMETER_CLASS = new ExamImageDescriptor("parameter_class.png");
    public static final ExamImageDescriptor PARAMETER_GROUP = new ExamImageDescriptor("parameter_group.png");
    public static final ExamImageDescriptor PARAMETER_SET = new ExamImageDescriptor("parameter_set.png");
    public static final ExamImageDescriptor PARAMETER_TABLE = new ExamImageDescriptor("parameter_table.png");
    /**
     * These constants follow the same pattern. Because descriptors compare by path, a new constant
     * that reuses an existing file name is equal to the old one and shares its cached image.
     */
    public static final ExamImageDescriptor WIZBAN_ADD_PARAMETER = new ExamImageDescriptor("wizban_add_parameter.png");
    public static final ExamImageDescriptor WIZBAN_NEW_PARAMETER = new ExamImageDescriptor("wizban_new_parameter.png");
    public static final ExamImageDescriptor WIZBAN_NEW_PARAMETERCLASS = new ExamImageDescriptor("wizban_new_parameterclass.png");
    public static final ExamImageDescriptor WIZBAN_NEW_PARAMETERGROUP = new ExamImageDescriptor("wizban_new_parametergroup.png");
    public static final ExamImageDescriptor WIZBAN_NEW_PARAMETERSET = new ExamImageDescriptor("wizban_new_parameterset.png");
    public static final ExamImageDescriptor WIZBAN_NEW_PARAMETERTABLE = new ExamImageDescriptor("wizban_new_parametertable.png");

    private ImageConstants() {
    }
}
