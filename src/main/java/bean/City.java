package bean;

import java.io.Serializable;

public class City implements Serializable {
	private String city;

	public City(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
