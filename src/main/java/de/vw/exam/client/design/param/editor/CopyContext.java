package de.vw.exam.client.design.param.editor;

import de.vw.exam.shared.ws1.parameter.PMParameterSetContentTO;
import de.vw.exam.shared.ws1.types.FullnameTO;
import de.vw.exam.shared.ws1.types.NameTO;

/**
 * The CopyContext collects the data needed for copy operations.
 */
public class CopyContext {

	/**
	 * Plain holder of copy settings; every field starts null or false until set, and nothing is
	 * validated here.
	 */
	private PMParameterSetContentTO toCopy;
	private FullnameTO destinationPackageFullname;
	private String parentPkgIdForChildPackage;
	private String childPackage;
	/**
	 * When true, the copy is meant to include the contents of toCopy, not only the element itself.
	 */
	private boolean deepCopy;
	/**
	 * Name to give the copy; IParameterManagerEditor.getNextFreeName can supply one that is still
	 * unused.
	 */
	private NameTO nextFreeName;

	/** @return the toCopy */
	public PMParameterSetContentTO getToCopy() {
		return toCopy;
	}

	/** @param toCopy
	 *            the toCopy to set */
	public void setToCopy(PMParameterSetContentTO toCopy) {
		this.toCopy = toCopy;
	}

	/** @return the destinationPackageFullname */
	public FullnameTO getDestinationPackageFullname() {
		return destinationPackageFullname;
	}

	/** @param destinationPackageFullname
	 *            the destinationPackageFullname to set */
	public void setDestinationPackageFullname(FullnameTO destinationPackageFullname) {
		this.destinationPackageFullname = destinationPackageFullname;
	}

	/** @return the parentPkgIdForChildPackage */
	public String getParentPkgIdForChildPackage() {
		return parentPkgIdForChildPackage;
	}

	/** @param parentPkgIdForChildPackage
	 *            the parentPkgIdForChildPackage to set */
	public void setParentPkgIdForChildPackage(String parentPkgIdForChildPackage) {
		this.parentPkgIdForChildPackage = parentPkgIdForChildPackage;
	}

	/** @return the childPackage */
	public String getChildPackage() {
		return childPackage;
	}

	/** @param childPackage
	 *            the childPackage to set */
	public void setChildPackage(String childPackage) {
		this.childPackage = childPackage;
	}

	/** @return the deepCopy */
	public boolean isDeepCopy() {
		return deepCopy;
	}

	/** @param deepCopy
	 *            the deepCopy to set */
	public void setDeepCopy(boolean deepCopy) {
		this.deepCopy = deepCopy;
	}

	/** @return the nextFreeName */
	public NameTO getNextFreeName() {
		return nextFreeName;
	}

	/** @param nextFreeName
	 *            the nextFreeName to set */
	public void setNextFreeName(NameTO nextFreeName) {
		this.nextFreeName = nextFreeName;
	}

}
