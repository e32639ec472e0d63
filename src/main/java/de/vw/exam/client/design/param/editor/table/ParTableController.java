/*
 * Edits the parameter table model behind a NatTable editor: it adds parameters and groups fetched
 * from the server, adds and removes variants, removes parameters, and renumbers execution order.
 * The constructor takes the body data layer, its BodyDataProvider, the model held by that
 * provider, and the selection layer from one PTLayerStack, so every method works on the same
 * model. Selection positions are turned into data-layer indexes before they are used. Those
 * indexes are then mapped to model objects and list positions through the provider. New parameters
 * get default values in the model's default variant, and new variants get values for parameters
 * the default variant has none for.
 */
package de.vw.exam.client.design.param.editor.table;

import de.vw.exam.client.design.param.editor.table.dataprovider.BodyDataProvider;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.devel.IdUtilTO;
import de.vw.exam.shared.ws1.parameter.PTParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTO;
import de.vw.exam.shared.ws1.parameter.PTParameterTableCTO;
import de.vw.exam.shared.ws1.parameter.PTParameterValueTO;
import de.vw.exam.shared.ws1.parameter.PTParameterVariantTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.nebula.widgets.nattable.coordinate.Range;
import org.eclipse.nebula.widgets.nattable.edit.event.DataUpdateEvent;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.LayerUtil;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;

public class ParTableController {
    private PTParameterTableCTO model;
    private SelectionLayer selectionLayer;
    private BodyDataProvider dataProvider;
    private DataLayer dataLayer;

    /**
     * The data provider must be a BodyDataProvider or the cast throws ClassCastException; the
     * model is read once here and kept for the life of the controller.
     */
    public ParTableController(PTLayerStack ptLayerStack) {
	dataLayer = ptLayerStack.bodyDataLayer;
	dataProvider = (BodyDataProvider) dataLayer.getDataProvider();
	model = dataProvider.getModel();

	selectionLayer = ptLayerStack.selectionLayer;
    }

    /**
     * Inserts at the leftmost selected column, or at column 0 when nothing is selected.
     */
    public void addParameters(Collection<ModelElementTO> paramAndGroups) {
	int colIndex = getSelectedColumnIndex();
	addParameters(paramAndGroups, colIndex);
    }

    public void addParameters(Collection<ModelElementTO> paramAndGroups, int colIndex) {
	// An empty collection returns before any server call is made.
	if (paramAndGroups.isEmpty()) {
	    return;
	}

	List<PTParameterContainerTO> newContainerTOList = requestServerForPTGroups(paramAndGroups);
	doAddParameters(newContainerTOList, colIndex);
    }

    /**
     * Sends the ids of all parameters already in the table, across every group, so the server
     * answers only with the parameters still missing for the given main flow.
     */
    public void completeParameterTable(String mainFlowId) {
	List<String> parIds = model.getParameterGroups().stream().flatMap(grp -> grp.getParameters().stream())
		.map(par -> par.getId()).collect(Collectors.toList());
	try {
	    List<PTParameterContainerTO> newContainerTOList = ExamServerRepo.INSTANCE.get().param()
		    .getMissingParameters(mainFlowId, parIds);
	    // determine correct column position for missing parameters
	    int colIndex = getSelectedColumnIndex();
	    doAddParameters(newContainerTOList, colIndex);
	} catch (RemoteException | ExamException e) {
	    Log.logger(this).error("Could not add Parameters to ParameterTable", e);
	}
    }

    /**
     * Takes the lowest selected column position and converts it to a data-layer column index. For
     * example, selected positions {5, 2} sort to {2, 5}, so position 2 is converted.
     */
    private int getSelectedColumnIndex() {
	int[] selectedColPositions = selectionLayer.getSelectedColumnPositions();
	int minColPosition;

	if (selectedColPositions.length != 0) {
	    Arrays.sort(selectedColPositions);
	    minColPosition = selectedColPositions[0];
	} else {
	    minColPosition = 0;
	}
	return LayerUtil.convertColumnPosition(selectionLayer, minColPosition, dataLayer);
    }

    /**
     * On a remote or server error the error is logged and null is returned, which doAddParameters
     * treats the same as an empty result.
     */
    private List<PTParameterContainerTO> requestServerForPTGroups(Collection<ModelElementTO> paramAndGroups) {
	try {
	    return ExamServerRepo.INSTANCE.get().param().getParameterContainer(IdUtilTO.asXMLList0(paramAndGroups));
	} catch (RemoteException | ExamException e) {
	    Log.logger(this).error("Could not add Parameters to ParameterTable", e);
	    return null;
	}
    }

    /**
     * Finds the insert point from the parameter shown at the column index: its position inside its
     * group, and that group's position in the model. When the column has no parameter, new groups
     * go to the front and both indexes stay 0. The set collects the parameters that then get
     * default values.
     */
    private void doAddParameters(List<PTParameterContainerTO> newContainerTOList, int columnIndex) {
	if (newContainerTOList == null || newContainerTOList.isEmpty()) {
	    return;
	}

	PTParameterTO paramForPosition = dataProvider.getColumnObject(columnIndex);
	int grpListIndexToInsert = 0;
	int parListIndexToInsert = 0;
	PTParameterContainerTO groupForPosition = null;
	if (paramForPosition != null) {
	    groupForPosition = paramForPosition.getGroup();
	    parListIndexToInsert = groupForPosition.getParameters().indexOf(paramForPosition);
	    grpListIndexToInsert = model.getParameterGroups().indexOf(groupForPosition);
	}

	Set<PTParameterTO> newParamsForDefault = new HashSet<>();
	List<PTParameterContainerTO> newGroups = new ArrayList<>();

	// add groups that do not exist
	for (PTParameterContainerTO newParGroup : newContainerTOList) {
	    if (model.getParameterGroups().contains(newParGroup)) {
		continue;
	    }
	    newGroups.add(newParGroup);
	    newParamsForDefault.addAll(newParGroup.getParameters());
	}
	// This runs after the containment check above, so that check still sees the model as it was
	// before this insert; only the groups the model lacks are inserted.
	model.getParameterGroups().addAll(grpListIndexToInsert, newGroups);

	// add parameters to existing groups
	addParametersToExistingGroups(newContainerTOList, newParamsForDefault, groupForPosition, parListIndexToInsert);

	// apply default variant value to new Parameters
	applyDefaultValues(model.getDefaultVariant(), newParamsForDefault);
    }

    /**
     * For each fetched container, the parameters its matching model group does not yet contain are
     * added to the default-value set. The whole parameter list is then inserted at the column's
     * position if the group is the one under the column, and appended otherwise.
     */
    private void addParametersToExistingGroups(List<PTParameterContainerTO> newContainerTOList,
	    Set<PTParameterTO> newParamsForDefault, PTParameterContainerTO groupForPosition, int parListIndexToInsert) {
	for (PTParameterContainerTO newContainerTO : newContainerTOList) {
	    PTParameterContainerTO existContainerTO = getExistingContainerTO(newContainerTO);
	    for (PTParameterTO newParam : newContainerTO.getParameters()) {
		if (existContainerTO.getParameters().contains(newParam)) {
		    continue;
		}
		newParamsForDefault.add(newParam);
	    }

	    // Compares by reference, so only the very group found for the column position gets the
	    // positional insert.
	    if (groupForPosition == existContainerTO) {
		existContainerTO.getParameters().addAll(parListIndexToInsert, newContainerTO.getParameters());
	    } else {
		existContainerTO.getParameters().addAll(newContainerTO.getParameters());
	    }
	}
    }

    /**
     * Finds the first model group that equals the given container, or returns null when none does.
     */
    private PTParameterContainerTO getExistingContainerTO(PTParameterContainerTO newContainerTO) {
	EList<PTParameterContainerTO> existingContainerTOList = model.getParameterGroups();
	for (PTParameterContainerTO existContainerTO : existingContainerTOList) {
	    if (!newContainerTO.equals(existContainerTO)) {
		continue;
	    }

	    return existContainerTO;
	}
	return null;
    }

    /**
     * With rows selected, the new variants go in front of the variant at the topmost selected row,
     * one per distinct selected row. For example, ranges [3,5) and [7,8) give start 3 and members
     * 3, 4 and 7, so three variants are inserted. With no selection, one variant is appended.
     */
    public void addVariant() {
	Set<Range> selectedRowPositions = selectionLayer.getSelectedRowPositions();

	OptionalInt minRowPosition = selectedRowPositions.stream().mapToInt(r -> r.start).min();
	if (minRowPosition.isPresent()) {
	    int minRowIndex = LayerUtil.convertRowPosition(selectionLayer, minRowPosition.getAsInt(), dataLayer);

	    PTParameterVariantTO selectedVariant = dataProvider.getVariantTO(minRowIndex);
	    int listIndexToInsert = model.getVariants().indexOf(selectedVariant);
	    // The row's variant may not be in the model's variant list; the insert then falls back to
	    // the start of the list.
	    if (listIndexToInsert == -1) {
		// insert at beginning
		listIndexToInsert = 0;
	    }

	    // how many variants to create
	    long count = selectedRowPositions.stream().flatMap(r -> r.getMembers().stream()).distinct().count();

	    model.getVariants().addAll(listIndexToInsert, createVariantTOs(count));
	} else {
	    model.getVariants().addAll(createVariantTOs(1L));
	}
    }

    /**
     * Each variant is built on its own, so count variants get separate value objects. Only
     * parameters the default variant has no value for get a value copied from their own default.
     */
    private List<PTParameterVariantTO> createVariantTOs(long count) {
	List<PTParameterVariantTO> newVariantTOs = new ArrayList<>();
	for (int i = 1; i <= count; i++) {
	    PTParameterVariantTO newVariant = ParameterMeta.FACTORY.createPTParameterVariantTO();
	    for (PTParameterContainerTO parGrp : model.getParameterGroups()) {
		EList<PTParameterTO> parameters = parGrp.getParameters();
		for (PTParameterTO par : parameters) {
		    if (hasDefaultVariantValue(par)) {
			// default variant is already set, skip
			continue;
		    }

		    // copy default value of parameter to new variant
		    applyDefaultValues(newVariant, Collections.singletonList(par));
		}
	    }
	    newVariantTOs.add(newVariant);
	}

	return newVariantTOs;
    }

    /**
     * Matches by reference against the default variant's values; true as soon as one value points
     * at this parameter.
     */
    private boolean hasDefaultVariantValue(PTParameterTO par) {
	PTParameterVariantTO defaultVariant = model.getDefaultVariant();
	if (defaultVariant.getParameterValues().stream().filter(value -> value.getParameter() == par)
		.count() > 0) {
	    return true;
	}
	return false;
    }

    /**
     * Creates a fresh parameter value object in the given variant for every parameter that has a default value.
     * @param variant  target variant of the created values
     * @param parameters  parameters whose values are created
     */
    private void applyDefaultValues(PTParameterVariantTO variant, Collection<PTParameterTO> parameters) {
	// apply default value of parameter to the variant
	for (PTParameterTO par : parameters) {
	    // Parameters with no default value are skipped. The default is copied with EcoreUtil.copy,
	    // so the new value owns its own expression object and does not share the parameter's. Each
	    // value gets the next local id from the model.
	    if (par.getDefaultValue() != null) {
		PTParameterValueTO newParValue = ParameterMeta.FACTORY.createPTParameterValueTO();
		newParValue.setLocalId(model.createNextLocalId());
		newParValue.setValue(EcoreUtil.copy(par.getDefaultValue()));
		newParValue.setVariant(variant);
		newParValue.setParameter(par);
	    }
	}
    }

    /**
     * Every value of a removed variant loses its parameter link before the variants leave the
     * model's list.
     */
    public void removeVariant(Set<PTParameterVariantTO> variantsToRemove) {
	for (PTParameterVariantTO variantTO : variantsToRemove) {
	    // first set parameter to null on referencing values
	    for (PTParameterValueTO valueTO : variantTO.getParameterValues()) {
		valueTO.setParameter(null);
	    }
	}

	model.getVariants().removeAll(variantsToRemove);
    }

    /**
     * A parameter with any inherited value stays in the table; the rest are detached and removed.
     * ParTablePropertyTester uses the same test to enable the delete action.
     */
    public void removeParameter(Set<PTParameterTO> parametersToMayRemove) {
	if (parametersToMayRemove.isEmpty()) {
	    return;
	}

	Set<PTParameterTO> parametersToRemove = new HashSet<>();

	// check if selected parameters inherit values from other parametertables
	// those may not be removed
	for (PTParameterTO par : parametersToMayRemove) {
	    boolean hasInheritedValue = false;
	    EList<PTParameterValueTO> values = par.getValues();
	    for (PTParameterValueTO value : values) {
		if (value.getInheritedValue() != null) {
		    hasInheritedValue = true;
		    break;
		}
	    }
	    if (!hasInheritedValue) {
		parametersToRemove.add(par);
	    }
	}

	EList<PTParameterContainerTO> parGroups = model.getParameterGroups();
	for (PTParameterTO parameter : parametersToRemove) {
	    // first detach the parameter values from their variants
	    EList<PTParameterValueTO> values = parameter.getValues();
	    for (PTParameterValueTO value : values) {
	        value.setVariant(null);
	    }
	}
	
	// The explicit iterator lets groups be removed while walking the list. A group is dropped only
	// when this call emptied it, so groups that were empty before stay.
	Iterator<PTParameterContainerTO> parGroupsIterator = parGroups.iterator();
	while (parGroupsIterator.hasNext()) {
	    PTParameterContainerTO parGroup = parGroupsIterator.next();
	    // remove parameters from their groups and drop groups that become empty
	    boolean listChanged = parGroup.getParameters().removeAll(parametersToRemove);

	    if (listChanged && parGroup.getParameters().isEmpty()) {
		parGroupsIterator.remove();
	    }
	}
    }

    /**
     * Sets execution order from the list position in steps of 10: index 0 gets 10 and index 2 gets
     * 30. Each change fires a DataUpdateEvent with old and new value on the execution-order column
     * at that row, so the table shows the new numbers.
     */
    public void takeOverExecOrder() {
	EList<PTParameterVariantTO> variants = model.getVariants();

	for (int rowIndex = 0; rowIndex < variants.size(); rowIndex++) {
	    PTParameterVariantTO variantTO = variants.get(rowIndex);

	    Integer oldValue = variantTO.getExecutionOrder();
	    Integer newValue = (rowIndex + 1) * 10;

	    variantTO.setExecutionOrder(newValue);

	    dataLayer.fireLayerEvent(
		    new DataUpdateEvent(dataLayer, dataProvider.getExecOrderColPosition(), rowIndex, oldValue, newValue));
	}
    }
}
