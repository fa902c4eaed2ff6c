package eelk.koguja.app.view;

import java.util.EnumMap;
import java.util.Map;

/**
 * Holder of the result tables of the main view, one per search mode.
 */
public class VResultComposite
{
	private final VMain vMain;
	private final Map<VMain.SearchMode, VResult> results = new EnumMap<>(VMain.SearchMode.class);

	VResultComposite(final VMain vMain)
	{
		this.vMain = vMain;
	}

	void put(final VMain.SearchMode mode, final VResult result)
	{
		results.put(mode, result);
	}

	public VResult getResult(final VMain.SearchMode mode)
	{
		return results.get(mode);
	}

	/** @return the result table of the current tab */
	public VResult getCurrent()
	{
		return getResult(vMain.getMode());
	}
}
