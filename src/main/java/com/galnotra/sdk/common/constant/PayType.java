/*
 * Names each payment channel with the fixed number reported for it; getPayType reads that number
 * back.
 */
package com.galnotra.sdk.common.constant;

/**
 * The channel a payment went through; getPayType is the number sent to the game.
 */
public enum PayType {
	TYPE_GOOGLE(1),
	TYPE_PLAY_PHONE(2),
	TYPE_MY_CARD(3),
	TYPE_ALI(4),
	TYPE_WECHAT(5),
	TYPE_UNION(6);

	private final int payType;

	PayType(int payType) {
		this.payType = payType;
	}

	public int getPayType() {
		return payType;
	}
}
