package lornemex.Crazy5Development.com;

/**
 * One saved search: its stored name and its last-run text.
 */
public class SearchClass {
	private String searchName;
	private String searchStatus;

	public String getSearchName()
	{
		return searchName;
	}

	public void setSearchName(String searchName)
	{
		this.searchName = searchName;
	}

	public String getSearchStatus()
	{
		return searchStatus;
	}

	public void setSearchStatus(String searchStatus)
	{
		this.searchStatus = searchStatus;
	}
}
