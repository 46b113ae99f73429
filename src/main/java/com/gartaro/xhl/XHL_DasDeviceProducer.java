package com.gartaro.xhl;

import java.util.ArrayList;

public class XHL_DasDeviceProducer {
	private ArrayList<TextListener> listeners;
	/**
	 * Listeners are never assigned here, so the list must be set before either callback fires or
	 * the loop throws.
	 */
	private void onAskUserAction(String message) {	
		System.out.println("onAskUserAction");
		for (TextListener list:listeners){
			list.onText(message);
		}
	}
	private void onProducerProgress(int currentPart,int totalPart, String message){
		for (TextListener list:listeners){
			list.onStatus(currentPart,totalPart,message);
		}	
	}
}
