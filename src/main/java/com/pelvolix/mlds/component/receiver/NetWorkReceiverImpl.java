/*
 * Callbacks that a network listener implements: one for connecting and one for losing the
 * connection.
 */
package com.pelvolix.mlds.component.receiver;

/**
 * 网络变化的接口
 */
public interface NetWorkReceiverImpl {
	void netWorkConnected();

	void netWorkDisConnected();
}
