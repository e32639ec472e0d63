package de.vw.exam.client.design.param.util;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.shared.ws1.anyeditor.LockedObjectTO;
import de.vw.exam.shared.ws1.anyeditor.RefContextTO;
import de.vw.exam.shared.ws1.base.ModelElementTO;
import de.vw.exam.shared.ws1.base.ParameterContainerTO;
import de.vw.exam.shared.ws1.base.ParameterTO;
import de.vw.exam.shared.ws1.parameter.PMCopiedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMCreatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMLoadedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerInstanceTO;
import de.vw.exam.shared.ws1.parameter.PMParameterContainerTO;
import de.vw.exam.shared.ws1.parameter.PMParameterManagedElementCTO;
import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.NameTO;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.eclipse.swt.graphics.Color;

/**
 * The DataAccessor class.
 *
 * The Data Accessor assists most methods with values and other specials of
 * the parameter structures.
 */
public class DataAccessor {

	/**
	 * Instantiates a new data accessor.
	 */
	private DataAccessor(){
		// helper class
	}
	
	/**
	 * Checks if is read only.
	 *
	 * @param ps the ps
	 * @return true, if checks if is read only
	 */
	public static boolean isReadOnly(PMParameterSetContentTO ps) {
		// Only lockable content can be read only; other kinds are always treated as writable.
		if (ps instanceof LockedObjectTO) {
			LockedObjectTO lockedObjectTO = (LockedObjectTO) ps;
			return !lockedObjectTO.isWritable();
		}
		return false;
	}
	
	/**
	 * Checks if is read only or has foreign lock.
	 *
	 * @param ps the ps
	 * @return true, if checks if is read only or has foreign lock
	 */
	public static boolean isReadOnlyOrHasForeignLock(PMParameterSetContentTO ps) {
		if (ps instanceof LockedObjectTO) {
			LockedObjectTO lockedObjectTO = (LockedObjectTO) ps;
			if(!lockedObjectTO.isWritable()) {
				return true;
			}
			// A lock held by this session wins over any name in getLockedBy, so the own lock never
			// counts as foreign.
			if(lockedObjectTO.getLockedByThisSessionUntil()!=null){
				return false;				
			}
			// Writable, not locked by this session, and locked by someone listed means a foreign
			// lock.
			if(! lockedObjectTO.getLockedBy().isEmpty()){
			    return true;
			}
		}
		return false;
	}	
	
	/**
	 * Gets the containers from pool.
	 *
	 * @param ctx the ctx
	 * @return the containers from pool
	 */
	public static List<PMParameterContainerTO> getContainersFromPool(RefContextTO ctx){
		List<PMParameterContainerTO> classes = new ArrayList<PMParameterContainerTO>();
		for(ModelElementTO e: ctx.getContainedElementsPool()){
			if(e instanceof PMParameterContainerTO){
				classes.add((PMParameterContainerTO)e);
			}
		}
		return classes;
	}

	/**
	 * Checks for parent parameter set.
	 *
	 * @param cto the cto
	 * @param psContent the ps content
	 * @return true, if has parent parameter set
	 */
	public static boolean hasParentParameterSet(PMParameterManagedElementCTO cto, PMParameterSetContentTO psContent) {
		if(psContent instanceof PMLoadedParameterSetTO){
			PMLoadedParameterSetTO ps = (PMLoadedParameterSetTO)psContent;
			return ps.isDerivedParameterSet();
		}
		if(psContent instanceof PMCreatedParameterSetTO){
			PMCreatedParameterSetTO ps = (PMCreatedParameterSetTO)psContent;
			EList<String> baseParameterSets = ps.getBaseParameterSets();
			if(baseParameterSets!=null && !baseParameterSets.isEmpty()){
				return true;
			}
		}
		// A copied set has a parent only if the set it was copied from has one; the lookup
		// recurses through chains of copies and gives false when the source id is not among the
		// sets.
		if(psContent instanceof PMCopiedParameterSetTO){
			PMCopiedParameterSetTO ps = (PMCopiedParameterSetTO)psContent;
			String copiedFromParameterSet = ps.getCopiedFromParameterSet();
			for(PMParameterSetContentTO candidate: cto.getParameterSets()){
				if(candidate instanceof ModelElementTO){
					if(((ModelElementTO) candidate).getId().equals(copiedFromParameterSet)){
						return hasParentParameterSet(cto, candidate);
					}
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Gets the name TO.
	 *
	 * @param psContent the ps content
	 * @return the name TO
	 */
	public static NameTO getNameTO(PMParameterSetContentTO psContent){
		if(psContent instanceof PMLoadedParameterSetTO){
			PMLoadedParameterSetTO ps = (PMLoadedParameterSetTO)psContent;
			// A non-empty pending new name takes precedence over the stored name; an empty one is
			// ignored.
			if(ps.getNewName()==null || ps.getNewName().getDisplayText().isEmpty()){
				return ps.getName();
			}
			return ps.getNewName();
		}
		if(psContent instanceof PMCreatedParameterSetTO){
			PMCreatedParameterSetTO ps = (PMCreatedParameterSetTO)psContent;
			return ps.getName();
		}
		if(psContent instanceof PMCopiedParameterSetTO){
			PMCopiedParameterSetTO ps = (PMCopiedParameterSetTO)psContent;
			return ps.getName();
		}
		return null;
	}

	/**
	 * Gets the display name.
	 *
	 * @param psContent the ps content
	 * @return the display name
	 */
	public static String getDisplayName(PMParameterSetContentTO psContent){
		if(psContent instanceof PMLoadedParameterSetTO){
			PMLoadedParameterSetTO ps = (PMLoadedParameterSetTO)psContent;
			String name = null;
			if(ps.getNewName()!=null){
				name = ps.getNewName().getDisplayText();
				if(!name.isEmpty()){
					return name;
				}
			}
			return ps.getName().getDisplayText();
		}
		if(psContent instanceof PMCreatedParameterSetTO){
			PMCreatedParameterSetTO ps = (PMCreatedParameterSetTO)psContent;
			return ps.getName().getDisplayText();
		}
		if(psContent instanceof PMCopiedParameterSetTO){
			PMCopiedParameterSetTO ps = (PMCopiedParameterSetTO)psContent;
			return ps.getName().getDisplayText();
		}
		return "";
	}

	/**
	 * Sets the name TO.
	 *
	 * @param psContent the ps content
	 * @param newName the new name TO
	 */
	public static void setNameTO(PMParameterSetContentTO psContent, NameTO newName) {
		if(psContent instanceof PMLoadedParameterSetTO){
			PMLoadedParameterSetTO ps = (PMLoadedParameterSetTO)psContent;
			ps.setNewName(newName);
		}
		if(psContent instanceof PMCreatedParameterSetTO){
			PMCreatedParameterSetTO ps = (PMCreatedParameterSetTO)psContent;
			ps.setName(newName);
		}
		if(psContent instanceof PMCopiedParameterSetTO){
			PMCopiedParameterSetTO ps = (PMCopiedParameterSetTO)psContent;
			ps.setName(newName);
		}
	}

	/**
	 * Checks if is inherianceValueFilled.
	 *
	 * @param value the value
	 * @return true, if is inherianceValueFilled
	 */
	public static boolean isInheritanceValueFilled(PMParameterValueTO value) {
		if (value == null) {
			return false;
		} 
		ExamExpressionTO inherited = value.getInheritedValue();
		if (inherited != null && !inherited.getDisplayText().isEmpty()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks if is value is filled.
	 *
	 * @param value the value
	 * @return true, if is value is filled
	 */
	public static boolean isValueFilled(PMParameterValueTO value) {
		if (value == null) {
			return false;
		} 
		ExamExpressionTO ret = value.getValue();
		if (ret != null && !ret.getDisplayText().isEmpty()) {
			return true;
		}
		return false;
	}	
	
	/**
	 * Gets the value.
	 *
	 * @param value the value
	 * @return the copy or null of inheriting value for PVTO.
	 */
	public static ExamExpressionTO getValue(PMParameterValueTO value){
		ExamExpressionTO ret=value.getValue();
		// The own value wins; the inherited value is used only when the own value is empty. A copy
		// is returned so edits do not alter the stored expression.
		if(!isValueFilled(value) && isInheritanceValueFilled(value)){
			ret=value.getInheritedValue();
		}
		return NameUtil.copy(ret);
	}
	
	/**
	 * Sets the value.
	 *
	 * @param value the value
	 * @param newValueExp the new value exp
	 * @return true, if successful
	 */
	public static boolean setValue(PMParameterValueTO value,
			ExamExpressionTO newValueExp) {
		boolean changed=false;
		ExamExpressionTO exp=DataAccessor.getValue(value);
		// Comparison is against the effective value, so setting a value equal to the inherited one
		// leaves the own value unchanged.
		if (!TypedIdUtil.equals(exp, newValueExp)) {
			// An expression with no fragments counts as clearing the own value; changed is
			// reported only if an own value was actually removed.
			if(newValueExp==null || !newValueExp.getFragments().isEmpty()){
				value.setValue(newValueExp);
				changed=true;
			} else {
				if(value.getValue()!=null){
					value.setValue(null);
					changed=true;
				}
			}
		}
		return changed;
	}

	/**
	 * Gets the instance.
	 *
	 * @param pc the pc
	 * @param ps the ps
	 * @return the instance
	 */
	public static PMParameterContainerInstanceTO getInstance(
			ParameterContainerTO pc, PMParameterSetContentTO ps) {
		PMParameterContainerInstanceTO inst = null;
		for (PMParameterContainerInstanceTO pci : ps.getParameterContainerInstances()) {
			if(pci.getParameterContainerId().equals(pc.getId())){
				inst = pci;
				break;
			}
		}
		return inst;
	}

	/**
	 * Gets the instance.
	 *
	 * @param pv the pv
	 * @param ps the ps
	 * @return the instance
	 */
	public static PMParameterContainerInstanceTO getInstance(
			PMParameterValueTO pv, PMParameterSetContentTO ps) {
		
		for (PMParameterContainerInstanceTO pci : ps.getParameterContainerInstances()) {
			for(PMParameterValueTO value: pci.getParameterValues()){
				// Identity comparison: the value must be the very object held in the instance, not
				// an equal one.
				if(pv == value){
					return pci;
				}
			}
		}
		return null;
	}

	/**
	 * Gets the values.
	 *
	 * @param pc the pc
	 * @param ps the ps
	 * @return the values
	 */
	public static EList<PMParameterValueTO> getValues(
			PMParameterContainerTO pc, PMParameterSetContentTO ps) {
		PMParameterContainerInstanceTO inst = getInstance(pc, ps);
		if(inst==null){
			return ECollections.emptyEList();
		}
		return inst.getParameterValues();
	}

	/**
	 * Gets the or create parameter value.
	 *
	 * @param pc the pc
	 * @param ps the ps
	 * @param parameter the parameter
	 * @return the or create parameter value
	 */
	public static PMParameterValueTO getOrCreateParameterValue(PMParameterContainerTO pc,
			PMParameterSetContentTO ps, ParameterTO parameter) {
		if (pc == null || ps == null || parameter == null) {
			return null;
		}
		
		// A set without an instance of the container gets one, as it gets a missing value below.
		PMParameterContainerInstanceTO inst = getInstance(pc, ps);
		if (inst == null) {
			inst = ParameterMeta.FACTORY.createPMParameterContainerInstanceTO();
			inst.setParameterContainerId(pc.getId());
			ps.getParameterContainerInstances().add(inst);
		}
		for(PMParameterValueTO value: inst.getParameterValues()){
			if(parameter.getId().equals(value.getParameterId())){
				return value;
			}
		}
		PMParameterValueTO pv = ParameterMeta.FACTORY.createPMParameterValueTO();
		pv.setParameterId(parameter.getId());
		// The new value is added to the instance, so later lookups return it instead of creating
		// another.
		inst.getParameterValues().add(pv);
		return pv;
	}

	/**
	 * Gets the  parameter sets by parameter class.
	 *
	 * @param cto the cto
	 * @param pc the parameter container
	 * @return the parameter sets by parameter class
	 */
	public static List<PMParameterSetContentTO> getParameterSetsByParameterClass(
			PMParameterManagedElementCTO cto, PMParameterContainerTO pc) {
		List<PMParameterSetContentTO> ret = new ArrayList<PMParameterSetContentTO>();
		if (pc == null) {
			ret.addAll(cto.getParameterSets());
			return ret;
		}
		List<PMParameterSetContentTO> content = cto.getParameterSets();
		for (PMParameterSetContentTO ps : content) {
			for (PMParameterContainerInstanceTO pci : ps.getParameterContainerInstances()) {
				// A set is added once for each matching instance, so duplicates are possible if a
				// set holds several instances of the container.
				if (pci.getParameterContainerId().equals(pc.getId())) {
					ret.add(ps);
				}
			}
		}

		return ret;
	}
	
	/**
	 * Gets the color.
	 *
	 * @param ctx the ctx
	 * @param value the value
	 * @return the color
	 */
	public static Color getColor(RefContextTO ctx, PMParameterValueTO value){
		Color color=null;
		if (value == null) {
			return color;
		} 
		// Brown marks an own value overriding an inherited one; grey marks a value that is only
		// inherited; no color otherwise.
		if (isInheritanceValueFilled(value) && isValueFilled(value)) {
			color=ColorHelper.get("COLOR_BROWN");
		} else if (isInheritanceValueFilled(value) && !isValueFilled(value)) {
			color=ColorHelper.get("COLOR_GREY");
		} 
		return color;
	}
	
	/**
	 * Find replace.
	 *
	 * @param ctx the ctx
	 * @param pv the pv
	 * @param text the text
	 * @param replacement the replacement
	 * @return true, if successful
	 */
	public static boolean findReplace(RefContextTO ctx, PMParameterValueTO pv, String text, String replacement){
		if (pv == null) {
			return false;
		} 
		
		// The search text is used as a regular expression, not a literal, and must match somewhere
		// in the text, case-insensitive; for example "ab" matches "xABy".
		String regex = "^.*" + text + ".*$";
		Pattern findPattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		
		boolean hasMatch = false;
		ExamExpressionTO value = getValue(pv);
		if(value!=null){
			Matcher matcher = TypedIdUtil.matcher(findPattern, value);
			if (matcher.matches()) {
				hasMatch = true;
				if (replacement != null) {
					Pattern replacePattern = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
					
					// The replacement is applied to the effective value and stored as own value,
					// so a match in an inherited value becomes an own override.
					ExamExpressionTO newValue = TypedIdUtil.replace(replacePattern, value, replacement, true);
					pv.setValue(newValue);
				}
			}
		}
		
		return hasMatch;
	}

	/**
	 * Gets the parameter value.
	 *
	 * @param cto the cto
	 * @param parameterContainerId the parameter container id
	 * @param parameterId the parameter id
	 * @return the parameter value
	 */
	public static PMParameterValueTO getParameterValue(PMParameterManagedElementCTO cto,
			String parameterContainerId, String parameterId) {
		if(parameterContainerId==null || parameterId==null){
			return null;
		}
		// The first match across all sets is returned, regardless of which set it belongs to.
		for(PMParameterSetContentTO ps: cto.getParameterSets()){
			for (PMParameterContainerInstanceTO inst : ps.getParameterContainerInstances()) {
				if (!(parameterContainerId.equals(inst.getParameterContainerId()))) {
					continue;
				}
				for(PMParameterValueTO value: inst.getParameterValues()){
					if (parameterId.equals(value.getParameterId())) {
						return value;
					}
				}
			}
		}
		return null;		
	}
}
