package de.vw.exam.client.design.param.editor.table.edit;

import de.vw.exam.client.common.ui.celleditor.ICellEditorDialog;
import de.vw.exam.client.common.ui.id.text.TypedIdStyledText;
import de.vw.exam.client.common.ui.id.text.TypedIdUtil;
import de.vw.exam.client.design.param.dialog.ParameterDialogFactory;
import de.vw.exam.client.utilities.util.color.ColorHelper;
import de.vw.exam.shared.ws1.basetypes.PythonType;
import de.vw.exam.shared.ws1.types.DisplayTextTO;
import de.vw.exam.shared.ws1.types.ExamExpressionTO;
import de.vw.exam.shared.ws1.types.ExpandedReferencingStringTO;
import de.vw.exam.shared.ws1.types.TypesMeta;

import java.util.Optional;

import org.eclipse.nebula.widgets.nattable.edit.editor.AbstractCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.ControlDecorationProvider;
import org.eclipse.nebula.widgets.nattable.edit.editor.EditorSelectionEnum;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.widget.EditModeEnum;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * {@link AbstractCellEditor} implementation that uses a {@link TypedIdStyledText}
 * as editor control, next to a label that opens the value edit dialog.
 */
public class PTParValueCellEditor extends AbstractCellEditor {

	/**
	 * If true, the up and down arrows will act like Enter, so commit the edit and
	 * fire an MOVE_UP/DOWN ActionEvent.
	 */
	boolean commitOnUpDown;

	/**
	 * If true, shift up and down moving the selection by pressing enter.
	 */
	boolean moveSelectionOnEnter;

	/**
	 * If true, Left and Right Arrows will cause a commit.
	 */
	boolean commitOnLeftRight;

	/**
	 * Internal key adapter.
	 */
	final class PTKeyAdapter extends KeyAdapter {
		
		/**
		 * Key pressed event handler.
		 * 
		 * @param event Triggered event.
		 */
		@Override
		public void keyPressed(KeyEvent event) {
			
			if ((event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)) {
				// Enter with exactly MOD3 held does not commit, and Enter with any other modifier
				// mix does. The move direction is still computed but never used in that case.
				boolean commit = (event.stateMask != SWT.MOD3);
				SelectionLayer.MoveDirectionEnum move = SelectionLayer.MoveDirectionEnum.NONE;
				// Moving after Enter applies only inline. Plain Enter moves down and exactly
				// Shift(MOD2)+Enter moves up, and every other modifier commits without moving.
				if (moveSelectionOnEnter && editMode == EditModeEnum.INLINE) {
					if (event.stateMask == 0) {
						move = SelectionLayer.MoveDirectionEnum.DOWN;
					} else if (event.stateMask == SWT.MOD2) {
						move = SelectionLayer.MoveDirectionEnum.UP;
					}
				}
				if (commit) {
					commit(move);
				}

				// In dialog mode, focus goes back to the parent so that the dialog's own controls
				// regain key handling after the commit.
				if (editMode == EditModeEnum.DIALOG) {
					parent.forceFocus();
				}
			} else if (event.keyCode == SWT.ESC && event.stateMask == 0) {
				close();
			} else if ((commitOnUpDown || commitOnLeftRight) && editMode == EditModeEnum.INLINE) {
				// This cast relies on the listener being attached only to the styled text in
				// activateCell.
				StyledText control = (StyledText) event.widget;
				if (commitOnUpDown && event.keyCode == SWT.ARROW_UP) {
					commit(SelectionLayer.MoveDirectionEnum.UP);
				} else if (commitOnUpDown && event.keyCode == SWT.ARROW_DOWN) {
					commit(SelectionLayer.MoveDirectionEnum.DOWN);
				} else if (commitOnLeftRight && control.getSelectionCount() == 0 && event.keyCode == SWT.ARROW_LEFT
						&& control.getCaretOffset() == 0) {
					commit(SelectionLayer.MoveDirectionEnum.LEFT);
				} else if (commitOnLeftRight && control.getSelectionCount() == 0 && event.keyCode == SWT.ARROW_RIGHT
						&& control.getCaretOffset() == control.getCharCount()) {
					commit(SelectionLayer.MoveDirectionEnum.RIGHT);
				}
			}
		}
	}
	
	/**
	 * Provider for the decoration of the editor control.
	 */
	protected final ControlDecorationProvider decorationProvider = new ControlDecorationProvider();

	/**
	 * Global composite for all swt widgets used by this cell editor. 
	 */
	private Composite cellComposite;

	private TypedIdStyledText styledText;

	/**
	 * Creates an editor.
	 * 
	 * @param commitOnUpDown
	 *            If true the up and down arrows will act like Enter, so commit the edit and fire an MOVE_UP/DOWN ActionEvent.
	 * @param moveSelectionOnEnter
	 *            If true, shift up and down moving the selection by pressing enter.
	 * @param commitOnLeftRight
	 *            If true Left and Right Arrows will cause a commit.
	 */
	public PTParValueCellEditor(boolean commitOnUpDown, boolean moveSelectionOnEnter, boolean commitOnLeftRight) {
		this.commitOnUpDown = commitOnUpDown;
		this.moveSelectionOnEnter = moveSelectionOnEnter;
		this.commitOnLeftRight = commitOnLeftRight;
	}

	/**
	 * Creates an editor.
	 * 
	 * @param commitOnUpDown
	 *            If true the up and down arrows will act like Enter, so commit
	 *            the edit and fire an MOVE_UP/DOWN ActionEvent.
	 * @param moveSelectionOnEnter
	 *            If true, shift up and down moving the selection by pressing
	 *            enter.
	 */
	public PTParValueCellEditor(boolean commitOnUpDown, boolean moveSelectionOnEnter) {
		this(commitOnUpDown, moveSelectionOnEnter, false);
	}

	/**
	 * Creates the editor control and sets the initial value.
	 */
	@Override
	protected Control activateCell(Composite parent, Object originalCanonicalValue) {
		// createEditorControl assigns styledText as a side effect, so it must run before the
		// listener is added and before any value is set.
		cellComposite = (Composite) createEditorControl(parent);
		styledText.addKeyListener(new PTKeyAdapter());

		// A Character means the edit was started by typing. That character replaces the content
		// and the caret goes to the end so typing can continue. Any other value is shown fully
		// selected so it can be overwritten.
		if (originalCanonicalValue instanceof Character) {
			setEditorValue(originalCanonicalValue.toString());
			selectText(EditorSelectionEnum.END);
		} else {
			setCanonicalValue(originalCanonicalValue);
			selectText(EditorSelectionEnum.ALL);
		}
		
		styledText.forceFocus();
		return cellComposite;
	}

	/**
	 * Creates the editor composite containing the dialog label and the
	 * {@link TypedIdStyledText} in the given parent Composite.
	 * 
	 * @param parent The parent Composite for the new Control.
	 * @return The Composite holding the editor widgets.
	 */
	public Control createEditorControl(Composite parent) {
		int style = HorizontalAlignmentEnum.getSWTStyle(cellStyle);

		// Only the dialog mode gets a border, because inline the cell's own frame surrounds the
		// control.
		if (editMode == EditModeEnum.DIALOG) {
			style |= SWT.BORDER;
		}

		/*
		 * Composite holding the dialog label and the styled text.
		 */
		Composite result = new Composite(parent, SWT.NONE);
		result.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The grid has three columns but only two widgets, so the label and text sit on one row
		// and the third column stays empty.
		GridLayout gridLayout = new GridLayout(3, false);
		gridLayout.marginHeight = 0;
		gridLayout.marginWidth = 0;
		gridLayout.horizontalSpacing = 0;
		gridLayout.verticalSpacing = 0;
		result.setLayout(gridLayout);

		/*
		 * Embed a label providing a button for the dialog invocation
		 */
		Label dialogLbl = new Label(result, SWT.BORDER);
		dialogLbl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		dialogLbl.setText("[...]");
		dialogLbl.setToolTipText("Click to open the Value EditDialog");
		dialogLbl.setBackground(ColorHelper.get("titleBackgroundGradient"));
		dialogLbl.addMouseListener(createMouseAdapter(parent.getShell()));


		/*
		 * Create the styled text that functions as the default control for Parameter Table value
		 * column editing
		 */
		styledText = new TypedIdStyledText(result, style | SWT.SINGLE);
		// Colours and font come from the cell style so the editor looks like the cell it covers.
		styledText.setBackground(this.cellStyle.getAttributeValue(CellStyleAttributes.BACKGROUND_COLOR));
		styledText.setForeground(this.cellStyle.getAttributeValue(CellStyleAttributes.FOREGROUND_COLOR));
		styledText.setFont(cellStyle.getAttributeValue(CellStyleAttributes.FONT));
		styledText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		return result;
	}

	protected MouseAdapter createMouseAdapter(final Shell shell) {
		return new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// the python type is taken from the cell's "PyType_" label, ANY if there is none
				PythonType pyType;
				Optional<String> pyTypeLabel = labelStack.getLabels().stream().filter(s -> s.startsWith("PyType_")).findFirst();
				if (pyTypeLabel.isPresent()) {
					// The label suffix is the type name, e.g. "PyType_int" gives "int". If several
					// labels match, the first one on the stack wins.
					String pyTypeName = pyTypeLabel.get().substring("PyType_".length());
					pyType = PythonType.getByName(pyTypeName);
				} else {
					pyType =  PythonType.ANY;
				}
				
				// The dialog opens with the current editor content, not the stored cell value, so
				// unsaved typing is carried into it.
				ICellEditorDialog dialog = ParameterDialogFactory.createParamTableValueDialog(pyType, (ExamExpressionTO) getCanonicalValue(), shell);
				dialog.open();
				ExpandedReferencingStringTO dialogResult = dialog.returnObjectAfterClose();
				// A null result means the dialog produced no value, and the editor text is then
				// left unchanged.
				if (dialogResult != null) {
					setEditorValue(dialogResult);
				}
			}
		};
	}

	/**
	 * Selects the text in the text field according to the given selection type
	 * 
	 * @param selectionMode The text selection mode to be used. (ALL, END or START
	 *                      supported)
	 */
	private void selectText(EditorSelectionEnum selectionMode) {
		int textLength = this.styledText.getText().length();
		// An empty text is left without any selection call, whatever mode is asked for.
		if (textLength > 0) {
			if (selectionMode == EditorSelectionEnum.ALL) {
				this.styledText.setSelection(0, textLength);
			} else if (selectionMode == EditorSelectionEnum.END) {
				this.styledText.setSelection(textLength, textLength);
			} else if (selectionMode == EditorSelectionEnum.START) {
				this.styledText.setSelection(0);
			}
		}
	}

	@Override
	public void setCanonicalValue(Object canonicalValue) {
		// Default and inherited values are not owned by this cell, so editing starts empty instead
		// of showing them. A commit then writes an explicit value.
		if (this.labelStack.hasLabel("VALUE_DEFAULT") || this.labelStack.hasLabel("VALUE_INHERITED")) {
			// Value is default or inherited, so the editor starts empty.
			setEditorValue("");
		} else {
			setEditorValue(canonicalValue);
		}
	}
	
	@Override
	public Object getCanonicalValue() {
		// The cast assumes the styled text always returns an ExpandedReferencingStringTO, or null.
		ExpandedReferencingStringTO newValue = (ExpandedReferencingStringTO) getEditorValue();
		ExamExpressionTO newValueExp = null;
		if (newValue != null) {
			// The fragments are copied into a fresh expression and normalised. A null editor value
			// returns null instead of an empty expression.
			newValueExp = TypesMeta.FACTORY.createExamExpressionTO();
			newValueExp.getFragments().addAll(newValue.getFragments());
			TypedIdUtil.normalize(newValueExp);
		}
		return newValueExp;
	}

	@Override
	public Object getEditorValue() {
		return this.styledText.toExpandedReferencingStringTO();
	}

	@Override
	public void setEditorValue(Object value) {
		if (value instanceof DisplayTextTO) {
			this.styledText.setDisplayText((DisplayTextTO)value);
		} else {
			// Any non-DisplayTextTO value is cast to String, so an unexpected type throws
			// ClassCastException here. Null passes the cast as a null String.
			this.styledText.setDisplayText((String)value);
		}
	}

	@Override
	public Control getEditorControl() {
		return this.cellComposite;
	}

	@Override
	public void addEditorControlListeners() {
		if (styledText == null || styledText.isDisposed()) {
			return;
		}
		// The traverse listener is added only inline, so Tab traversal commits only in that mode.
		// Removal is unconditional, because removing a listener that was never added has no
		// effect.
		if (editMode == EditModeEnum.INLINE) {
			styledText.addTraverseListener(traverseListener);
		}
	}

	@Override
	public void removeEditorControlListeners() {
		if (styledText == null || styledText.isDisposed()) {
			return;
		}
		styledText.removeTraverseListener(traverseListener);
	}

}
