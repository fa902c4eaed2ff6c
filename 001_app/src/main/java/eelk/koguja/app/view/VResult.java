package eelk.koguja.app.view;

import eelk.koguja.app.viewer.AbstractSorter;
import eelk.koguja.lib.search.Result;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/** The result table of a search mode: a column per getColumns(), sorted by getSorter() when a header is clicked. */
public abstract class VResult extends Composite
{
	private final Label lblTitle;
	private final TableViewer viewer;
	private final AbstractSorter sorter;
	private final List<Result> results = new ArrayList<>();

	public VResult(Composite parent, int style)
	{
		super(parent, style);
		setLayout(new GridLayout(1, false));
		lblTitle = new Label(this, SWT.NONE);
		lblTitle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		viewer = new TableViewer(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		final Table table = viewer.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		table.setLayoutData(new GridData(GridData.FILL_BOTH));
		sorter = getSorter();
		final String[] columns = getColumns();
		for (int i = 0; i < columns.length; i++)
		{
			final int column = i;
			TableViewerColumn vc = new TableViewerColumn(viewer, SWT.LEFT);
			vc.getColumn().setText(columns[i]);
			vc.getColumn().setWidth(100);
			vc.setLabelProvider(new ColumnLabelProvider()
			{
				@Override
				public String getText(Object element)
				{
					String s = getColumnLabel(element, column);
					return s == null ? "" : s;
				}
			});
			vc.getColumn().addListener(SWT.Selection, e -> sortBy(vc.getColumn(), column));
		}
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setInput(results);
	}

	/** @return the column headers */
	protected abstract String[] getColumns();

	/** @return the value of the row (a Result of this mode) in the column, for the default label and sorter */
	@SuppressWarnings("rawtypes")
	protected Comparable getValue(Object row, int column)
	{
		return null;
	}

	/** @return the text of the row in the column: here getValue as text */
	public String getColumnLabel(Object row, int column)
	{
		return VSearchAdvanced.str(getValue(row, column));
	}

	/** @return the sorter of the rows, called once: here by getValue */
	protected AbstractSorter getSorter()
	{
		return new AbstractSorter()
		{
			@SuppressWarnings("rawtypes")
			@Override
			public Comparable getSortValue(Object row, int column)
			{
				return getValue(row, column);
			}
		};
	}

	public abstract VMain.SearchMode getMode();

	private void sortBy(TableColumn col, int column)
	{
		sorter.setColumn(column);
		viewer.getTable().setSortColumn(col);
		viewer.getTable().setSortDirection(sorter.isAscending() ? SWT.UP : SWT.DOWN);
		if (viewer.getComparator() == null)
			viewer.setComparator(sorter);
		else
			viewer.refresh();
	}

	public TableViewer getViewer()
	{
		return viewer;
	}

	public void setTitle(String title)
	{
		lblTitle.setText(title == null ? "" : title);
		layout();
	}

	/** Shows the rows instead of the current ones. */
	public void setResults(List<? extends Result> list)
	{
		results.clear();
		if (list != null)
			results.addAll(list);
		viewer.refresh();
		for (TableColumn col : viewer.getTable().getColumns())
			col.pack();
	}

	/** @return all rows, a copy */
	public List<Result> getResults()
	{
		return new ArrayList<>(results);
	}

	/** @return the selected rows, a copy; never null */
	public List<Result> getSelectedResults()
	{
		List<Result> list = new ArrayList<>();
		for (Object o : viewer.getStructuredSelection().toList())
			list.add((Result) o);
		return list;
	}

	public void removeSelectedResults()
	{
		results.removeAll(getSelectedResults());
		viewer.refresh();
	}
}
