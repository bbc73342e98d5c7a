/*
 * Holds one response: a result string plus an ItemBean with a dormitory's water, electricity,
 * balcony and air-conditioner readings, the amounts, money, month, building and payment fields.
 * Everything is read and written through plain getters and setters, and no value is computed or
 * checked here.
 */
package com.zc.hsxy.entity;

import java.io.Serializable;

public class WaterCostEntity {

	/**
	 * Kept as given; this class does not interpret it.
	 */
	private String result;

	private ItemBean item;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public ItemBean getItem() {
		return item;
	}

	public void setItem(ItemBean item) {
		this.item = item;
	}

	/**
	 * Only this inner class is Serializable, so an ItemBean can be serialized on its own but the
	 * outer wrapper cannot.
	 */
	public static class ItemBean implements Serializable{
		private int id;
		private String platform_id;
		private String title;
		private String dormitory;
		private long payDate;
		private double waterThisDegree;//这次用水读数
		private double waterLastDegree;//上次用水读数
		/**
		 * A second pair of water readings, kept beside waterThisDegree and waterLastDegree;
		 * neither pair is derived from the other here.
		 */
		private double addWaterThisDegree;
		private double addWaterLastDegree;
		/**
		 * Usage is stored as set, not computed from the readings, so "this" 120 and "last" 100 do
		 * not make it 20 unless a caller sets it.
		 */
		private double waterUsageAmount;//用水量
		private double waterPresenterAmount;//用水数额
		private double electricityPresenterAmount;//用电数额
		private double electricityThisDegree;//这次用电读数
		private double electricityLastDegree;//上次用电读数
		private double electricityUsageAmount;//用电量
		private double balconyThisDegree;//这次阳台读数
		private double balconyLastDegree;//上次阳台读数
		private double airConditionerThisDegree;//这次空调读数
		private double airConditionerLastDegree;//上次空调读数
		/**
		 * Held as a double, with no rounding or formatting applied here.
		 */
		private double money;
		private String remake;
		/**
		 * Stored without a range check.
		 */
		private int month;
		private String building;//楼栋号
		/**
		 * An int whose values get no meaning in this class.
		 */
		private int payStatus;//是否缴费标记
		/**
		 * A separate string that is not derived from payStatus.
		 */
		private String payStr;
		public int getId() {
			return id;
		}

		/**
		 * 这次阳台读数
		 * @return
		 */
		public double getBalconyThisDegree() {
			return balconyThisDegree;
		}

		public void setBalconyThisDegree(double balconyThisDegree) {
			this.balconyThisDegree = balconyThisDegree;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public String getBuilding() {
			return building;
		}

		public void setBuilding(String building) {
			this.building = building;
		}

		public String getDormitory() {
			return dormitory;
		}

		public void setDormitory(String dormitory) {
			this.dormitory = dormitory;
		}

		public int getPayStatus() {
			return payStatus;
		}

		public void setPayStatus(int payStatus) {
			this.payStatus = payStatus;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public double getWaterLastDegree() {
			return waterLastDegree;
		}

		public void setWaterLastDegree(double waterLastDegree) {
			this.waterLastDegree = waterLastDegree;
		}

		public double getElectricityLastDegree() {
			return electricityLastDegree;
		}

		public void setElectricityLastDegree(double electricityLastDegree) {
			this.electricityLastDegree = electricityLastDegree;
		}

		public double getElectricityThisDegree() {
			return electricityThisDegree;
		}

		public void setElectricityThisDegree(double electricityThisDegree) {
			this.electricityThisDegree = electricityThisDegree;
		}

		public double getWaterThisDegree() {
			return waterThisDegree;
		}

		public void setWaterThisDegree(double waterThisDegree) {
			this.waterThisDegree = waterThisDegree;
		}

		public double getWaterUsageAmount() {
			return waterUsageAmount;
		}

		public void setWaterUsageAmount(double waterUsageAmount) {
			this.waterUsageAmount = waterUsageAmount;
		}

		public double getWaterPresenterAmount() {
			return waterPresenterAmount;
		}

		public void setWaterPresenterAmount(double waterPresenterAmount) {
			this.waterPresenterAmount = waterPresenterAmount;
		}

		public double getElectricityUsageAmount() {
			return electricityUsageAmount;
		}

		/**
		 * Overloads the double setter further down: an int argument such as 35 picks this one and
		 * is stored as 35.0. A double such as 35.5 picks the other, and both write the same field.
		 */
		public void setElectricityUsageAmount(int electricityUsageAmount) {
			this.electricityUsageAmount = electricityUsageAmount;
		}

		public double getElectricityPresenterAmount() {
			return electricityPresenterAmount;
		}

		public void setElectricityPresenterAmount(double electricityPresenterAmount) {
			this.electricityPresenterAmount = electricityPresenterAmount;
		}

		public String getRemake() {
			return remake;
		}

		public void setRemake(String remake) {
			this.remake = remake;
		}

		public String getPlatform_id() {
			return platform_id;
		}

		public void setPlatform_id(String platform_id) {
			this.platform_id = platform_id;
		}

		public String getPayStr() {
			return payStr;
		}

		public void setPayStr(String payStr) {
			this.payStr = payStr;
		}
		public long getPayDate() {
			return payDate;
		}

		public void setPayDate(long payDate) {
			this.payDate = payDate;
		}

		public double getBalconyLastDegree() {
			return balconyLastDegree;
		}

		public void setBalconyLastDegree(double balconyLastDegree) {
			this.balconyLastDegree = balconyLastDegree;
		}

		public double getAirConditionerLastDegree() {
			return airConditionerLastDegree;
		}

		public void setAirConditionerLastDegree(double airConditionerLastDegree) {
			this.airConditionerLastDegree = airConditionerLastDegree;
		}

		public double getAirConditionerThisDegree() {
			return airConditionerThisDegree;
		}

		public void setAirConditionerThisDegree(double airConditionerThisDegree) {
			this.airConditionerThisDegree = airConditionerThisDegree;
		}

		public double getAddWaterLastDegree() {
			return addWaterLastDegree;
		}

		public void setAddWaterLastDegree(double addWaterLastDegree) {
			this.addWaterLastDegree = addWaterLastDegree;
		}

		public double getAddWaterThisDegree() {
			return addWaterThisDegree;
		}

		public void setAddWaterThisDegree(double addWaterThisDegree) {
			this.addWaterThisDegree = addWaterThisDegree;
		}

		/**
		 * The double overload of the int setter above; both write electricityUsageAmount.
		 */
		public void setElectricityUsageAmount(double electricityUsageAmount) {
			this.electricityUsageAmount = electricityUsageAmount;
		}
	}
}
