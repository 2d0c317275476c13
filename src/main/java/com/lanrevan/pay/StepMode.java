/*
 * Byte codes that tell passive (1) from active (2) step modes.
 */
package com.lanrevan.pay;

public class StepMode {
	/**
	 * 被动
	 */
	public static final byte PASSIVE = 1;
	/**
	 * 主动
	 */
	public static final byte ACTIVE = 2;

}
