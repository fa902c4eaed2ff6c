/*
 * Hands funeral search results from the main view to the detailed funeral report sequence. run()
 * picks the selected funeral rows, else all funeral rows, and shows an information dialog instead
 * of a report when the funeral search is empty.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqReportFuneralDetails;
import eelk.koguja.app.seq.Sequence;
import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.search.Result;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Action: Report detailed list of funerals for selected persons
 */
public class AReportFuneralDetails extends AAbstractAction {
	// logging
	public static Logger logger = LogManager.getLogger(AReportPersonList.class);
	
	public AReportFuneralDetails(DlgMain dlgMain, String name) {
		super(dlgMain, name);
	}
	
	@Override
	public void run() {
		List<Result> resList = getMainView().getSelectedResults(VMain.SearchMode.FUNERAL);
		if (resList.isEmpty()) {
			resList = getMainView().getResults(VMain.SearchMode.FUNERAL);
			if (resList.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.FuneralResult.Empty");
				return;
			}
		}
		// Reached only with a non-empty list, either the selection or the full result set.
		Sequence.execSequence(new SeqReportFuneralDetails(getShell(), resList));
	}
}
