/*
 * Starts the detailed wedding report over results of the main view's wedding search. run() reports
 * the selected wedding rows, falls back to all wedding rows, and shows an information dialog
 * instead when the wedding search is empty.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqReportWeddingDetails;
import eelk.koguja.app.seq.Sequence;
import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.search.Result;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Action: Report detailed list of weddings for selected persons
 */
public class AReportWeddingDetails extends AAbstractAction {
	// logging
	public static Logger logger = LogManager.getLogger(AReportPersonList.class);
	
	public AReportWeddingDetails(DlgMain dlgMain, String name) {
		super(dlgMain, name);
	}
	
	@Override
	public void run() {
		List<Result> resList = getMainView().getSelectedResults(VMain.SearchMode.WEDDING);
		if (resList.isEmpty()) {
			resList = getMainView().getResults(VMain.SearchMode.WEDDING);
			if (resList.isEmpty()) {
				// Both wedding report actions show this same key when the wedding search is empty.
				GuiUtil.informationDialog(getShell(), "Msg.WeddingResult.Empty");
				return;
			}
		}
		Sequence.execSequence(new SeqReportWeddingDetails(getShell(), resList));
	}
}
