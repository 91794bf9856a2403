/*
 * Three constants naming an initial, a switch and a load-more request; no behaviour is attached
 * here.
 */
package com.wellebex.stockdetailgmu.activity;

public enum RequestType {
	InitRequest,
	switchRequest,
	LoadingMoreRequest
}
