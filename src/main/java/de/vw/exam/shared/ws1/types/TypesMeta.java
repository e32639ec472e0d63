/*
 * Builds the EMF classes for texts: fragments, which are plain or refer to an element by id, and
 * the text types made of them, such as names, full names, expressions and expanded strings. Every
 * text type inherits the fragments list from displayTextTO, and fullnameTO adds a list of name
 * parts. Other packages use these classes, for example as the type of default values.
 */
package de.vw.exam.shared.ws1.types;

import de.vw.exam.shared.ws1.devel.TOImpl;
import de.vw.exam.shared.ws1.devel.TOPackage;

import org.eclipse.emf.ecore.EClass;

/** The package of the text types and their factory. */
public final class TypesMeta extends TOPackage {

    /**
     * Other packages' meta classes read TypesMeta.FACTORY in their own initializers, which loads
     * and builds this package first.
     */
    public static final TypesMeta FACTORY = new TypesMeta();

    public final EClass textFragmentTO = cls(TextFragmentTO.class, TextFragmentTOImpl::new);
    public final EClass textReferenceTO = cls(TextReferenceTO.class, TextReferenceTOImpl::new, textFragmentTO);
    /**
     * displayTextTO and nameTO get null for a constructor and have no create method. They serve as
     * supertypes, and nameTO is the element type of fullnameTO's parts.
     */
    public final EClass displayTextTO = cls(DisplayTextTO.class, null);
    public final EClass nameTO = cls(NameTO.class, null, displayTextTO);
    public final EClass simpleNameTO = cls(SimpleNameTO.class, SimpleNameTOImpl::new, nameTO);
    public final EClass fullnameTO = cls(FullnameTO.class, FullnameTOImpl::new, nameTO);
    public final EClass examExpressionTO = cls(ExamExpressionTO.class, ExamExpressionTOImpl::new, displayTextTO);
    public final EClass expandedReferencingStringTO = cls(ExpandedReferencingStringTO.class,
            ExpandedReferencingStringTOImpl::new, displayTextTO);

    private TypesMeta() {
        super("types");
        attr(textFragmentTO, "text", String.class);
        attr(textReferenceTO, "id", String.class);
        // Declared once here and inherited by every class extending displayTextTO, which is why
        // DisplayTextTO's default methods work for all text types.
        ref(displayTextTO, "fragments", textFragmentTO, true, true);
        ref(fullnameTO, "parts", nameTO, true, true);
        done();
    }

    public TextFragmentTO createTextFragmentTO() { return create(textFragmentTO); }

    public TextReferenceTO createTextReferenceTO() { return create(textReferenceTO); }

    public SimpleNameTO createSimpleNameTO() { return create(simpleNameTO); }

    public FullnameTO createFullnameTO() { return create(fullnameTO); }

    public ExamExpressionTO createExamExpressionTO() { return create(examExpressionTO); }

    public ExpandedReferencingStringTO createExpandedReferencingStringTO() { return create(expandedReferencingStringTO); }

    static class TextFragmentTOImpl extends TOImpl implements TextFragmentTO {}

    static class TextReferenceTOImpl extends TOImpl implements TextReferenceTO {}

    static class SimpleNameTOImpl extends TOImpl implements SimpleNameTO {}

    static class FullnameTOImpl extends TOImpl implements FullnameTO {}

    static class ExamExpressionTOImpl extends TOImpl implements ExamExpressionTO {}

    static class ExpandedReferencingStringTOImpl extends TOImpl implements ExpandedReferencingStringTO {}
}
