/*
 * Prints address labels for persons. It uses the selected person results or, if none are selected,
 * all person results. It passes them with the sortByAddress flag to SeqReportAddressLabels. When
 * there are no person results at all, an information dialog is shown instead.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqReportAddressLabels;
import eelk.koguja.app.seq.Sequence;
import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.search.Result;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AReportAddressLabels extends AAbstractAction
{
	public static Logger logger = LogManager.getLogger(AReportAddressLabels.class);

	/**
	 * Starts as true; only the three-argument constructor can set it to false.
	 */
	private boolean sortByAddress = true;

	public AReportAddressLabels(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	public AReportAddressLabels(final DlgMain dlgMain, final String name, final boolean sortByAddress)
	{
		super(dlgMain, name);
		this.sortByAddress = sortByAddress;
	}

	@Override
	public void run()
	{
		List<Result> results = getMainView().getSelectedResults(VMain.SearchMode.PERSON);

		if (results.isEmpty())
		{
			// If none of the records were selected, all records are printed.
			results = getMainView().getResults(VMain.SearchMode.PERSON);
			// Reached only when nothing was selected; an empty full list means there is nothing to
			// print.
			if (results.isEmpty())
			{
				GuiUtil.informationDialog(getShell(), "Msg.PersonResult.Empty"); //$NON-NLS-1$
				return;
			}
		}

		// The flag is passed unchanged, so labels printed from this instance always use the order
		// chosen at construction.
		Sequence.execSequence(new SeqReportAddressLabels(getShell(), results, sortByAddress));
	}
}
