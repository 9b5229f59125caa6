/*
 * Three-string record filled by MarketBarManager from saId, saName and saEname.
 */
package entity.huyi;

/**
 * 有参数（参见MarketBarManager类）
 *
 */
public class MarketBar {
	
	public String marketBarId;
	public String marketBarName;
	public String marketBarShortName;
	
}
