/*
 * Builds the baptism list report from the selected baptism results or, when nothing is selected,
 * from every baptism result. When there are none, an information dialog is shown instead.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqReportBaptismList;
import eelk.koguja.app.seq.Sequence;
import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.search.Result;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AReportBaptismList extends AAbstractAction
{
	public static Logger logger = LogManager.getLogger(AReportPersonList.class);

	public AReportBaptismList(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		// Selection is taken from the BAPTISM results, not from the active tab.
		List<Result> results = getMainView().getSelectedResults(VMain.SearchMode.BAPTISM);

		if (results.isEmpty())
		{
			// If none of the records were selected, all records are printed.
			results = getMainView().getResults(VMain.SearchMode.BAPTISM);
			// The report starts only with at least one result; an empty full list shows a message.
			if (results.isEmpty())
			{
				GuiUtil.informationDialog(getShell(), "Msg.BaptismResult.Empty"); //$NON-NLS-1$
				return;
			}
		}

		Sequence.execSequence(new SeqReportBaptismList(getShell(), results));
	}
}
