/*
 * An Eclipse editor for one parameter table, shown as a NatTable grid with one row per variant and
 * one column per parameter. init must run first: for an element-id input it loads the table's
 * context from the server, takes its locks and sets the model that later steps read. createControl
 * then builds the layer stack, widget, configurations, tooltips, drag-and-drop and a model
 * listener, in the order NatTable needs. saveContents checks the variants, adds a default variant
 * if none exists, saves through the server and clears the dirty flag. selectObjects turns a
 * variant name and/or parameter id into a row, cell or column selection.
 */
package de.vw.exam.client.design.param.editor.table;

import de.vw.exam.client.common.editor.AbstractExamEditor;
import de.vw.exam.client.common.editor.ISelectableEditorPart;
import de.vw.exam.client.common.editor.input.IElementIdEditorInput;
import de.vw.exam.client.design.param.editor.table.autosize.AutoSizeColumnRow;
import de.vw.exam.client.design.param.editor.table.copypaste.PTCopyPasteConfiguration;
import de.vw.exam.client.design.param.editor.table.dataprovider.BodyDataProvider;
import de.vw.exam.client.design.param.editor.table.dataprovider.ColumnHeaderDataProvider;
import de.vw.exam.client.design.param.editor.table.displayconverter.PTDisplayConvertConfiguration;
import de.vw.exam.client.design.param.editor.table.edit.PTEditConfiguration;
import de.vw.exam.client.design.param.editor.table.grid.PTGridLayerConfiguration;
import de.vw.exam.client.design.param.editor.table.labels.PTBodyLabelAccumulator;
import de.vw.exam.client.design.param.editor.table.labels.PTColHeaderLabelAccumulator;
import de.vw.exam.client.design.param.editor.table.labels.PTGroupHeaderLabelAccumulator;
import de.vw.exam.client.design.param.editor.table.labels.PTRowHeaderLabelAccumulator;
import de.vw.exam.client.design.param.editor.table.popup.PTMenuConfiguration;
import de.vw.exam.client.design.param.editor.table.reorder.cols.ColumnGroupHeaderManager;
import de.vw.exam.client.design.param.editor.table.reorder.cols.PTColumnGroupHeaderConfiguration;
import de.vw.exam.client.design.param.editor.table.reorder.cols.PTColumnReorderEndCommandHandler;
import de.vw.exam.client.design.param.editor.table.reorder.cols.PTReorderColGroupEndCommandHandler;
import de.vw.exam.client.design.param.editor.table.reorder.rows.PTRowReorderConfiguration;
import de.vw.exam.client.design.param.editor.table.reorder.rows.PTRowReorderEndCommandHandler;
import de.vw.exam.client.design.param.editor.table.selection.PTSelectionConfiguration;
import de.vw.exam.client.design.param.editor.table.selection.PTSelectionProvider;
import de.vw.exam.client.design.param.editor.table.sorting.PTSortConfiguration;
import de.vw.exam.client.design.param.editor.table.sorting.PTSortModel;
import de.vw.exam.client.design.param.editor.table.style.PTThemeConfiguation;
import de.vw.exam.client.design.param.editor.table.tooltip.PTColHeaderTooltip;
import de.vw.exam.client.design.param.editor.table.tooltip.PTInheritedValueTooltip;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.exception.IllegalOperationException;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.client.utilities.util.util.ContextUtil;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.basetypes.devel.EnumPresentationUtil;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;
import de.vw.exam.shared.ws1.parameter.PTParameterValueTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.freeze.command.FreezeColumnCommand;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.group.ColumnGroupModel;
import org.eclipse.nebula.widgets.nattable.group.command.ReorderColumnGroupCommand;
import org.eclipse.nebula.widgets.nattable.group.command.ReorderColumnGroupEndCommand;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.painter.layer.NatGridLayerPainter;
import org.eclipse.nebula.widgets.nattable.reorder.command.ColumnReorderCommand;
import org.eclipse.nebula.widgets.nattable.reorder.command.ColumnReorderEndCommand;
import org.eclipse.nebula.widgets.nattable.reorder.command.RowReorderEndCommand;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.contexts.IContextService;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * SWT form editor to render, edit and browse a parameter table.
 */
public class ParameterTableEditor extends AbstractExamEditor<PTParameterTableCTO> implements ITabbedPropertySheetPageContributor, ISelectableEditorPart {


    /**
     * Context identifier for this editor.
     */
    private static final String CONTEXT_ID = "de.vw.exam.client.design.param.parametertableeditor.context";

    /**
     * Main "control" of this editor, i.e. the NatTable widget.
     */
    NatTableSelectAll natTable;

    /**
     * Built at the end of createControl from the finished layer stack, so it is null until the
     * control exists.
     */
    private ParTableController parTableController;

    /**
     * Set by createGridLayerStack and shared by every setup and selection method; its layers are
     * reached directly as fields.
     */
    private PTLayerStack ptStack;

    /**
     * Wraps the model for the body; rows map to variants and columns to parameter values, which
     * the selection lookups below rely on.
     */
    private BodyDataProvider bodyDataProv;

    /**
     * Flag indicating whether opened parameter table is already part of a testcase.
     */
    private boolean isPartOfTestCase;


    /**
     * {@inheritDoc}
     */
    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {

        // Loading and locking happen only for element-id inputs; any other input goes straight to
        // super.init.
        if (input instanceof IElementIdEditorInput) {
            try {
                // The id is sent as a one-element list, and get(0) below takes the single loaded
                // context, so an empty result would fail here.
                String id = ((IElementIdEditorInput) input).getElementId();

                // load the wrapper object...
                this.context = ExamServerRepo.INSTANCE.srv().param().loadParameterTable(Arrays.asList(id)).get(0);
                // The context's resident object is the parameter table that becomes the editor
                // model.
                this.model = (PTParameterTableCTO) context.getContextResident();
                // ... and get locks for the model
                getLocks(); // lock the object if not already locked

                // The flag is true exactly when IdUtil can derive an element kind from the id.
                if (IdUtil.getElementKind(id) != null) {
                    this.isPartOfTestCase = true;
                } else {
                    this.isPartOfTestCase = false;
                }

            } catch (ExamException | RemoteException e) {
                // Server and remote failures both become a PartInitException, so the editor does
                // not open and super.init is never reached.
                throw new PartInitException("Could not open editor. ", e);
            }
        }
        // super.init runs last, after the model, context and locks are in place for an element-id
        // input.
        super.init(site, input);

    }

    /**
     * Builds the grid in a fixed order: layer stack, widget, selection provider, configurations,
     * controller, drag-and-drop, tooltips, then configure(). Configurations must be added before
     * natTable.configure() applies them.
     */
    @Override
    protected void createControl(Composite parent) {

        // Activate the "live" key-context for accelerator keys for the
        // form-editor
        IContextService contextService = getSite().getService(IContextService.class);
        // Activates the editor's key context so its accelerator keys work while this editor is
        // active.
        ContextUtil.activateBranch(contextService, CONTEXT_ID);

        // One registry is shared by the sort model and the table, so sort settings and cell
        // configurations read the same values.
        IConfigRegistry myConfigRegistry = new ConfigRegistry();

        final ColumnGroupModel colGroupModel = new ColumnGroupModel();
        // The sort model is given the model's variant list; its column header data layer and body
        // data provider do not exist yet and are set on it in createGridLayerStack.
        PTSortModel<PTParameterVariantTO> ptSortModel =
                new PTSortModel<PTParameterVariantTO>(model.getVariants(), myConfigRegistry, null, null);

        this.ptStack = createGridLayerStack(myConfigRegistry, colGroupModel, ptSortModel);

        this.natTable = new NatTableSelectAll(parent, this.ptStack, false);

        this.natTable.setConfigRegistry(myConfigRegistry);
        this.natTable.setBackground(ColorHelper.get("white"));

        // The painter fills the area beyond the last row and column with grid lines.
        this.natTable.setLayerPainter(new NatGridLayerPainter(this.natTable, DataLayer.DEFAULT_ROW_HEIGHT));

        // Built over the body data layer and selection layer; registering it with the site lets
        // other workbench parts receive this table's selections.
        ISelectionProvider selProvider =
                new PTSelectionProvider(ptStack.bodyDataLayer, ptStack.selectionLayer, ParameterTableEditor.this);

        getSite().setSelectionProvider(selProvider);

        // Needs both natTable and ptStack, so it runs after both are built and before configure().
        addConfigurations(colGroupModel, selProvider);

        this.parTableController = new ParTableController(this.ptStack);

        // Add support for drag & drop.
        if (isWritable()) {
            // Drop support is added only when the editor is writable, and it accepts local
            // selection transfers as move operations.
            Transfer[] transfer = new Transfer[] {LocalSelectionTransfer.getTransfer()};
            natTable.addDropSupport(DND.DROP_MOVE, transfer,
                    new PTParameterDropTargetListener(natTable, ptStack.bodyDataLayer, this));
        }
        // Add tooltips for inherited parameter values
        new PTInheritedValueTooltip(natTable, ptStack.bodyDataLayer, GridRegion.BODY);

        // Add tooltip for Parameters/Variants in the column header and
        // column group header
        new PTColHeaderTooltip(natTable, ptStack.colHeadDataLayer, GridRegion.COLUMN_HEADER,
                GridRegion.COLUMN_GROUP_HEADER);

        // Registered as an overlay painter so it draws on top of the normal table painting.
        final AutoSizeColumnRow autoSizeColRow = new AutoSizeColumnRow(natTable);
        natTable.addOverlayPainter(autoSizeColRow);

        // Applies every configuration added so far; configurations added to the table after this
        // call are not applied by it.
        this.natTable.configure();

        natTable.setTheme(new PTThemeConfiguation());

        // The listener on the model's adapters lets model changes reach this editor, the sort
        // model and the auto-size painter.
        model.eAdapters().add(new ModelListener(this, ptSortModel, autoSizeColRow));

        // Posted asynchronously so the freeze runs only after the current UI work, including this
        // setup, has finished.
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                // Freezes columns up to position 2 so they stay visible while scrolling
                // horizontally.
                ParameterTableEditor.this.natTable.doCommand(
                        new FreezeColumnCommand(ParameterTableEditor.this.natTable, 2, false, true));
            }

        });
    }

    /**
     * The header and body providers both wrap the same model. Besides returning the stack, this
     * method sets the ptStack and bodyDataProv fields as side effects.
     */
    private PTLayerStack createGridLayerStack(final IConfigRegistry configRegistry, final ColumnGroupModel colGroupModel,
            PTSortModel<PTParameterVariantTO> ptSortModel) {
        ColumnHeaderDataProvider colHeadDataProvider = new ColumnHeaderDataProvider(model);
        this.bodyDataProv = new BodyDataProvider(model);

        this.ptStack = new PTLayerStack(this.bodyDataProv, colHeadDataProvider, ptSortModel, colGroupModel);

        // Fills in the two parts the sort model could not get at construction time, because they
        // only exist once the stack is built.
        ptSortModel.setColumnHeaderDataLayer(this.ptStack.colHeadDataLayer);
        ptSortModel.setBodyDataProvider(this.bodyDataProv);

        this.ptStack.sortHeaderLayer.addConfiguration(new PTSortConfiguration());

        this.ptStack.compositeFreezeLayer.setLayerPainter(null);

        // Each accumulator attaches config labels to cells of its region from the data providers;
        // the configurations added later match on these labels for styling and behaviour.
        this.ptStack.bodyDataLayer.setConfigLabelAccumulator(new PTBodyLabelAccumulator(this.bodyDataProv));
        this.ptStack.colHeadDataLayer.setConfigLabelAccumulator(new PTColHeaderLabelAccumulator(colHeadDataProvider));
        this.ptStack.rowHeaderDataLayer.setConfigLabelAccumulator(new PTRowHeaderLabelAccumulator(this.bodyDataProv));
        this.ptStack.colGroupHeaderLayer
                .setConfigLabelAccumulator(new PTGroupHeaderLabelAccumulator(ptStack.colGroupHeaderLayer, ptStack.colHeadDataLayer));

        // Configure column reodering from NatTable.
        configureColumnReordering(this.ptStack);
        configureRowReordering(this.ptStack);

        // Rebuilds the group model from the header data; this is the same ColumnGroupModel
        // instance the stack and PTColumnGroupHeaderConfiguration use.
        ColumnGroupHeaderManager colGroupHeaderManager =
                new ColumnGroupHeaderManager(colHeadDataProvider, colGroupModel);
        colGroupHeaderManager.reinitColGrpModel();
        return this.ptStack;
    }

    /**
     * Replace the NatTable column reorder handlers with the PT handlers.
     * 
     * @param ptStack
     */
    private static void configureColumnReordering(PTLayerStack ptStack) {
        // With the reorder layer's own handlers removed, reorder commands are no longer consumed
        // there and the end command can reach the PT handler registered on the body data layer.
        ptStack.colReorderLayer.unregisterCommandHandler(ColumnReorderCommand.class);
        ptStack.colReorderLayer.unregisterCommandHandler(ColumnReorderEndCommand.class);
        ptStack.bodyDataLayer
                .registerCommandHandler(new PTColumnReorderEndCommandHandler(ptStack.bodyDataLayer, ptStack.colReorderLayer));
        // For column groups both the start and end handlers are removed, and the PT end handler
        // sits on the group reorder layer itself.
        ptStack.colGrpReorderLayer.unregisterCommandHandler(ReorderColumnGroupCommand.class);
        ptStack.colGrpReorderLayer.unregisterCommandHandler(ReorderColumnGroupEndCommand.class);
        ptStack.colGrpReorderLayer
                .registerCommandHandler(new PTReorderColGroupEndCommandHandler(ptStack.bodyDataLayer, ptStack.colGrpReorderLayer));
    }

    /**
     * Replace the NatTable row reorder handler with the PT handler.
     * 
     * @param ptStack
     */
    private static void configureRowReordering(PTLayerStack ptStack) {
        // Same pattern as for columns: the default row end handler is removed so the PT handler on
        // the body data layer handles the end of a row move.
        ptStack.rowReorderLayer.unregisterCommandHandler(RowReorderEndCommand.class);
        ptStack.bodyDataLayer.registerCommandHandler(new PTRowReorderEndCommandHandler(ptStack.bodyDataLayer, ptStack.rowReorderLayer));
    }

    /**
     * Attaches each configuration to the layer it acts on; these are applied only when configure()
     * runs in createControl.
     */
    private void addConfigurations(ColumnGroupModel colGroupModel, ISelectionProvider selProvider) {
        // Edit configuration
        if (this.isWritable()) {
            // Without this configuration, cells get no editing support, which is how read-only
            // editors block edits.
            natTable.addConfiguration(new PTEditConfiguration(ptStack.selectionLayer));
        }

        // Display configuration
        natTable.addConfiguration(new PTDisplayConvertConfiguration());

        // Row reorder config
        ptStack.rowReorderLayer.addConfiguration(new PTRowReorderConfiguration());

        // Column group header Menu config
        ptStack.colGroupHeaderLayer.addConfiguration(new PTMenuConfiguration(this.natTable, selProvider, getSite()));

        // Column group header config
        ptStack.colGroupHeaderLayer.addConfiguration(new PTColumnGroupHeaderConfiguration(colGroupModel));

        // Cell selection config
        ptStack.selectionLayer.addConfiguration(new PTSelectionConfiguration());

        // Grid line config
        ptStack.addConfiguration(new PTGridLayerConfiguration(this.ptStack));


        // Copy and paste works on the selection layer and uses the column header data layer
        // alongside it.
        ptStack.addConfiguration(new PTCopyPasteConfiguration(ptStack.selectionLayer, ptStack.colHeadDataLayer));

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPreferredPerspectiveId() {
        return "perspective.modeler.nonRestricted";
    }

    /**
     * Validates the model, completes it and saves it. Any exception leaves the dirty flag set.
     */
    @Override
    protected void saveContents(IProgressMonitor monitor) throws ExamException, RemoteException {
        // A read-only editor logs an error and returns without saving, leaving the dirty state as
        // it was.
        if (!this.isWritable()) {
            Log.logger(this).error("ParameterTable Editor is read-only. Cannot save.");
            return;
        }

        // Every variant must have a name before the table can be saved.
        EList<PTParameterVariantTO> variants = this.model.getVariants();
        for (PTParameterVariantTO variant : variants) {
            // The first variant with an empty name aborts the save before anything is sent to the
            // server.
            if (variant.getName().isEmpty()) {
                throw new IllegalOperationException(
                        "ParameterTable contains Variants with empty name. Please provide a name for each Variant!");
            }
        }

        // A missing default variant is created and named "<default>" before saving, so every saved
        // table has one.
        if (this.model.getDefaultVariant() == null) {
            PTParameterVariantTO defaultVariant = ParameterMeta.FACTORY.createPTParameterVariantTO();
            defaultVariant.setName("<default>");
            this.model.setDefaultVariant(defaultVariant);
        }


        // The table is saved as a one-element list, and get(0) takes the lock state returned for
        // it.
        List<LockedObjectTO> lockedObjects =
                ExamServerRepo.INSTANCE.srv().param().saveParameterTable(Arrays.asList(model));

        updateModelLockingStatus(lockedObjects.get(0));

        // Refresh EditorPart's dirty state to reflect saved state
        this.dirty = false;
        // Tells the workbench the dirty state changed so the save marker disappears.
        firePropertyChange(IEditorPart.PROP_DIRTY);

    }

    @Override
    public void setFocus() {
        // Would fail if called before createControl has built the table.
        this.natTable.setFocus();
    }

    /**
     * Returns null until createControl has run.
     */
    public ParTableController getParTableController() {
        return this.parTableController;
    }

    /**
     * Returns the contributor id which is responsible for the property sheet<br>
     * configuration for <code>this</code> editor (object).
     * 
     * @return the contributor id
     */
    @Override
    public String getContributorId() {
        // This id must match the properties contribution that supplies the tabs for this editor's
        // property sheet.
        return "de.vw.exam.client.properties.browsercontribution";
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getAdapter(Class<T> adapter) {
        // A new tabbed page is created on each request, with this editor as its contributor.
        if (adapter == IPropertySheetPage.class) {
            // Indicate that the outline should be able to load our
            // contributions for the properties view
            return (T) new TabbedPropertySheetPage(this);
        }
        return super.getAdapter(adapter);
    }


    /**
     * ids[0] is a variant name and the optional ids[1] is a parameter id; a null or empty array
     * selects nothing.
     */
    @Override
    public void selectObjects(String[] ids) {
        if (ids == null || ids.length == 0) {
            return;
        }

        String variantName = ids[0];
        String parameterId = null;
        // an optional second id names the parameter of the cell to select
        if (ids.length >= 2)
            parameterId = ids[1];

        // A null variant name with a parameter id selects the whole parameter column instead; if
        // both are null, nothing happens.
        if (variantName != null) {
            selectCellByVariant(variantName, parameterId);
        } else if (parameterId != null) {
            selectCellsByParameter(parameterId);
        }

    }

    /**
     * Scans rows from the top and stops at the first variant with a matching name. For example,
     * with variant "B" in row 3 and parameter P in column 5, row 3 is selected, then the selection
     * narrows to cell (5, 3).
     */
    private void selectCellByVariant(String variantName, String parameterId) {
        for (int row = 0; row < this.bodyDataProv.getRowCount(); row++) {
            PTParameterVariantTO variantTO = this.bodyDataProv.getVariantTO(row);
            if (variantTO != null && variantName.equals(variantTO.getName())) {
                // Without shift or ctrl, this replaces any existing selection with the whole row.
                this.ptStack.selectionLayer.selectRow(0, row, false, false);

                if (parameterId != null) {
                    // select the referenced cell within the variant row
                    for (int col = 0; col < this.bodyDataProv.getColumnCount(); col++) {
                        PTParameterValueTO parValueTO = this.bodyDataProv.getParValueTO(col, row);
                        if (parValueTO != null && parameterId.equals(parValueTO.getParameter().getId())) {
                            // Again without ctrl, so the single cell replaces the row selection
                            // made just before.
                            ptStack.selectionLayer.selectCell(col, row, false, false);
                            break;
                        }
                    }
                }
                // Only the first row with a matching variant name is considered; later rows with
                // the same name are ignored.
                break;
            }
        }
    }

    /**
     * A null or empty parameter id selects nothing.
     */
    private void selectCellsByParameter(String parameterId) {
        if (parameterId == null || parameterId.isEmpty())
            return;

        for (int col = 0; col < bodyDataProv.getColumnCount(); col++) {
            PTParameterTO par = bodyDataProv.getColumnObject(col);
            if (par != null && par.getId().equals(parameterId)) {
                // Selects the first column whose parameter id matches, replacing any previous
                // selection.
                this.ptStack.selectionLayer.selectColumn(col, 0, false, false);
                break;
            }
        }

    }

    /**
     * Null until createControl has run.
     */
    public NatTable getNatTable() {
        return this.natTable;
    }

    /**
     * Fixed in init from the element id and not changed afterwards.
     */
    public boolean isPartOfTestCase() {
        return this.isPartOfTestCase;
    }

    /**
     * The element type is the English presentation text of the parameter-table element kind.
     */
    @Override
    protected String getElementType() {
        return EnumPresentationUtil.getEnglishText(ElementKind.PARAMETER_TABLE);
    }



}
