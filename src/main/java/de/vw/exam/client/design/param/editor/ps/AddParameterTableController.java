package de.vw.exam.client.design.param.editor.ps;

/**
 * Holds no behaviour.
 */
public class AddParameterTableController {
}
