/*
 * Launches the wedding-list report on the main view's wedding search results. The rows used are
 * the selection when there is one, otherwise all wedding results; an empty wedding search ends in
 * an information dialog with no sequence started.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqReportWeddingList;
import eelk.koguja.app.seq.Sequence;
import eelk.koguja.app.util.util.GuiUtil;
import eelk.koguja.app.view.VMain;
import eelk.koguja.lib.search.Result;

import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Action: Report list of weddings for selected persons
 */
public class AReportWeddingList extends AAbstractAction {
	// logging
	public static Logger logger = LogManager.getLogger(AReportPersonList.class);
	
	public AReportWeddingList(DlgMain dlgMain, String name) {
		super(dlgMain, name);
	}
	
	@Override
	public void run() {
		List<Result> resList = getMainView().getSelectedResults(VMain.SearchMode.WEDDING);
		// An empty selection falls through to the full wedding result list.
		if (resList.isEmpty()) {
			resList = getMainView().getResults(VMain.SearchMode.WEDDING);
			if (resList.isEmpty()) {
				GuiUtil.informationDialog(getShell(), "Msg.WeddingResult.Empty");
				return;
			}
		}
		Sequence.execSequence(new SeqReportWeddingList(getShell(), resList));
	}
}
