/*
 * Integer codes passed to InThePaymentActivity as the "pay_type" extra; each one picks which task
 * fetches the payment data and which events are posted after success. The values are all distinct,
 * as the switch statements there need.
 */
package com.zc.hsxy.pay;

public class PayConfigs {

	public static final int PAY_TYPE_CORPOR=1;//企业服务类支付
	public static final int PAY_TYPE_GROUP_BUYING=2;//拼团 团购支付
	public static final int PAY_TYPE_COMMON_SERVICE=3;//一般业务支付
	public static final int PAY_TYPE_COST_DETAIL=4;//电费  水费支付 
	public static final int PAY_TYPE_COMMON_WORKS=5;
	public static final int PAY_TYPE_ONE_CAR_SOLUTION=6;
	public static final int PAY_TYPE_GOODS_CITY_DEAL=7;//城市超市 返回的orderNum
	public static final int PAY_TYPE_GOODS_CITY_ORDER=8;//城市超市 返回的orderItem
	public static final int PAY_TYPE_GOODS_WATER_FEE=9;//缴费中心水电费充值流程
	public static final int PAY_TYPE_GOODS_SCHOOL_FEE=10;//缴费中心学费查询交费流程
	public static final int PAY_TYPE_GOODS_THIRD_SERVICE=11;//第三方服务页面
	public static final int PAY_TYPE_CAMPUS_NET=12;//校园网
	/**
	 * 887 and 886 lie outside the run from 1 to 12; 886 is also the code that New_Leave sends when
	 * fetching pay data.
	 */
	public static final int PAY_TYPE_Repair=887;
	public static final int PAY_TYPE_New_Leave=886;
	public static final int PAY_TYPE_Alumnus_Donation=101;//校友捐款

}
