package de.vw.exam.shared.ws1.parameter;

import de.vw.exam.shared.ws1.create.CreateParameterSetTO;

/** A parameter set made in the editor, created on the server when the editor saves. */
public interface PMCreatedParameterSetTO extends CreateParameterSetTO, PMParameterSetContentTO {
}
