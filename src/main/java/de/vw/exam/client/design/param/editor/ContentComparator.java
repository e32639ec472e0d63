/*
 * Orders parameter set contents by their display names from DataAccessor, using case-sensitive
 * String.compareTo, so "B" sorts before "a".
 */
package de.vw.exam.client.design.param.editor;

import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;

import java.util.Comparator;

public class ContentComparator<T extends PMParameterSetContentTO> implements Comparator<T> {

	@Override
	public int compare(PMParameterSetContentTO content1, PMParameterSetContentTO content2) {
		String name1 = DataAccessor.getDisplayName(content1);
		String name2 = DataAccessor.getDisplayName(content2);
		return name1.compareTo(name2);
	}

}
