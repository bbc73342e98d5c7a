package com.model;

public class Configs {
	/** Base URL of the campus server; every task path is joined to it. */
	public static String ServerUrl = "http://127.0.0.1:8080/";
	/** Sent with every request as XPS-ClientCode. */
	public static String ClientCode = "hsxy";
	/** Triple-DES key (24 bytes) of the order data sent to common/saveNewOrders; the server holds the same. */
	public static String Des3Key = "hsxy-campus-order-des3ky";
	public static boolean IsShowStoreChannel = true;
}
