package de.vw.exam.client.design.param.editor.table.toolbox;

import de.vw.exam.client.common.ui.views.BaseQSToolbox;
import de.vw.exam.client.utilities.util.rcp.RCPTools;
import de.vw.exam.shared.ws1.basetypes.ElementKind;

import java.util.Set;

import org.eclipse.swt.widgets.Composite;

/**
 *
 * {@link BaseQSToolbox} realisation for the ParameterTable editor.<br>
 * This class represents the 'All' tab in the ParameterTable toolbox. It shows all Parameter Groups.
 * The UI is a Tree.
 *
 */
public class PTToolboxAllParametersTab extends BaseQSToolbox {


    /**
     *
     *
     * {@inheritDoc}
     *
     * @see de.vw.exam.client.common.ui.views.BaseQSToolbox#create(org.eclipse.swt.widgets.Composite, java.lang.String)
     */
    @Override
    public void create(Composite parent, String editorId) {
        // The base class builds the tree, so treeViewer is only available for the help hook after
        // this call returns.
        super.create(parent, editorId);

        // Action help
        RCPTools.setExamHelp(treeViewer.getControl(), this);
    }


    /**
     * Returns {@link ElementKind#PARAMETER_GROUP} for this tab.
     *
     * @see de.vw.exam.client.common.ui.views.BaseQSToolbox#getElementKindsToDisplay()
     */
    @Override
    protected Set<ElementKind> getElementKindsToDisplay() {
        // This tab lists parameter groups only; the base toolbox filters the displayed elements by
        // the kinds returned here.
        return ElementKind.PARAMETER_GROUP.getSingleton();
    }

}
