/*
 * Plain holder of four public string fields with no behaviour of its own.
 */
package entity.huyi;

public class EntreCampusCategory {
	public String caId;
	public String caEname;
	public String caTitle;
	public String coContent; 
}
