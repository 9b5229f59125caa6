package com.bririren.phone.entity;

public class Hfme {
	private String name;
	private String charge;
	private String msg;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCharge() {
		return charge;
	}

	public void setCharge(String charge) {
		this.charge = charge;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
