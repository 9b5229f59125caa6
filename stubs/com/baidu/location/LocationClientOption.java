// Stand-in for the Baidu location SDK's LocationClientOption: the request settings; the stand-in client honours scan span and address.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode { Hight_Accuracy }

	int scanSpan;
	boolean needAddress;

	public void setLocationMode(LocationMode mode) {}
	public void setCoorType(String coorType) {}
	public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
	public void setIsNeedAddress(boolean needAddress) { this.needAddress = needAddress; }
	public void setOpenGps(boolean openGps) {}
}
