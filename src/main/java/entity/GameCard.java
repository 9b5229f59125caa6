/*
 * One card class: its id, base name and the slash-separated names from its brackets.
 */
package entity;

/**
 * 游戏卡种
 * 
*/
public class GameCard {
	public int classId;
    public String className;
    public String[] expandName;
}
