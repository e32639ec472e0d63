package de.vw.exam.client.common.ui.id.viewer;

import de.vw.exam.client.utilities.util.datatypes.TextSegment;

import java.util.Collection;

/** A label provider that tells where the references (typed ids) are in a column's text. */
public interface ITypedIdLabelProvider {

    /** The parts of the column's text that are references; null or empty when none are. */
    Collection<TextSegment> getColumnTypedIdRegions(Object element, int columnIdx);
}
