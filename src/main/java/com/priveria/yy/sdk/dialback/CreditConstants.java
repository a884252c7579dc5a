/*
 * Integer codes for credit types, 1 to 3, and for credit figure classes, 0 to 5.
 */
package com.priveria.yy.sdk.dialback;

public class CreditConstants {
	public static int CREDIT_TYPE_FREE = 1;//免费赠送 
	public static int CREDIT_TYPE_LASTING = 2;//持久赠送
	public static int CREDIT_TYPE_PURCHASED = 3;//消费后的流水

	public static int CREDIT_CLASS_TOTAL = 0;//总额
	public static int CREDIT_CLASS_USED = 1;//已使用
	public static int CREDIT_CLASS_REMAIN = 2;//余额

	/**
	 * Each india class sits 3 above its counterpart, so USED 1 maps to INDIA_USED 4.
	 */
	public static int CREDIT_CLASS_INDIA_TOTAL = 3; 
	public static int CREDIT_CLASS_INDIA_USED =4;
	public static int CREDIT_CLASS_INDIA_REMAIN =5;
}
