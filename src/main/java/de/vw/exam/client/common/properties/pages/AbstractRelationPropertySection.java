/*
 * Builds one titled, collapsible section per descriptor, each holding a single-selection table,
 * and keeps the sections and table viewers in lists whose index i matches descriptor i. setInput
 * only records the model element behind the first selected object. refresh does the server call,
 * hands the one result to every descriptor to pick its related elements, and shows them.
 * createControls must run before refresh, because refresh reaches the sections and viewers by
 * descriptor index.
 */
package de.vw.exam.client.common.properties.pages;

import de.vw.exam.client.common.properties.descriptors.RelationDescriptor;
import de.vw.exam.client.common.properties.filters.BasePropertyFilterTyped;
import de.vw.exam.client.common.ui.browser.BrowserWorkbenchAdapterLabelProvider;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.utilities.util.image.ExamImageDescriptor;
import de.vw.exam.client.utilities.util.image.ImageHelper;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.properties.RelationPropertiesCTO;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.views.properties.tabbed.AbstractPropertySection;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetWidgetFactory;

/**
 * The relations of the selected element, read from the server: a form with one section per
 * {@link RelationDescriptor} (in the order of {@link #createRelationDescriptors()}) listing the
 * related elements.
 */
public abstract class AbstractRelationPropertySection extends AbstractPropertySection {

    /**
     * This runs as a field initializer, before the subclass's own field initializers, so an
     * implementation cannot rely on its instance fields here.
     */
    private final List<RelationDescriptor> descriptors = createRelationDescriptors();

    /**
     * Filled in createControls in descriptor order; entry i holds descriptor i's section.
     */
    private final List<Section> sections = new ArrayList<>();

    /**
     * Parallel to sections: entry i lists descriptor i's related elements.
     */
    private final List<TableViewer> viewers = new ArrayList<>();

    /**
     * Set by setInput; null when the first selected object yields no model element, and refresh
     * then loads nothing.
     */
    private ModelElementTO element;

    /** The parts of the form, in the order they are shown. */
    protected abstract List<RelationDescriptor> createRelationDescriptors();

    protected abstract String getFormTitle();

    protected abstract ExamImageDescriptor getFormImageDescriptor();

    @Override
    public void createControls(Composite parent, TabbedPropertySheetPage page) {
        super.createControls(parent, page);
        TabbedPropertySheetWidgetFactory factory = page.getWidgetFactory();
        Form form = factory.createForm(parent);
        form.setText(getFormTitle());
        form.setImage(ImageHelper.getImage(getFormImageDescriptor()));
        form.getBody().setLayout(new GridLayout());
        for (RelationDescriptor descriptor : descriptors) {
            // The section can be collapsed and starts open.
            Section section = factory.createSection(form.getBody(), Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
            section.setText(descriptor.getTitle());
            section.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
            Table table = factory.createTable(section, SWT.SINGLE | SWT.V_SCROLL | SWT.FULL_SELECTION);
            section.setClient(table);
            TableViewer viewer = new TableViewer(table);
            // The content provider takes the List that refresh hands to setInput directly as the
            // rows.
            viewer.setContentProvider(ArrayContentProvider.getInstance());
            viewer.setLabelProvider(new BrowserWorkbenchAdapterLabelProvider());
            // Shows the label provider's tooltips on the rows.
            ColumnViewerToolTipSupport.enableFor(viewer);
            sections.add(section);
            viewers.add(viewer);
        }
    }

    @Override
    public void setInput(IWorkbenchPart part, ISelection selection) {
        super.setInput(part, selection);
        // A selection that is not structured, or is empty, gives null.
        Object selected = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
        element = BasePropertyFilterTyped.getElementTO(selected);
    }

    /** Reads the relations of the element anew and shows them. */
    @Override
    public void refresh() {
        // Relations are null both when there is no element and when loading fails, and every
        // descriptor gets that same value. The title is rebuilt from the descriptor's title each
        // time, so counts do not pile up; for example, "Uses" with 3 related elements becomes
        // "Uses (3)".
        RelationPropertiesCTO relations = element == null ? null : loadRelations(element);
        for (int i = 0; i < descriptors.size(); i++) {
            List<BrowserElementTO> related = descriptors.get(i).getRelatedElements(relations);
            sections.get(i).setText(descriptors.get(i).getTitle() + " (" + related.size() + ")");
            viewers.get(i).setInput(related);
        }
        if (!sections.isEmpty()) {
            // All sections share the form body as parent; laying out the whole subtree resizes the
            // changed titles and tables.
            sections.get(0).getParent().layout(true, true);
        }
    }

    /** The relations of the element, or null when the server cannot give them. */
    private RelationPropertiesCTO loadRelations(ModelElementTO selected) {
        try {
            // A failing call, or a result that is not a RelationPropertiesCTO, throws here; the
            // exception is caught, logged, and turned into null.
            return (RelationPropertiesCTO) ExamServerRepo.INSTANCE.srv().properties().loadRelations(selected).getContextResident();
        } catch (Exception e) {
            Log.logger(this).error("Cannot load the relations of " + selected.getId(), e);
            return null;
        }
    }

    @Override
    public boolean shouldUseExtraSpace() {
        // Lets the tabbed page give this section the remaining height.
        return true;
    }
}
