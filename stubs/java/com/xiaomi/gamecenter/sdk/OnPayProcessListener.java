package com.xiaomi.gamecenter.sdk;

/**
 * Stand-in for the Xiaomi game-center billing SDK (not rebuilt here): told the result of a
 * purchase, 0 when paid.
 */
public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
