package com.zc.hsxy.alumnus_center.entity;

/**
 * One row of the donation apply form: its input type (0, 5 plain line, 1 multi-line, 2 phone, 3 e-mail,
 * 4 amount), its label, and the value the user typed.
 */
public class DonationApplyEntity {
	private int type;
	private String name;
	private String value;

	public DonationApplyEntity(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
