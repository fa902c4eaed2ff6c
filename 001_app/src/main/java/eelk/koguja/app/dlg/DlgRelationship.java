/*
 * Edits the relationship between two given persons. The user chooses which of them is person 1,
 * the type and a comment, and person 2 is always shown as the other one. Any button press first
 * copies the inputs into a new DomRelationship. The caller reads it with getRelationship and tells
 * the outcome by the return code, where END asks to end the existing relationship passed in as
 * old.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.lib.model.DomRelationship;
import eelk.koguja.lib.model.DomRelationshipType;
import eelk.koguja.lib.search.PersonResult;
import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.Util;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** The relationship of two persons: who is the first, the type and a comment; an active one can be ended. */
public class DlgRelationship extends Dialog
{
	/** Return code of the End relationship button. */
	public static final int END = IDialogConstants.CLIENT_ID + 1;

	/**
	 * There are two entries, matching indexes 0 and 1 of cmbPerson1, so 1 - index gives the other
	 * person.
	 */
	private final PersonResult[] persons;
	private final List<DomRelationshipType> types;
	/**
	 * This is the existing relationship, or null for a new one; it sets the initial choices and
	 * enables the End button.
	 */
	private final DomRelationship old;
	private final DomRelationship relationship = new DomRelationship();
	private Combo cmbPerson1;
	private Combo cmbType;
	private Label lblPerson2;
	private Text txtComment;

	public DlgRelationship(final Shell shell, final PersonResult a, final PersonResult b,
		final List<DomRelationshipType> types, final DomRelationship old)
	{
		super(shell);
		this.persons = new PersonResult[] { a, b };
		this.types = types;
		this.old = old;
	}

	private static String name(final PersonResult p)
	{
		return (Util.d(p.firstName) + " " + Util.d(p.lastName)).trim(); //$NON-NLS-1$
	}

	@Override
	protected void configureShell(final Shell shell)
	{
		super.configureShell(shell);
		shell.setText(Resources.getString("DlgRelationship.Title")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(final Composite parent)
	{
		final Composite c = (Composite) super.createDialogArea(parent);
		c.setLayout(new GridLayout(2, false));
		new Label(c, SWT.NONE).setText(Resources.getString("DlgRelationship.Person1")); //$NON-NLS-1$
		cmbPerson1 = new Combo(c, SWT.READ_ONLY);
		cmbPerson1.setItems(name(persons[0]), name(persons[1]));
		new Label(c, SWT.NONE).setText(Resources.getString("DlgRelationship.Type")); //$NON-NLS-1$
		cmbType = new Combo(c, SWT.READ_ONLY);
		types.forEach(t -> cmbType.add(t.getName()));
		new Label(c, SWT.NONE).setText(Resources.getString("DlgRelationship.Person2")); //$NON-NLS-1$
		lblPerson2 = new Label(c, SWT.NONE);
		lblPerson2.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(c, SWT.NONE).setText(Resources.getString("DlgRelationship.Comment")); //$NON-NLS-1$
		txtComment = new Text(c, SWT.BORDER);
		txtComment.setLayoutData(new GridData(200, SWT.DEFAULT));
		// An existing relationship whose person 1 is b preselects index 1; otherwise a comes
		// first.
		cmbPerson1.select(old != null && old.getPerson1Id() == persons[1].getId() ? 1 : 0);
		cmbType.select(0);
		// This selects the type whose id matches the old one; without a match, the first type
		// stays selected.
		for (int i = 0; old != null && i < types.size(); i++)
		{
			if (old.getTypeId() != null && types.get(i).getId() == old.getTypeId())
			{
				cmbType.select(i);
			}
		}
		txtComment.setText(old == null ? "" : Util.d(old.getComment())); //$NON-NLS-1$
		cmbPerson1.addListener(SWT.Selection, e -> showPerson2());
		showPerson2();
		if (old != null)
		{
			final Label since = new Label(c, SWT.NONE);
			since.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			since.setText(MessageFormat.format(Resources.getString("DlgRelationship.Since"), //$NON-NLS-1$
				Util.dateToStr(old.getStartDate())));
		}
		return c;
	}

	private void showPerson2()
	{
		// Index 0 (a as person 1) shows b in the label, and index 1 shows a.
		lblPerson2.setText(name(persons[1 - cmbPerson1.getSelectionIndex()]));
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent)
	{
		// The End button is added before the standard buttons and is disabled when there is no
		// relationship to end.
		createButton(parent, END, Resources.getString("DlgRelationship.End"), false).setEnabled(old != null); //$NON-NLS-1$
		super.createButtonsForButtonBar(parent);
	}

	@Override
	protected void buttonPressed(final int buttonId)
	{
		// This runs for every button, Cancel included, so the relationship also holds the inputs
		// after a cancel; the caller must check the return code.
		final int first = cmbPerson1.getSelectionIndex();
		relationship.setPerson1Id(persons[first].getId());
		relationship.setPerson2Id(persons[1 - first].getId());
		relationship.setTypeId(types.get(cmbType.getSelectionIndex()).getId());
		relationship.setComment(Util.c(txtComment.getText()));
		// END is not a standard button id, so the return code is set and the dialog closed here
		// rather than in the superclass.
		if (buttonId == END)
		{
			setReturnCode(END);
			close();
		}
		else
		{
			super.buttonPressed(buttonId);
		}
	}

	/** @return the relationship as entered (person1 is the parent in a parent relationship) */
	public DomRelationship getRelationship()
	{
		return relationship;
	}
}
