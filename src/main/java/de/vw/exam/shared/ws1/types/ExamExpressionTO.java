package de.vw.exam.shared.ws1.types;

/** An expression as the model stores it, e.g. a parameter value. */
public interface ExamExpressionTO extends DisplayTextTO {
}
