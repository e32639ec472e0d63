/*
 * Shows and edits the test case id and the description of a single selected parameter variant in a
 * tabbed property sheet. createPropertiesTO picks the variant from the current PTSelection and
 * records whether the editor is writable and part of a test case. The synch methods then copy
 * values between that variant and the two text fields, and enableDisableControls applies the
 * recorded flags. createControls must run before any of them, because they all use the fields it
 * creates.
 */
package de.vw.exam.client.design.param.editor.table.properties;

import de.vw.exam.client.common.properties.pages.AbstractSynchronizingPropertySection;
import de.vw.exam.client.design.param.editor.table.selection.PTSelection;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.client.utilities.util.image.ImageConstants;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.shared.common.util.StringUtil;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

public class ParamVariantPropertySection extends AbstractSynchronizingPropertySection<PTParameterVariantTO>
{
    private static final String FORM_TITLE     = "Parameter Variant";
    private static final String SECTION_TITLE  = "Parameter Variant Details";
    
    /**
     * The form.
     */
    private Form                        form;
    
    /**
     * The main section.
     */
    private Section                     section;
    
    /**
     * Property object from the model.
     */
    private PTParameterVariantTO        parVariant;
    
    private Text txtDescription;
    private Label lblTestCaseId;
    private Text txtTestCaseId;
    /**
     * Both flags are updated only when createPropertiesTO finds exactly one variant; otherwise
     * they keep the values from the previous selection.
     */
    private boolean isReadOnly;
    private boolean isTestCaseIdVisible; 
    
    /**
     * Construction.
     */
    public ParamVariantPropertySection ()
    {
    }
    
    @Override
    public void createControls (final Composite parent, final TabbedPropertySheetPage tabbedPropertySheetPage)
    {
        super.createControls (parent, tabbedPropertySheetPage);
        final TabbedPropertySheetWidgetFactory factory = tabbedPropertySheetPage.getWidgetFactory ();
        
        this.form = factory.createForm (parent);
        this.form.setText (FORM_TITLE);
        this.form.setImage (ImageHelper.getImage (ImageConstants.PARAMETER_TABLE));
        
        final GridLayout layout = new GridLayout ();
        this.form.getBody ().setLayout (layout);
        
        addHelpActionToToolBarManager (this.form, getClass());
        this.form.updateToolBar ();
        
        // the main section
        this.section = factory.createSection (this.form.getBody (), Section.TITLE_BAR | Section.EXPANDED);
        this.section.setText (SECTION_TITLE);
        // Filling the form body in both directions lets the multi-line description take the
        // remaining space.
        this.section.setLayoutData (new GridData (GridData.FILL, GridData.FILL, true, true));
        
        createSectionControls (factory);
    }

    /**
     * Creates and initializes all controls.
     */
    private void createSectionControls (final TabbedPropertySheetWidgetFactory factory)
    {
        final Composite clientArea = factory.createComposite (this.section);
        this.section.setClient (clientArea);
        // Two columns, so each label sits to the left of its field.
        clientArea.setLayout (new GridLayout (2, false));
        
        // TestCaseId:
        this.lblTestCaseId = factory.createLabel (clientArea, "TestCase Id:");
        // The label and the text each keep their own GridData, because enableDisableControls casts
        // their layout data to GridData to exclude them.
        this.lblTestCaseId.setLayoutData (new GridData());

        this.txtTestCaseId = factory.createText (clientArea, "");
        this.txtTestCaseId.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, false));
        addWidget (this.txtTestCaseId);
        
        // Description:
        final Label lblDesc = factory.createLabel (clientArea, "Description:");
        lblDesc.setLayoutData (new GridData());

        this.txtDescription = factory.createText (clientArea, "", SWT.MULTI);
        this.txtDescription.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true));
        addWidget (this.txtDescription);
    }

    @Override
    protected boolean synchWidgetsToModel (final Widget trigger)
    {
        // Each field is compared and written independently, and the result tells whether any of
        // them differed from the variant.
        boolean isChanged = false;
        final String newTcId = this.txtTestCaseId.getText();
        final String newDesc = this.txtDescription.getText();
        
        // A null stored id counts as different, so the field's text is then written even when it
        // is empty.
        if (!newTcId.equals (this.parVariant.getTestCaseId())) {
            isChanged = true;
            this.parVariant.setTestCaseId(newTcId);
        }
        
        // The inherited text shown for a variant without its own description is not stored as
        // the variant's own description; any other edited text is.
        if (!newDesc.equals (this.parVariant.getDescription())
            && !(StringUtil.isEmpty (this.parVariant.getDescription()) && newDesc.equals (this.parVariant.getDescriptionInherited()))) {
            // Example: the own description is empty and the inherited text is "Base". The field
            // shows "Base", so an unchanged field is skipped, while an edit to "Base 2" is stored
            // as the variant's own description.
            isChanged = true;
            this.parVariant.setDescription(newDesc);
        }
        
        return isChanged;
    }
    
    @Override
    protected void synchModelToWidgets() {

        // always show the default value on screen
        this.txtTestCaseId.setMessage(this.parVariant.getTestCaseIdDefault());
        // setMessage shows the default only as a hint while the field is empty, so an empty own id
        // displays the default without storing it.
        this.txtTestCaseId.setText(this.parVariant.getTestCaseId());

        // If there is a description for this variant, show that one.
        // Only if there is no description for this specific variant, check for an inherited description.
        if (!StringUtil.isEmpty(this.parVariant.getDescription())){
            
            // The background tells where the text comes from: white for a local text only, brown
            // when a local text overrides an inherited one, and grey for an inherited text only.
            this.txtDescription.setText(this.parVariant.getDescription());
            
            if (StringUtil.isEmpty(this.parVariant.getDescriptionInherited())){
                this.txtDescription.setBackground (ColorHelper.get ("white")); // local content
            }
            else{
                this.txtDescription.setBackground (ColorHelper.get ("COLOR_BROWN")); // local content overriding an inherited one
            }
        }
        else if (!StringUtil.isEmpty (this.parVariant.getDescriptionInherited())){
            // The inherited text is put into the field itself; synchWidgetsToModel does not copy
            // it into the variant's own description.
            this.txtDescription.setText(this.parVariant.getDescriptionInherited());
            this.txtDescription.setBackground (ColorHelper.get ("COLOR_GREY"));
        }
        else {
            // With neither text, the field is cleared so that text from a previously shown variant
            // does not remain.
            this.txtDescription.setText("");
            this.txtDescription.setBackground (ColorHelper.get ("white"));
        }
    }

    @Override
    protected void synchNullToWidgets() {
        // Both fields are cleared and the colour is reset, so grey or brown from a previous
        // variant is not kept.
        this.txtTestCaseId.setText ("");
        this.txtDescription.setText ("");
        this.txtDescription.setBackground (ColorHelper.get ("white"));
    }

    // overridden methods from properties base class

    @Override
    protected boolean isCorrectObjectToSave()
    {
        return true;
    }

    @Override
    protected void saveChange ()
    {
        // do nothing
    }

    @Override
    protected void enableDisableControls (boolean readOnly)
    {
        // Visibility and the GridData exclude flag change together. Hiding alone would leave an
        // empty grid row, while excluding removes the row from the layout.
        this.lblTestCaseId.setVisible (this.isTestCaseIdVisible);
        this.txtTestCaseId.setVisible (this.isTestCaseIdVisible);   
        ((GridData) this.lblTestCaseId.getLayoutData()).exclude = !this.isTestCaseIdVisible;
        ((GridData) this.txtTestCaseId.getLayoutData()).exclude = !this.isTestCaseIdVisible;
        
        // Read-only mode leaves the label alone; only the two text fields stop accepting input.
        this.txtTestCaseId.setEditable (!readOnly);
        this.txtDescription.setEditable (!readOnly);
    }

    @Override
    protected boolean isReadOnly ()
    {
        return this.isReadOnly;
    }

    @Override
    protected PTParameterVariantTO createPropertiesTO ()
    {
        final Object selectionFirstElement = getSelectionFirstElement();
        // Any other selection type, or zero or several variants, yields null.
        if (!(selectionFirstElement instanceof PTSelection))
            this.parVariant = null;
        else {            
            final PTSelection ptSelection = (PTSelection)selectionFirstElement;
            final Set<PTParameterVariantTO> variants = ptSelection.getVariants();
            if (variants.size() != 1)
                this.parVariant = null;
            else
            {
                final PTParameterVariantTO variant = variants.iterator().next();
                // The read-only state and the test case visibility come from the editor behind the
                // selection, not from the variant itself.
                this.isReadOnly = !ptSelection.getParTableEditor().isWritable();
                this.isTestCaseIdVisible = ptSelection.getParTableEditor().isPartOfTestCase();
                
                this.parVariant = variant;
            }
            
        }
        
        return this.parVariant;
    }
}
