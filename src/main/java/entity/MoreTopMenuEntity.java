/*
 * Holds a menu entry's display name, lookup key and icon id.
 */
package entity;

public class MoreTopMenuEntity {
	public String name;
	public int iconId;
	public String key;

	public MoreTopMenuEntity(String name, String key, int iconId) {
		this.name = name;
		this.key = key;
		this.iconId = iconId;
	}

}
