/*
 * Chooses the session's congregation at start. choose loads the user's congregations under a
 * progress monitor and stops when loading fails or none exist. With exactly one it takes that one;
 * with more it opens this dialog. The loaded list is static, so the list widget and okPressed
 * index into the same entries the user saw.
 */
package eelk.koguja.app.dlg;

import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.util.util.Operation;
import eelk.koguja.lib.Session;
import eelk.koguja.lib.dao.MCongregation;
import eelk.koguja.lib.model.DomCongregation;
import eelk.koguja.lib.util.Resources;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user choose the congregation to work in.
 */
public class DlgCongregation extends Dialog
{
	private static List<DomCongregation> congregations;
	private org.eclipse.swt.widgets.List lstCongregations;
	private DomCongregation selected;

	private DlgCongregation()
	{
		super((Shell) null);
	}

	/**
	 * Loads the user's congregations, asks for one when there are several and makes it the session's congregation.
	 * @return false when there is none or the user cancelled
	 */
	public static boolean choose()
	{
		// When Operation.run reports failure, choose returns false and the session's congregation
		// is left unchanged.
		if (!Operation.run(null, false, (IProgressMonitor m) -> {
			m.beginTask(Resources.getMsgString("Load.Congregations"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
			try
			{
				congregations = MCongregation.listMyCongregations();
			}
			catch (final SQLException e)
			{
				throw new InvocationTargetException(e);
			}
		}))
		{
			return false;
		}
		if (congregations.isEmpty())
		{
			GuiUtil.informationDialog(null, "Err.NoCongregation"); //$NON-NLS-1$
			return false;
		}
		// This is the default when there is only one congregation; with two or more, the user's
		// pick replaces it.
		DomCongregation cong = congregations.get(0);
		if (congregations.size() > 1)
		{
			final DlgCongregation dlg = new DlgCongregation();
			// Any result but OK returns false; only OK sets the congregation.
			if (dlg.open() != OK)
			{
				return false;
			}
			cong = dlg.selected;
		}
		Session.current().setCongregation(cong);
		return true;
	}

	@Override
	protected void configureShell(final Shell shell)
	{
		super.configureShell(shell);
		shell.setText(Resources.getString("DlgCongregation.title")); //$NON-NLS-1$
	}

	@Override
	protected Control createDialogArea(final Composite parent)
	{
		final Composite area = (Composite) super.createDialogArea(parent);
		lstCongregations = new org.eclipse.swt.widgets.List(area, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL);
		lstCongregations.setLayoutData(new GridData(300, 200));
		congregations.forEach(c -> lstCongregations.add(c.getName()));
		lstCongregations.select(0);
		// Double-click or Enter on an entry confirms it, like pressing OK.
		lstCongregations.addListener(SWT.DefaultSelection, e -> okPressed());
		return area;
	}

	@Override
	protected void okPressed()
	{
		// Math.max turns "no selection" (index -1) into the first congregation, which
		// createDialogArea preselected.
		selected = congregations.get(Math.max(0, lstCongregations.getSelectionIndex()));
		super.okPressed();
	}
}
