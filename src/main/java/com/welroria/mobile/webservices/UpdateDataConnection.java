/*
 * Starts a full data update from the user's plan and turns the sync broadcasts into listener
 * callbacks. execute registers two local receivers, launches ProjectConnection and calls
 * executeUpdate right away, before any reply arrives. The later finish or error broadcast reaches
 * onCompleteUpdate or onErrorUpdate.
 */
package com.welroria.mobile.webservices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welroria.mobile.util.Constants;
import com.welroria.mobile.vo.Usuario;

public class UpdateDataConnection extends WebService {

	public static String TAG = UpdateDataConnection.class.getName();

	public static final String URL = Constants.URL_METRICS;

	private String userId;

	private UpdateDataListener listener;
	private IntentFilter receiveFilterSync;
	private IntentFilter receiveFilterSyncError;

	public UpdateDataConnection(Context context, UpdateDataListener listener) {
		super(context);
		setUrl(URL);
		this.listener = listener;
	}

	public void execute() {
		
		receiveFilterSync = new IntentFilter(Constants.BROADCAST_FINISH_DOWNLOAD);
		receiveFilterSyncError = new IntentFilter(Constants.BROADCAST_ERROR_SYNCHRONIZATION);
			
		// Receivers are registered before the chain starts so that a fast broadcast is not missed.
		LocalBroadcastManager.getInstance(context).registerReceiver(
					handlerSync, receiveFilterSync);
		LocalBroadcastManager.getInstance(context).registerReceiver(
					handlerErrorSync, receiveFilterSyncError);
		
		Usuario user = Usuario.getUser(context);
		String planId = String.valueOf(user.planId);

		ProjectConnection projectConnection = new ProjectConnection(context);
		projectConnection.setParams(planId);
		projectConnection.execute();
		this.listener.executeUpdate();
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	private BroadcastReceiver handlerSync = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both receivers are passed on so the listener can unregister them, with the one that
			// fired first.
			listener.onCompleteUpdate(handlerSync, handlerErrorSync);
		}
	};

	private BroadcastReceiver handlerErrorSync = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// No message text reaches this receiver, so an empty string is passed.
			listener.onErrorUpdate("", handlerErrorSync, handlerSync);
		}
	};
}
