package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.search.Result;

import java.util.List;
import java.util.function.IntPredicate;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Shell;

/**
 * Base of the actions of the main window.
 */
public abstract class AAbstractAction extends Action
{
	private final DlgMain dlgMain;

	public AAbstractAction(final DlgMain dlgMain, final String name)
	{
		super(name);
		this.dlgMain = dlgMain;
	}

	public AAbstractAction(final DlgMain dlgMain, final String name, final int style)
	{
		super(name, style);
		this.dlgMain = dlgMain;
	}

	protected DlgMain getMainDlg()
	{
		return dlgMain;
	}

	public Shell getShell()
	{
		return dlgMain.getShell();
	}

	public VMain getMainView()
	{
		return dlgMain.getVMain();
	}

	/** @return the selected persons; null, after showing the message msgKey, when their count does not pass countOk */
	protected List<Result> getSelectedPersons(final IntPredicate countOk, final String msgKey)
	{
		final List<Result> sel = getMainView().getSelectedResults(VMain.SearchMode.PERSON);
		if (countOk.test(sel.size()))
		{
			return sel;
		}
		GuiUtil.informationDialog(getShell(), msgKey);
		return null;
	}
}
