/*
 * Holds one passenger's four String values. They are filled either by the four-argument
 * constructor or by the no-argument constructor followed by setters. Nothing is validated, so null
 * is stored as given.
 */
package entity.bo;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class structure. Changing
 * fields or members can then make previously serialized instances unreadable.
 */
public class Passenger implements Serializable {
	private String passenger_id;
	private String passenger_name;
	private String passenger_cardno;
	private String passenger_phone;

	/**
	 * Leaves all four fields null until the setters are called.
	 */
	public Passenger(){

	}

	public Passenger(String passenger_id,String passenger_name,String passenger_cardno,String passenger_phone){
		this.passenger_id=passenger_id;
		this.passenger_name=passenger_name;
		this.passenger_cardno=passenger_cardno;
		this.passenger_phone=passenger_phone;
	}
	public String getPassenger_id() {
		return passenger_id;
	}

	public void setPassenger_id(String passenger_id) {
		this.passenger_id = passenger_id;
	}

	public String getPassenger_name() {
		return passenger_name;
	}

	public void setPassenger_name(String passenger_name) {
		this.passenger_name = passenger_name;
	}

	public String getPassenger_cardno() {
		return passenger_cardno;
	}

	public void setPassenger_cardno(String passenger_cardno) {
		this.passenger_cardno = passenger_cardno;
	}

	public String getPassenger_phone() {
		return passenger_phone;
	}

	public void setPassenger_phone(String passenger_phone) {
		this.passenger_phone = passenger_phone;
	}

}
