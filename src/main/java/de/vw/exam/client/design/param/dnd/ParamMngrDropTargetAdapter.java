package de.vw.exam.client.design.param.dnd;

import de.vw.exam.client.common.adapter.ExamAdapterManager;
import de.vw.exam.client.common.core.constraints.ClientChecker;
import de.vw.exam.client.common.core.constraints.ResultModel;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.param.dialog.PackageDialog;
import de.vw.exam.client.design.param.editor.IPMCTabItem;
import de.vw.exam.client.design.param.preference.ParamPreferenceConstants;
import de.vw.exam.client.design.param.util.DataAccessor;
import de.vw.exam.client.rpc.api.ExamServerRepo;
import de.vw.exam.client.rpc.api.exception.ExamException;
import de.vw.exam.client.rpc.api.notifications.ElementChangedNotifier;
import de.vw.exam.client.utilities.util.datatypes.Triple;
import de.vw.exam.client.utilities.util.log.Log;
import de.vw.exam.shared.common.types.BooleanByRef;
import de.vw.exam.shared.common.util.datatypes.Pair;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.PackageTO;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.base.ParameterSetTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.basetypes.devel.IdUtil;
import de.vw.exam.shared.ws1.browser.BrowserElementTO;
import de.vw.exam.shared.ws1.browser.PackageBrowserTO;
import de.vw.exam.shared.ws1.create.CreateMeta;
import de.vw.exam.shared.ws1.create.CreatePackageTO;
import de.vw.exam.shared.ws1.parameter.PMCreatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class ParamMngrDropTargetAdapter extends DropTargetAdapter {

    public final static String WRONG_HEADER = "Check header row of ParameterSet(s)";
    public final static String DROP_WIDTH_DIFFERENT
            = "The dropped row data must have the same number of Parameters";
    public final static String PYTHON_CONFORM = "Check python conformity of Parameter(s)";
    private final IPMCTabItem tabItem;
    private final DropTarget target;
    private int dragOperation = DND.DROP_DEFAULT;

    public ParamMngrDropTargetAdapter(IPMCTabItem tabItem) {
        super();
        this.tabItem = tabItem;
        // SWT allows one DropTarget per control, so only one adapter can be created for a tab's
        // control.
        target = new DropTarget(tabItem.getControl(), DND.DROP_COPY
                | DND.DROP_MOVE | DND.DROP_DEFAULT);
        Transfer[] types = new Transfer[]{LocalSelectionTransfer.getTransfer(),
            TextTransfer.getInstance()};
        target.setTransfer(types);
        target.addDropListener(this);
    }

    @Override
    public void dragEnter(final DropTargetEvent event) {
        // The operation asked for at enter is kept, so dragOver can refuse move drags for the
        // whole time over this control.
        dragOperation = event.detail;
        event.detail = DND.DROP_COPY;
    }

    @Override
    public void dragLeave(final DropTargetEvent event) {
        // Not used.
    }

    @Override
    public void dropAccept(final DropTargetEvent event) {
        // Not used.
    }

    @Override
    public void drop(final DropTargetEvent event) {
        if (TextTransfer.getInstance().isSupportedType(event.currentDataType)) {
            String content = (String) event.data;
            String error = dropTextInEditor(content);
            if (error != null) {
                MessageDialog.openError(tabItem.getControl().getShell(),
                        "Drop ParameterValues Error", error);
            }
        } else if (LocalSelectionTransfer.getTransfer().isSupportedType(
                event.currentDataType)) {
            // we only support one type of objects at the same time
            List<ModelElementTO> valid = getValid();
            if (valid == null) {
                return;
            }
            if (valid.isEmpty()) {
                return;
            }
            List<ParameterSetTO> psTOs = new ArrayList<>();
            List<ParameterContainerTO> pcTOs = new ArrayList<>();
            List<ParameterTO> pTOs = new ArrayList<>();
            // getValid allows a single class, so normally only one of the three lists gets filled.
            for (ModelElementTO e : valid) {
                if (e instanceof ParameterSetTO) {
                    psTOs.add((ParameterSetTO) e);
                } else if (e instanceof ParameterContainerTO) {
                    pcTOs.add((ParameterContainerTO) e);
                } else if (e instanceof ParameterTO) {
                    pTOs.add((ParameterTO) e);
                }
            }
            try {
                if (!psTOs.isEmpty()) {
                    tabItem.getEditor().addExistingParameterSets(psTOs);
                }
                if (!pcTOs.isEmpty()) {
                    tabItem.getEditor().addExistingParameterContainers(pcTOs);
                }
                if (!pTOs.isEmpty()) {
                    tabItem.getEditor().addExistingParameters(pTOs, false);
                }
            } catch (Exception e) {
                Log.logger(this).error(e);
            }
        }
    }

    /**
     *
     * If all keys in the first line are equal to the deployed Parameters we can
     * assign the values line by line to the different ParameterSets. The values
     * are based on the keys, which is the name of a ParameterSet. If a
     * ParameterSet name is unknown, a new ParameterSet is created.
     *  Use <code>regex</code> instead of
     * <code>StringTokenizer</code> because then we can handle empty tokens as
     * well.
     */
    private String dropTextInEditor(String dropValues) {
        String error = null;
        PackageTO destPackage = null;

        BooleanByRef saveSettings = new BooleanByRef(false);
        BooleanByRef modified = new BooleanByRef(false);

        List<ParameterTO> activeParameters = tabItem.getParametersInColumns();
        Map<String, List<String>> valueMap = getDnDParameterSets(dropValues);
        // The header row must start with the literal key "Parameter Set".
        if (!valueMap.containsKey("Parameter Set")) {
            return WRONG_HEADER;
        }
        // here we check whether the number of dropped parameters in the first line
        // is equivalent to the number of parameters deployed in the editor
        if (valueMap.get("Parameter Set").size() - 1 != activeParameters.size()) {
            return DROP_WIDTH_DIFFERENT;
        }
        // destPackage is always null here, so the first new set has no remembered package.
        error = calculateUpdateAndCreate(destPackage, saveSettings, modified, activeParameters, valueMap);
        // A refusal returns after the rows before it were applied: they are shown and the editor
        // is marked dirty, so that they are not lost unseen.
        if (modified.toBoolean()) {
            tabItem.refresh();
            tabItem.getEditor().setDirty();
        }
        return error;
    }

    /**
     * Updates the known ParameterSets with the dropped values and creates the
     * unknown ones.
     *
     * @return an error message (a refusal, or a new set that could not be made), or {@code null}
     *         if the drop was processed; a refusal leaves {@code modified} set when rows before it
     *         were applied
     */
    @SuppressWarnings("null")
    private String calculateUpdateAndCreate(PackageTO destPackage, BooleanByRef saveSettings, BooleanByRef modified, List<ParameterTO> activeParameters, Map<String, List<String>> valueMap) {
        String error = null;
        PackageTO destPkg = destPackage;
        List<ParameterTO> parameters = activeParameters;
        List<Triple<NameTO, PackageTO, List<ParameterTO>>> parSetsToCreate = new ArrayList<Triple<NameTO, PackageTO, List<ParameterTO>>>();
        // the dropped key of each set to create, whose row holds its values
        List<String> keysToCreate = new ArrayList<String>();
        // Keys come in sorted order, so the header row is checked when its key comes up, not
        // necessarily before the other rows are handled.
        for (String keyStr : valueMap.keySet()) {
            if (keyStr.equals("Parameter Set")) {
                // here we know that the number of params is eq to those in the editor
                int i = 1; // first element is the first param, zeroth is pscont
                for (ParameterTO param : parameters) {
                    if (!param.getName().getDisplayText().equals(getValueFromKey(valueMap, keyStr, i))) {
                        return WRONG_HEADER;
                    }
                    i++;
                }
                continue;
            }
            // Existing sets match only by the display text "<package fullname>.<set name>"; any
            // other key is handled as a new set.
            PMParameterSetContentTO theParSet = getParameterSetFromKeyString(keyStr);//key is the parameter set
            NameTO name = TypedIdUtil.convertRefStringToName(TypedIdUtil.convertDbTextToRefString(keyStr, null));
            if (theParSet == null) {
                // The trimmed key must be a Python-conform name. One failing row ends the whole
                // drop with this message, and rows visited before it keep their updates (shown and
                // marked dirty by dropTextInEditor).
                ResultModel chkName = ClientChecker.checkPythonConformName(keyStr.trim());
                if (!chkName.isConsistent()) {
                    return PYTHON_CONFORM;
                }
                try {
                    // update save setting if remember is selected
                    Triple<NameTO, PackageTO, List<ParameterTO>> triple = calculateParameterSetFromDnD(saveSettings, name, parameters, destPkg);
                    // A null name or package means the dialog was cancelled or no destination was
                    // found; that row is not created.
                    if (triple.t1 != null && triple.t2 != null) {
                        parSetsToCreate.add(triple);
                        keysToCreate.add(keyStr);
                        destPkg = triple.t2;
                    }
                } catch (Exception e) {
                    Log.logger(this).error(e);
                    error = "ParameterSet " + keyStr + " could not be created: " + e.getMessage();
                }
            } else {
                // UPDATE // get new values and check if same
                if (DataAccessor.isReadOnlyOrHasForeignLock(theParSet)) {
                    continue;
                }
                setParameterSetDnDValues(modified, theParSet, parameters, valueMap, keyStr);
            }
        }
        List<PMCreatedParameterSetTO> created = new ArrayList<PMCreatedParameterSetTO>();
        // New sets are created only after every row has been handled, each into the package
        // recorded for it.
        if (!parSetsToCreate.isEmpty()) {
            for (int t = 0; t < parSetsToCreate.size(); t++) {
                Triple<NameTO, PackageTO, List<ParameterTO>> triple = parSetsToCreate.get(t);
                NameTO newParSetName = triple.t1;
                destPkg = triple.t2;
                parameters = triple.t3;
                try {
                    //create new parameterSets
                    PMCreatedParameterSetTO newParSet = createNewParameterSet(modified, destPkg, newParSetName, keysToCreate.get(t), parameters, valueMap);
                    created.add(newParSet);
                } catch (Exception e) {
                    Log.logger(this).error(e);
                    error = "ParameterSet " + keysToCreate.get(t) + " could not be created: " + e.getMessage();
                }
            }
        }
        saveSettings.set(false);
        destPkg = null;
        // createNewParameterSet sets modified only when a new set got a nonempty value, so a new
        // row with all cells empty is not added unless another row changed something.
        if (modified.toBoolean()) {
            // Only plain updates refresh the tab and set dirty here; new sets reach the editor
            // through addNewParameterSets instead.
            if (created.isEmpty()) {
                tabItem.refresh();
                tabItem.getEditor().setDirty();
            } else {
                tabItem.getEditor().addNewParameterSets(created);
            }
        }
        modified.set(false);
        // A row that could not be created is reported; the other rows are kept.
        return error;
    }

    /**
     * @param modified
     * @param destPackage
     * @param newParSetName
     * @param keyStr the dropped key of the row that holds the values
     * @param activeParameters
     * @param valueMap
     * @throws ExamException
     * @throws RemoteException
     */
    private PMCreatedParameterSetTO createNewParameterSet(BooleanByRef modified, PackageTO destPackage, NameTO newParSetName, String keyStr, List<ParameterTO> activeParameters, Map<String, List<String>> valueMap) throws ExamException, RemoteException {
        PMCreatedParameterSetTO theParSet = ParameterMeta.FACTORY.createPMCreatedParameterSetTO();
        theParSet.setName(newParSetName);
        theParSet.setContainerElementId(destPackage.getId());
        FullnameTO pkgFullname = null;
        if (destPackage instanceof BrowserElementTO) {
            // The fullname is copied, not shared with the browser element; for other packages it
            // is fetched from the server by id.
            pkgFullname = EcoreUtil.copy(((BrowserElementTO) destPackage).getFullname());
        } else {
            pkgFullname = ExamServerRepo.INSTANCE.srv().modeler().findById(destPackage.getId()).getFullname();
        }
        theParSet.setPackageFullname(pkgFullname);
        PMParameterContainerInstanceTO instClass = ParameterMeta.FACTORY.createPMParameterContainerInstanceTO();
        instClass.setParameterContainerId(tabItem.getPMParameterContainer().getId());
        theParSet.getParameterContainerInstances().add(instClass);
        int paramCnt = 1; // 0 = key keyStr, therefore we set starting to 1
        ExamExpressionTO newValueExp;
        for (ParameterTO param : activeParameters) {
            // Values are read by the dropped key, even when the set got another name; index 1 is
            // the first parameter because index 0 holds the key.
            String newValue = getValueFromKey(valueMap, keyStr, paramCnt);
            // An empty cell creates no value entry, but the counter still advances so cells stay
            // aligned with parameters.
            if (newValue.isEmpty()) {
                paramCnt++;
                continue;
            }
            ExpandedReferencingStringTO refString = TypedIdUtil.convertDbTextToRefString(newValue, null);
            newValueExp = TypesMeta.FACTORY.createExamExpressionTO();
            newValueExp.getFragments().addAll(refString.getFragments());
            PMParameterValueTO pv = ParameterMeta.FACTORY.createPMParameterValueTO();
            pv.setParameterId(param.getId());
            pv.setValue(newValueExp);
            instClass.getParameterValues().add(pv);
            modified.set(true);
            paramCnt++;
        }
        return theParSet;
    }

    /**
     * @param saveSettings
     * @param keyName
     * @param activeParameters
     * @param destPackage
     * @return a {@code Triple} containing the new {@code NameTO}, the dest.
     * {@code PackageTO}, and a list of {@code ParameterTO}s
     * @throws ExamException
     * @throws RemoteException
     */
    private Triple<NameTO, PackageTO, List<ParameterTO>> calculateParameterSetFromDnD(BooleanByRef saveSettings, NameTO keyName,
            List<ParameterTO> activeParameters, PackageTO destPackage) throws ExamException, RemoteException {
        PackageTO destination = null;
        NameTO newParSetName = keyName;
        PackageTO parentPckg = tabItem.getEditor().getEditorInputParentPackage();
        // The destination comes from a dialog, from a sub-package of the editor's parent package,
        // or is the parent package itself.
        if (ParamPreferenceConstants.useAskPackage()) {
            Pair<PackageTO, NameTO> dialogPair = getDestinationPackageFromDialog(saveSettings, keyName, destPackage, newParSetName);
            destination = dialogPair.t1;
            newParSetName = dialogPair.t2;
        } else {
            if (ParamPreferenceConstants.useSubPackage()) {
                destination = ParamPreferenceConstants.getDestinationPackageIfUseSubPkgInPreference(parentPckg);
                // A null id means the sub-package does not exist yet; it is created on the server
                // under the parent, and the parent is reported as modified.
                if (IdUtil.isNull(destination.getId())) {
                    CreatePackageTO createPackageTO = CreateMeta.FACTORY.createCreatePackageTO();
                    createPackageTO.setContainerElementId(parentPckg.getId());
                    createPackageTO.setName(destination.getName());
                    destination = (PackageBrowserTO) ExamServerRepo.INSTANCE.srv().modeler().createElement(createPackageTO);
                    ElementChangedNotifier.notifyElementContentsModified(parentPckg);
                }
            } else {
                destination = parentPckg;
            }
        }
        // Outside the dialog mode the name becomes the next free name for the key, so it can
        // differ from the dropped key.
        if (destination != null && !ParamPreferenceConstants.useAskPackage()) {
            newParSetName = tabItem.getEditor().getNextFreeName(keyName);
        }
        return new Triple<NameTO, PackageTO, List<ParameterTO>>(newParSetName, destination, activeParameters);
    }

    /**
     * @param saveSettings
     * @param keyName
     * @param destPackage
     * @param newParSetName
     * @return the destination package and the name of the new ParameterSet
     */
    private Pair<PackageTO, NameTO> getDestinationPackageFromDialog(BooleanByRef saveSettings, NameTO keyName,
            PackageTO destPackage, NameTO newParSetName) {

        PackageTO destPkg = destPackage;
        NameTO newPSName = newParSetName;
        // ask a dialog if no settings are saved or the destination file does not exist
        if (saveSettings.toBoolean() && destPkg != null) {
            ResultModel result = ClientChecker.checkDuplicateName(destPkg, keyName, true);
            ResultModel chkName = ClientChecker.checkPythonConformName(TypedIdUtil.getDatabaseText(keyName));
            if (!(chkName.isConsistent() && result.isConsistent())) {
                saveSettings.set(false);
            }
        }
        if (!saveSettings.toBoolean()) {

            PackageDialog dialog = new PackageDialog(tabItem.getEditor().getSite().getShell(), keyName);
            dialog.open();
            if (dialog.getReturnCode() == Window.CANCEL) {
                // Cancelling with remember ticked sets saveSettings while the caller's package
                // stays unchanged. If no package was chosen yet, every later row then gets a null
                // package without a dialog, so all remaining new sets are skipped.
                if (dialog.isSaveSettings()) {
                    saveSettings.set(true);
                }
                return new Pair<PackageTO, NameTO>(null, null);
            }
            if (dialog.getDestPackage() != null) {
                destPkg = dialog.getDestPackage();
            }
            if (dialog.getNewParSetName() != null) {
                newPSName = dialog.getNewParSetName();
            }
            if (dialog.isSaveSettings()) {
                saveSettings.set(true);
            }
            dialog = null;
        }
        return new Pair<PackageTO, NameTO>(destPkg, newPSName);
    }

    /**
     * We know that a parameter should be updated
     * per name. The returned parameter set must be part of the active
     * displayed paramater set
     *
     * @param keyStr the name of the {@link PMParameterSetContentTO}
     * @return the {@link PMParameterSetContentTO} with the specified name
     */
    private PMParameterSetContentTO getParameterSetFromKeyString(String keyStr) {
        // With an empty tab nothing can match, so every key is handled as a new set.
        if (tabItem.isEmpty()) {
            return null;
        }
        for (PMParameterSetContentTO parSet : tabItem.getParameterSetContents()) {
            String fullScopeName = parSet.getPackageFullname().getDisplayText() + "."
                    + DataAccessor.getNameTO(parSet).getDisplayText();
            if (fullScopeName.equals(keyStr)) {
                return parSet;
            }
        }
        return null;
    }

    /**
     * @param drop
     * @return the values of the {@code ParameterSet}s in a {@link TreeMap
     * &lt;String, List &lt;String&gt;&gt;} where the key is the
     * {@code ParameterSet} name and the value is the list of {@code String}
     * values in all {@link ParameterTO}s for each {@code ParameterSet}
     */
    private static Map<String, List<String>> getDnDParameterSets(String drop) {
        Map<String, List<String>> valueMap = new TreeMap<>();
        String parSetName = "";
        boolean firstName = true;
        String regExPattern = "\r\n" + "|" + "\n";
        // Lines end in CRLF or LF, and each line becomes one row keyed by its first cell.
        // String.split drops trailing empty strings, so empty trailing lines vanish and trailing
        // empty cells are missing from a row. Example: "Parameter Set\tA\tB" and "pkg.ps1\t1\t"
        // give [Parameter Set, A, B] and [pkg.ps1, 1], so B reads as "" through getValueFromKey.
        for (String line : drop.split(regExPattern)) {
            firstName = true;
            List<String> valueList = new ArrayList<String>();
            valueList.clear();
            for (String cell : line.split("\t")) {
                // Escaped sequences become real characters only after the row is split on tabs, so
                // an escaped tab stays inside its cell.
                cell = cell.replaceAll("\\\\n", "\n");
                cell = cell.replaceAll("\\\\t", "\t");
                cell = cell.replaceAll("\\\\r", "\r");
                if (firstName) {
                    firstName = false;
                    parSetName = cell;
                }
                valueList.add(cell);
            }
            // The TreeMap keeps keys sorted, and a later row with the same first cell replaces the
            // earlier one.
            valueMap.put(parSetName, valueList);
        }
        return valueMap;
    }

    /**
     * @param valueMap
     *            the value map
     * @param keyStr
     *            the name of the {@link PMParameterSetContentTO}
     * @param index
     *            the position index in {@code List<String>} of the
     *            {@link PMParameterSetContentTO} / {@link ParameterContainerTO}
     * @return - return the value (String) of the name (key in the map)
     *         parameterSet name or Parameter name and the position of the
     *         Parameter if keyStr is a parameterSet name.
     */
    private static String getValueFromKey(Map<String, List<String>> valueMap,
            String keyStr, int index) {
        try {
            String key = keyStr;
            // A name that is not a key is retried with the text before its last underscore.
            // Without an underscore, substring(0, -1) throws StringIndexOutOfBoundsException,
            // which is caught below like an index past the row's end and yields "".
            if (valueMap.get(key) == null) {
                int suffixPos = key.lastIndexOf('_');
                key = key.substring(0, suffixPos);
            }
            return valueMap.get(key).get(index);
        } catch (IndexOutOfBoundsException e) {
            return "";
        }
    }

    private List<ModelElementTO> getValid() {
        // Called from every dragOver as well as from drop, so the selection is checked again at
        // drop time.
        IStructuredSelection sel = (IStructuredSelection) LocalSelectionTransfer
                .getTransfer().getSelection();
        // Objects of more than one class, compared by simple name, reject the whole selection, and
        // so does any invalid model element. Objects that are not ModelElementTO are ignored.
        Set<String> types = new HashSet<String>();
        for (Object o : sel.toList()) {
            types.add(o.getClass().getSimpleName());
            if (types.size() > 1) {
                return null;
            }
        }
        List<ModelElementTO> valid = new ArrayList<>();
        for (Object o : sel.toList()) {
            if (o instanceof ModelElementTO) {
                ModelElementTO e = (ModelElementTO) o;
                if (!isValid(e)) {
                    return null;
                }
                valid.add(e);
            }
        }
        return valid;
    }

    /**
     * @param modified
     * @param theParSet
     * @param activeParameters
     * @param valueMap
     * @param keyStr
     */
    private void setParameterSetDnDValues(BooleanByRef modified, PMParameterSetContentTO theParSet, List<ParameterTO> activeParameters, Map<String, List<String>> valueMap, String keyStr) {
        PMParameterContainerInstanceTO instClass = tabItem.getEditor().foundSameParameterContainer(tabItem.getPMParameterContainer() == null
                ? null : tabItem.getPMParameterContainer().getId(), theParSet);
        ExamExpressionTO newValueExp;
        int paramCnt = 1; // 0 = key keyStr, therefore we set starting to 1
        for (ParameterTO param : activeParameters) {
            PMParameterValueTO pv = null;
            for (PMParameterValueTO v : instClass.getParameterValues()) {
                if (param.getId().equals(v.getParameterId())) {
                    pv = v;
                    break;
                }
            }
            // An empty cell removes an existing value and a nonempty one adds or overwrites it;
            // modified follows the result of add, setValue or remove.
            String newValue = getValueFromKey(valueMap, keyStr, paramCnt);
            ExpandedReferencingStringTO refString = TypedIdUtil.convertDbTextToRefString(newValue, null);
            newValueExp = TypesMeta.FACTORY.createExamExpressionTO();
            newValueExp.getFragments().addAll(refString.getFragments());
            // The value is normalized before DataAccessor.setValue compares it with the stored
            // one.
            TypedIdUtil.normalize(newValueExp);
            if (pv == null) {
                if (!newValue.isEmpty()) {
                    pv = ParameterMeta.FACTORY.createPMParameterValueTO();
                    pv.setParameterId(param.getId());
                    pv.setValue(newValueExp);
                    instClass.getParameterValues().add(pv);
                    modified.set(true);
                }
            } else {
                if (!newValue.isEmpty()) {
                    if (DataAccessor.setValue(pv, newValueExp)) {
                        modified.set(true);
                    }
                } else {
                    boolean removed = instClass.getParameterValues().remove(pv);
                    if (removed) {
                        modified.set(true);
                    }
                }
            }
            paramCnt++;
        }
    }
    /**
     * Parent ids are cached per parameter id because isValid runs on each dragOver; entries stay
     * for the life of this adapter.
     */
    private Map<String, String> parameter2Parents = new HashMap<>();

    private boolean isValid(ModelElementTO e) {
        // Parameters must belong to the tab's container, containers must not already have a tab,
        // and sets must be neither the editor's linked element nor already shown. Any other type
        // is invalid.
        if (e instanceof ParameterTO) {
            if (tabItem.getPMParameterContainer() == null) {
                return false;
            }
            String parentId = parameter2Parents.get(e.getId());
            // If the parent is not a ModelElementTO nothing is cached and parentId stays null, so the
            // parameter is rejected below.
            if (parentId == null) {
                IWorkbenchAdapter adapter = ExamAdapterManager
                        .getAdapter(e, IWorkbenchAdapter.class);
                Object parent = adapter.getParent(e);
                if (parent instanceof ModelElementTO) {
                    parentId = ((ModelElementTO) parent).getId();
                    parameter2Parents.put(e.getId(), parentId);
                }
            }
            if (!tabItem.getPMParameterContainer().getId().equals(parentId)) {
                return false;
            }
            return true;
        } else if (e instanceof ParameterContainerTO) {
            if (tabItem.getEditor().getTabItem((ParameterContainerTO) e) == null) {
                return true;
            } else {
                return false;
            }
        } else if (e instanceof ParameterSetTO) {
            if (e.getId().equals(tabItem.getEditor().getLinkedElement().getId())) {
                return false;
            }
            List<PMParameterSetContentTO> content = tabItem
                    .getParameterSetContents();
            if (content == null) {
                return true;
            }
            for (PMParameterSetContentTO ps : content) {
                if (ps instanceof ModelElementTO
                        && ((ModelElementTO) ps).getId().equals(e.getId())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


	@Override
	public void dragOver(DropTargetEvent event) {
		event.feedback = DND.FEEDBACK_SELECT;
		// Only copy or default drags are accepted, and nothing is accepted while the editor is not
		// writable.
		if (dragOperation != DND.DROP_COPY && dragOperation != DND.DROP_DEFAULT) {
			event.detail = DND.DROP_NONE;
			return;
		}
		if (!tabItem.getEditor().isWritable()) {
			event.detail = DND.DROP_NONE;
			return;
		}
		if (LocalSelectionTransfer.getTransfer().isSupportedType(
				event.currentDataType)) {
			// here we have the case of dnd inside the editor
			List<ModelElementTO> valid = getValid();
			if (valid == null || valid.isEmpty()) {
				event.detail = DND.DROP_NONE;
			} else {
				event.detail = DND.DROP_COPY;
			}
		} else if (TextTransfer.getInstance().isSupportedType(
				event.currentDataType)) {
			event.detail = DND.DROP_COPY;
		}

	}

	@Override
	public void dragOperationChanged(DropTargetEvent event) {
		// A change of operation during the drag is answered with no drop for that event.
		event.detail = DND.DROP_NONE;
	}
    


}
