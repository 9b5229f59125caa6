/*
 * Describes one station and its area as six String fields behind plain getter and setter pairs.
 * Only the implicit no-argument constructor exists, so every field starts null.
 */
package entity.bo;

/**
 * Unlike the order, passenger, bank card and route classes, this class does not implement
 * Serializable. Serializing an object graph that contains one fails with NotSerializableException.
 */
public class StationInfo {
	private String bus_areacode;
	private String bus_areaname;

	private String bus_stationcode;
	private String bus_stationname;
	private String id;
	/**
	 * isused is text rather than a boolean, so its accepted values are decided by callers, not by
	 * this class.
	 */
	private String isused;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBus_areacode() {
		return bus_areacode;
	}

	public void setBus_areacode(String bus_areacode) {
		this.bus_areacode = bus_areacode;
	}

	public String getBus_areaname() {
		return bus_areaname;
	}

	public void setBus_areaname(String bus_areaname) {
		this.bus_areaname = bus_areaname;
	}

	public String getBus_stationcode() {
		return bus_stationcode;
	}

	public void setBus_stationcode(String bus_stationcode) {
		this.bus_stationcode = bus_stationcode;
	}

	public String getBus_stationname() {
		return bus_stationname;
	}

	public void setBus_stationname(String bus_stationname) {
		this.bus_stationname = bus_stationname;
	}

	public String getIsused() {
		return isused;
	}

	public void setIsused(String isused) {
		this.isused = isused;
	}

}
