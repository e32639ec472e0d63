/*
 * Lists the parameters of the selected container in a property tab, together with those inherited
 * from its bases. setInput records the container; refresh then asks the server for the container's
 * parameter children and walks its outgoing inheritance relations recursively. Choosing a row
 * passes that parameter to the details section created by the subclass. The New toolbar action
 * opens a new wizard on the container. When the wizard finishes, the action refreshes the list and
 * selects the first parameter that was not listed before. Whether the action is enabled depends on
 * the container and an optional functional right.
 */
package de.vw.exam.client.common.properties.pages;

import de.vw.exam.client.common.properties.descriptors.RelationDescriptor;
import de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.rpc.api.ExamServer;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.basetypes.ElementKind;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.properties.RelationPropertiesCTO;
import de.vw.exam.shared.ws1.properties.RelationTO;
import de.vw.exam.shared.ws1.types.FunctionalRight;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;
import org.eclipse.ui.wizards.IWizardDescriptor;

/**
 * The parameters of the selected class or group, its own and those it inherits from its bases, read
 * from the server: a list, the details of the parameter selected in it below
 * ({@link #createMemberDetailsSection}), and a "new" button that opens the new wizard
 * ({@link #getNewWizardId()}) for the element and then shows the list anew.
 */
public abstract class AbstractAttributeListPropertySection extends AbstractPropertySection {

    /**
     * Outgoing inheritance leads to the bases. The title stays empty because this descriptor is
     * used only to filter relations and is never shown.
     */
    private static final RelationDescriptor BASES = new RelationDescriptor("", RelationTO.INHERITANCE, false);

    /**
     * Filled by refresh in order: the container's own parameters, then each base's parameters
     * depth-first.
     */
    private final List<BrowserElementTO> members = new ArrayList<>();

    /**
     * Null when the selection is not, and does not adapt to, a model element. In that case the
     * list stays empty and New is disabled.
     */
    private ModelElementTO container;

    private TableViewer viewer;

    private Action newAction;

    /**
     * Created last in createControls, after the selection listener that uses it. That order works
     * because the listener only runs once rows are selected.
     */
    private AbstractDetailsPropertySection<?> memberDetails;

    protected abstract String getMembersSectionTitle();

    protected abstract String getFormTitle();

    protected abstract ExamImageDescriptor getFormImageDescriptor();

    /** The id of the new wizard the "new" button opens. */
    protected abstract String getNewWizardId();

    /** Creates the section that shows the details of the selected member in the form. */
    protected abstract AbstractDetailsPropertySection<?> createMemberDetailsSection(Form form, TabbedPropertySheetWidgetFactory factory);

    /** The functional right the "new" button needs; null when it needs none. */
    protected FunctionalRight requiredFunctionalRight() {
        // Returning null means New needs no functional right.
        return null;
    }

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage page) {
        super.createControls(parent, page);
        TabbedPropertySheetWidgetFactory factory = page.getWidgetFactory();
        Form form = factory.createForm(parent);
        form.setText(getFormTitle());
        form.setImage(ImageHelper.getImage(getFormImageDescriptor()));
        form.getBody().setLayout(new GridLayout());

        Section section = factory.createSection(form.getBody(), Section.TITLE_BAR | Section.EXPANDED);
        section.setText(getMembersSectionTitle());
        section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        newAction = new Action("New") {
            @Override
            public void run() {
                openNewWizard();
            }
        };
        newAction.setToolTipText("New...");
        newAction.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_ADD));
        ToolBarManager toolBar = new ToolBarManager(SWT.FLAT);
        toolBar.add(newAction);
        section.setTextClient(toolBar.createControl(section));

        // Single selection, because only one parameter's details can be shown. The section is
        // sized to about eight table rows.
        Table table = factory.createTable(section, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
        section.setClient(table);
        viewer = new TableViewer(table);
        viewer.setContentProvider(ArrayContentProvider.getInstance());
        viewer.setLabelProvider(new BrowserWorkbenchAdapterLabelProvider());
        ColumnViewerToolTipSupport.enableFor(viewer);
        ((GridData) section.getLayoutData()).heightHint = 8 * table.getItemHeight();
        // Passes the selected parameter to the details section, or null when the selection is
        // empty.
        viewer.addSelectionChangedListener(event -> memberDetails.showElement(getPart(),
                (ModelElementTO) ((IStructuredSelection) event.getSelection()).getFirstElement()));

        memberDetails = createMemberDetailsSection(form, factory);
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        Object selected = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
        // The container may be a model element or an object that adapts to one; any other
        // selection gives null.
        container = BasePropertyFilterTyped.getElementTO(selected);
    }

    /** Reads the members anew; the member selected stays selected. */
    @Override
    public void refresh() {
        // The selection is saved before the list is rebuilt, so the same parameter can be selected
        // again afterwards.
        ISelection selected = viewer.getSelection();
        members.clear();
        ExamServer server = ExamServerRepo.INSTANCE.getSafe();
        if (container != null && server != null) {
            try {
                // A new visited set on each refresh, so bases visited in an earlier refresh are
                // read again. A server failure is logged, and the list keeps whatever was
                // collected before the failure.
                addMembers(server, container, new HashSet<>());
            } catch (ExamException | RemoteException | RuntimeException e) {
                Log.logger(this).error("Cannot list the members of " + container.getId(), e);
            }
        }
        viewer.setInput(members.toArray());
        // If the old parameter is no longer in the list, the viewer ends up with no selection. The
        // details are then cleared below.
        viewer.setSelection(selected);
        if (viewer.getSelection().isEmpty()) {
            memberDetails.showElement(getPart(), null);
        }
        FunctionalRight right = requiredFunctionalRight();
        // && binds tighter than ||. With a required right, New is enabled only when the server is
        // connected and grants that right; with no right, any container is enough.
        newAction.setEnabled(container != null && (right == null || server != null && server.hasFunctionalRight(right)));
    }

    /** Adds the parameters of the element, then those of its bases. */
    private void addMembers(ExamServer server, ModelElementTO element, Set<String> visited) throws ExamException, RemoteException {
        // add returns false for an id already seen. This stops the walk when a base is reached
        // twice, for example two bases that share a parent, and prevents a cycle from recursing
        // forever.
        if (!visited.add(element.getId())) {
            return;
        }
        // Only PARAMETER children are requested, so other kinds inside the container are left out.
        members.addAll(server.modeler().getChildren(element, ElementKind.PARAMETER.getSingleton()));
        // The relations arrive as the context resident, which this cast takes to be a
        // RelationPropertiesCTO.
        RelationPropertiesCTO relations = (RelationPropertiesCTO) server.properties().loadRelations(element).getContextResident();
        // Each base is walked fully before the next one starts, so inherited parameters appear
        // grouped by base.
        for (BrowserElementTO base : BASES.getRelatedElements(relations)) {
            addMembers(server, base, visited);
        }
    }

    /** The full name of the member with the id; null when the list has no such member. */
    public String getFullName(String id) {
        // Returns the first listed member with this id that has a full name. Null is returned when
        // there is none, for example before the first refresh.
        for (BrowserElementTO member : members) {
            if (member.getId().equals(id) && member.getFullname() != null) {
                return member.getFullname().getDisplayText();
            }
        }
        return null;
    }

    /** Opens the new wizard for the element; a member it created is then selected. */
    private void openNewWizard() {
        IWizardDescriptor descriptor = PlatformUI.getWorkbench().getNewWizardRegistry().findWizard(getNewWizardId());
        // A wizard id that is not registered is logged, and nothing opens.
        if (descriptor == null) {
            Log.logger(this).error("No new wizard " + getNewWizardId());
            return;
        }
        try {
            IWorkbenchWizard wizard = descriptor.createWizard();
            // The container is the wizard's selection, so the new parameter is created inside it.
            wizard.init(PlatformUI.getWorkbench(), new StructuredSelection(container));
            // A snapshot of the list before the wizard runs, so the new member can be picked out
            // after the refresh.
            List<BrowserElementTO> before = new ArrayList<>(members);
            if (new WizardDialog(viewer.getControl().getShell(), wizard).open() == Window.OK) {
                refresh();
                // Selects the first refreshed member not found in the snapshot, scrolling it into
                // view. If there is no such member, the old selection kept by refresh stays.
                members.stream().filter(m -> !before.contains(m)).findFirst()
                        .ifPresent(created -> viewer.setSelection(new StructuredSelection(created), true));
            }
        } catch (CoreException e) {
            Log.logger(this).error("Cannot open the new wizard " + getNewWizardId(), e);
        }
    }

    @Override
    public boolean shouldUseExtraSpace() {
        // true lets the section grow into the free space of the tab.
        return true;
    }
}
