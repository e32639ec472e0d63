/*
 * Checks DataAccessor's static helpers on transfer objects built with the factories, with no
 * server involved. The areas covered are how a value's own expression overrides its inherited one
 * and which color marks each state, and how a missing container instance is created on demand.
 * Further tests cover which sets count as read-only or foreign-locked, which name a loaded,
 * created or copied set shows and is renamed by, when a copy has a base set, and case-insensitive
 * find and replace. expr turns plain text into an expression through TypedIdUtil.
 */
package de.vw.exam.client.design.param.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.shared.ws1.parameter.PMCopiedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMCreatedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMLoadedParameterSetTO;
import de.vw.exam.shared.ws1.parameter.PMParameterClassTO;
import de.vw.exam.shared.ws1.parameter.PMParameterManagedElementCTO;
import de.vw.exam.shared.ws1.parameter.PMParameterTO;
import de.vw.exam.shared.ws1.parameter.PMParameterValueTO;
import de.vw.exam.shared.ws1.parameter.ParameterMeta;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.TextReferenceTO;
import de.vw.exam.shared.ws1.types.TypesMeta;
import de.vw.exam.shared.ws1.types.devel.NameUtil;

import java.util.Date;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/** The rules the Parameter Manager editor reads and writes its sets' values and names by. */
class DataAccessorTest {

    /**
     * Shortcut to the parameter factory used by every test.
     */
    private final ParameterMeta meta = ParameterMeta.FACTORY;

    @Test
    void anOwnValueOverridesTheInheritedOneAndClearingItFallsBackToIt() {
        // ColorHelper lookups below need an SWT display.
        Display.getDefault();
        PMParameterValueTO value = meta.createPMParameterValueTO();
        value.setInheritedValue(expr("50"));
        // With no own value, getValue falls back to the inherited "50".
        assertEquals("50", DataAccessor.getValue(value).getDisplayText());
        // Grey marks a value that only inherits; the first argument is passed as null here.
        assertEquals(ColorHelper.get("COLOR_GREY"), DataAccessor.getColor(null, value));

        // Setting a value equal to the inherited one reports no change and stores nothing as the
        // value's own.
        assertFalse(DataAccessor.setValue(value, expr("50")), "the inherited value again is no change");
        assertNull(value.getValue());

        // "70" differs from the inherited value, so it is stored, reported as a change and shown
        // in brown.
        assertTrue(DataAccessor.setValue(value, expr("70")));
        assertEquals("70", DataAccessor.getValue(value).getDisplayText());
        assertEquals(ColorHelper.get("COLOR_BROWN"), DataAccessor.getColor(null, value));

        // An empty expression clears the own value and still counts as a change; reading then
        // falls back to "50".
        assertTrue(DataAccessor.setValue(value, TypesMeta.FACTORY.createExamExpressionTO()));
        assertNull(value.getValue());
        assertEquals("50", DataAccessor.getValue(value).getDisplayText());

        // With neither an own nor an inherited value there is no color at all.
        value.setInheritedValue(null);
        assertNull(DataAccessor.getColor(null, value));
    }

    @Test
    void aValueForASetWithoutAnInstanceOfTheContainerGoesIntoANewInstance() {
        PMCreatedParameterSetTO set = meta.createPMCreatedParameterSetTO();
        PMParameterClassTO engine = meta.createPMParameterClassTO();
        engine.setId("CLASS:1");
        PMParameterTO speed = meta.createPMParameterTO();
        speed.setId("PARAMETER:1");

        // The new set has no instance of the engine class, so the call creates one together with a
        // value carrying the parameter's id.
        PMParameterValueTO value = DataAccessor.getOrCreateParameterValue(engine, set, speed);

        assertEquals("PARAMETER:1", value.getParameterId());
        // assertSame shows that the returned value is the one stored in the set, first in
        // getValues for this class and set.
        assertSame(value, DataAccessor.getValues(engine, set).get(0));
    }

    @Test
    void readOnlySetsAndSetsLockedByAnotherSessionAreNotWritable() {
        PMLoadedParameterSetTO set = meta.createPMLoadedParameterSetTO();
        set.setWritable(true);
        // A writable set with no locks is editable.
        assertFalse(DataAccessor.isReadOnlyOrHasForeignLock(set));

        // A name in lockedBy is a foreign lock. isReadOnly stays false while the combined check
        // turns true, so the two checks differ exactly by that lock.
        set.getLockedBy().add("anna");
        assertFalse(DataAccessor.isReadOnly(set));
        assertTrue(DataAccessor.isReadOnlyOrHasForeignLock(set));

        set.getLockedBy().clear();
        // With lockedBy empty and only this session's lock time set, the set counts as editable
        // again.
        set.setLockedByThisSessionUntil(new Date());
        assertFalse(DataAccessor.isReadOnlyOrHasForeignLock(set));

        // Once writable is false, both checks report true.
        set.setWritable(false);
        assertTrue(DataAccessor.isReadOnly(set));
        assertTrue(DataAccessor.isReadOnlyOrHasForeignLock(set));

        // A fresh created set passes the check even though writable was never set on it.
        assertFalse(DataAccessor.isReadOnlyOrHasForeignLock(meta.createPMCreatedParameterSetTO()), "a new set has no lock");
    }

    @Test
    void aLoadedSetIsRenamedByItsNewNameCreatedAndCopiedSetsByTheirName() {
        PMLoadedParameterSetTO loaded = meta.createPMLoadedParameterSetTO();
        loaded.setName(NameUtil.createSimpleNameTO("CityDrive"));
        // An empty new name counts as no new name, so the stored name "CityDrive" is shown.
        loaded.setNewName(NameUtil.createSimpleNameTO(""));
        assertEquals("CityDrive", DataAccessor.getDisplayName(loaded), "an empty new name is none");

        // Renaming a loaded set writes its new name only: name keeps "CityDrive", while the
        // display and getNameTO both give "TownDrive".
        DataAccessor.setNameTO(loaded, NameUtil.createSimpleNameTO("TownDrive"));
        assertEquals("CityDrive", loaded.getName().getDisplayText());
        assertEquals("TownDrive", DataAccessor.getDisplayName(loaded));
        assertEquals("TownDrive", DataAccessor.getNameTO(loaded).getDisplayText());

        PMCreatedParameterSetTO created = meta.createPMCreatedParameterSetTO();
        // Created and copied sets are renamed directly through their name.
        DataAccessor.setNameTO(created, NameUtil.createSimpleNameTO("NewSet"));
        assertEquals("NewSet", created.getName().getDisplayText());
        assertEquals("NewSet", DataAccessor.getDisplayName(created));

        PMCopiedParameterSetTO copied = meta.createPMCopiedParameterSetTO();
        DataAccessor.setNameTO(copied, NameUtil.createSimpleNameTO("CityDrive_1"));
        assertEquals("CityDrive_1", DataAccessor.getDisplayName(copied));
    }

    @Test
    void aCopyHasABaseWhenItsOriginalHas() {
        PMParameterManagedElementCTO cto = meta.createPMParameterManagedElementCTO();
        PMLoadedParameterSetTO original = meta.createPMLoadedParameterSetTO();
        original.setId("PARAMETER_SET:2");
        // The copy refers to the original by id inside the same container CTO. It has a base only
        // because that original is a derived set.
        original.setDerivedParameterSet(true);
        PMCopiedParameterSetTO copy = meta.createPMCopiedParameterSetTO();
        copy.setCopiedFromParameterSet("PARAMETER_SET:2");
        cto.getParameterSets().add(original);
        cto.getParameterSets().add(copy);
        assertTrue(DataAccessor.hasParentParameterSet(cto, copy));

        // The same copy loses its base once the original is no longer derived.
        original.setDerivedParameterSet(false);
        assertFalse(DataAccessor.hasParentParameterSet(cto, copy));
        // An id that matches no set in the CTO gives false rather than an exception.
        copy.setCopiedFromParameterSet("PARAMETER_SET:99");
        assertFalse(DataAccessor.hasParentParameterSet(cto, copy));
    }

    @Test
    void findIgnoresCaseAndReplacingAnInheritedMatchMakesItOwnButKeepsReferences() {
        PMParameterValueTO value = meta.createPMParameterValueTO();
        ExamExpressionTO inherited = expr("Dry road, ");
        TextReferenceTO reference = TypesMeta.FACTORY.createTextReferenceTO();
        reference.setId("LITERAL:3");
        reference.setText("dry");
        inherited.getFragments().add(reference);
        value.setInheritedValue(inherited);

        // A null replacement only searches. "DRY" matches "Dry" regardless of case, and the own
        // value stays null.
        assertTrue(DataAccessor.findReplace(null, value, "DRY", null));
        assertNull(value.getValue(), "finding changes nothing");
        assertFalse(DataAccessor.findReplace(null, value, "wet", null));

        // The inherited display "Dry road, dry" ends in a reference whose text is "dry". Only the
        // plain "Dry" becomes "wet", so the new own value reads "wet road, dry" and keeps the
        // reference as ${LITERAL:3}. The inherited expression is left untouched.
        assertTrue(DataAccessor.findReplace(null, value, "dry", "wet"));
        assertEquals("wet road, dry", value.getValue().getDisplayText());
        assertEquals("wet road, ${LITERAL:3}", TypedIdUtil.getDatabaseText(value.getValue()));
        assertEquals("Dry road, dry", value.getInheritedValue().getDisplayText());

        // A null value gives false.
        assertFalse(DataAccessor.findReplace(null, null, "dry", "wet"));
    }

    private static ExamExpressionTO expr(String text) {
        // Wraps plain text as a simple string and converts it to an expression.
        return TypedIdUtil.convertToExamExpressionTO(NameUtil.createSimpleStringTO(text));
    }
}
