/*
 * Builds the main window with one tab per SearchMode, created in enum order. Each tab is a
 * horizontal sash with a scrollable search pane on the left and that mode's result table on the
 * right. getMode and setMode match tabs to modes by index, so they rely on tab order equalling
 * SearchMode ordinals. Search panes are kept in an EnumMap and result tables in the shared
 * VResultComposite, and the getters give other code access to both. refreshResults reruns the
 * current tab's last search.
 */
package eelk.koguja.app.view;

import eelk.koguja.lib.model.DomEvent;
import eelk.koguja.lib.search.Result;
import eelk.koguja.lib.util.Resources;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Main view: one tab per search mode with its search pane (left) and result table (right).
 */
public class VMain extends Composite
{
	/**
	 * The constants are the tabs, in this order. Adding or reordering constants changes the tabs,
	 * because a tab's index equals its mode's ordinal.
	 */
	public enum SearchMode
	{
		PERSON(DomEvent.PERSON), BAPTISM(DomEvent.BAPTISM), CONFIRMATION(DomEvent.CONFIRMATION), WEDDING(DomEvent.WEDDING),
		FUNERAL(DomEvent.FUNERAL), DONATION(DomEvent.DONATION);

		/** The DomEvent type of the mode. */
		public final int eventType;

		SearchMode(final int eventType)
		{
			this.eventType = eventType;
		}
	}

	private final CTabFolder tabs;
	/**
	 * The constructor loop fills it with one table per mode. It holds this view so that it can ask
	 * which tab is current.
	 */
	private final VResultComposite resultComposite = new VResultComposite(this);
	private final Map<SearchMode, VSearchAdvanced<?>> searches = new EnumMap<>(SearchMode.class);

	public VMain(final Composite parent, final int style)
	{
		super(parent, style);
		setLayout(new FillLayout());
		tabs = new CTabFolder(this, SWT.BORDER | SWT.TOP);
		for (final SearchMode mode : SearchMode.values())
		{
			final CTabItem item = new CTabItem(tabs, SWT.NONE);
			// The caption comes from the resource key VMain.tab plus the constant name, e.g.
			// VMain.tab.FUNERAL.
			item.setText(Resources.getString("VMain.tab." + mode.name())); //$NON-NLS-1$
			final SashForm sash = new SashForm(tabs, SWT.HORIZONTAL);
			item.setControl(sash);
			// The search pane sits in a scrolled composite so that a tall pane can scroll within
			// the left side of the sash.
			final ScrolledComposite scroll = new ScrolledComposite(sash, SWT.H_SCROLL | SWT.V_SCROLL);
			final VSearchAdvanced<?> search;
			final VResult result;
			switch (mode)
			{
				case PERSON -> {
					search = new VPersonSearchAdvanced(scroll, SWT.NONE);
					result = new VPersonResult(sash, SWT.NONE);
				}
				case BAPTISM -> {
					search = new VBaptismSearchAdvanced(scroll, SWT.NONE);
					result = new VBaptismResult(sash, SWT.NONE);
				}
				case CONFIRMATION -> {
					search = new VConfirmationSearchAdvanced(scroll, SWT.NONE);
					result = new VConfirmationResult(sash, SWT.NONE);
				}
				case WEDDING -> {
					search = new VWeddingSearchAdvanced(scroll, SWT.NONE);
					// Only the wedding tab splits its right side vertically: the table goes on top
					// and a preview below, at 60:40.
					final SashForm right = new SashForm(sash, SWT.VERTICAL);
					result = new VWeddingResult(right, SWT.NONE);
					final VWeddingPreview preview = new VWeddingPreview(right, SWT.NONE);
					right.setWeights(60, 40);
					// The preview follows the first selected row, and an empty selection passes
					// null.
					result.getViewer().addSelectionChangedListener(e -> {
						final IStructuredSelection sel = e.getStructuredSelection();
						preview.setObjectId(sel.isEmpty() ? null : ((Result) sel.getFirstElement()).getId());
					});
				}
				case FUNERAL -> {
					search = new VFuneralSearchAdvanced(scroll, SWT.NONE);
					result = new VFuneralResult(sash, SWT.NONE);
				}
				// Only DONATION reaches the default branch.
				default -> {
					search = new VDonationSearchAdvanced(scroll, SWT.NONE);
					result = new VDonationResult(sash, SWT.NONE);
				}
			}
			scroll.setContent(search);
			scroll.setExpandHorizontal(true);
			scroll.setExpandVertical(true);
			// As the scroll minimum, the pane's preferred size makes scrollbars appear when the
			// tab is smaller than the pane.
			final Point size = search.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			scroll.setMinSize(size);
			// The left weight is the search width plus 20. The right weight is the rest of 1180,
			// but never less than the search width. For example, width 400 gives 420:780 and width
			// 700 gives 720:700.
			sash.setWeights(size.x + 20, Math.max(size.x, 1180 - size.x));
			searches.put(mode, search);
			resultComposite.put(mode, result);
		}
		tabs.setSelection(0);
	}

	public void setMode(final SearchMode mode)
	{
		tabs.setSelection(mode.ordinal());
	}

	public SearchMode getMode()
	{
		// Maps the selected tab index back to its mode, which is valid because tabs were created
		// in ordinal order.
		return SearchMode.values()[tabs.getSelectionIndex()];
	}

	public VResultComposite getResultComposite()
	{
		return resultComposite;
	}

	public VSearchAdvanced<?> getSearch(final SearchMode mode)
	{
		return searches.get(mode);
	}

	public List<Result> getResults(final SearchMode mode)
	{
		return resultComposite.getResult(mode).getResults();
	}

	public List<Result> getSelectedResults(final SearchMode mode)
	{
		return resultComposite.getResult(mode).getSelectedResults();
	}

	public List<Result> getCurrentSelectedResults()
	{
		return getSelectedResults(getMode());
	}

	/** Runs the current tab's last search again, so that created, changed or deleted rows show. */
	public void refreshResults()
	{
		getSearch(getMode()).research();
	}
}
