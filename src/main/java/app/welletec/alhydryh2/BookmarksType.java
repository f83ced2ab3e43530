/*
 * Wraps an integer id; toString gives it as decimal text, e.g. 7 becomes "7".
 */
package app.welletec.alhydryh2;

public class BookmarksType
{
	public int id;
	
	public BookmarksType(int _id)
	{
		id = _id;
	}
	
	public String toString()
	{
		return "" + id;
	}
}
