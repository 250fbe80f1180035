package com.xiaomi.gamecenter.sdk.entry;

/**
 * Stand-in for the Xiaomi game-center billing SDK (not rebuilt here): the carrier of a prepaid
 * card.
 */
public enum CardType {
	CMCC, UNICOM, TELECOM
}
