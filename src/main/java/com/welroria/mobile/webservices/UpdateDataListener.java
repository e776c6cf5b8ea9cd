/*
 * Callbacks for a sync run; each receives the receivers that UpdateDataConnection registered.
 */
package com.welroria.mobile.webservices;

import android.content.BroadcastReceiver;

public interface UpdateDataListener {

	public void executeUpdate();
	public void onCompleteUpdate(final BroadcastReceiver... receivers);
	public void onErrorUpdate(String errorMessage ,final BroadcastReceiver... receivers);
}
