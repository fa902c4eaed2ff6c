/*
 * Assigns family roles to the selected person search results. createDialogArea adds one read-only
 * combo per person, preset to child. okPressed reads the combos by index into father, mother and
 * child ids, which the caller reads after OK. The combos and persons lists stay parallel: index i
 * of one matches index i of the other.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.lib.search.PersonResult;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/** Marks each of the persons as father, mother or child (or leaves the person out). */
public class DlgFamily extends Dialog
{
	/**
	 * These are indexes into each combo's items; index 0 is the empty entry, which leaves the
	 * person out.
	 */
	private static final int FATHER = 1, MOTHER = 2, CHILD = 3;

	private final List<Result> persons;
	private final List<Combo> combos = new ArrayList<>();
	private Integer fatherId;
	private Integer motherId;
	private final List<Integer> childIds = new ArrayList<>();

	public DlgFamily(final Shell shell, final List<Result> persons)
	{
		super(shell);
		this.persons = persons;
	}

	@Override
	protected void configureShell(final Shell shell)
	{
		super.configureShell(shell);
		shell.setText(Resources.getString("DlgFamily.Title")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(final Composite parent)
	{
		final Composite c = (Composite) super.createDialogArea(parent);
		c.setLayout(new GridLayout(2, false));
		for (final Result r : persons)
		{
			// Every result is cast to PersonResult, so the list must hold only person results.
			final PersonResult p = (PersonResult) r;
			new Label(c, SWT.NONE).setText((Util.d(p.firstName) + " " + Util.d(p.lastName)).trim()); //$NON-NLS-1$
			final Combo combo = new Combo(c, SWT.READ_ONLY);
			combo.setItems("", Resources.getString("DlgFamily.Father"), Resources.getString("DlgFamily.Mother"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Resources.getString("DlgFamily.Child")); //$NON-NLS-1$
			combo.select(CHILD);
			combos.add(combo);
		}
		return c;
	}

	@Override
	protected void okPressed()
	{
		// Resetting first keeps a refused attempt from leaving ids behind when OK is pressed
		// again.
		fatherId = null;
		motherId = null;
		childIds.clear();
		int fathers = 0, mothers = 0;
		for (int i = 0; i < persons.size(); i++)
		{
			final int id = persons.get(i).getId();
			switch (combos.get(i).getSelectionIndex())
			{
				case FATHER -> { fatherId = id; fathers++; }
				case MOTHER -> { motherId = id; mothers++; }
				case CHILD -> childIds.add(id);
				default -> { }
			}
		}
		// The choice is refused when there are two fathers, two mothers, no parent at all, or no
		// children with only one parent. For example, a father and a mother with no child pass, a
		// mother with one child passes, and a lone father fails.
		if (fathers > 1 || mothers > 1 || fathers + mothers == 0 || childIds.isEmpty() && fathers + mothers < 2)
		{
			MessageDialog.openInformation(getShell(), Resources.getInfoMsgTitle(), Resources.getMsgString("Family.Invalid")); //$NON-NLS-1$
			return;
		}
		super.okPressed();
	}

	public Integer getFatherId()
	{
		return fatherId;
	}

	public Integer getMotherId()
	{
		return motherId;
	}

	public List<Integer> getChildIds()
	{
		return childIds;
	}
}
