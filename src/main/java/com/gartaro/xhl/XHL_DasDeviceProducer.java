package com.gartaro.xhl;

import java.util.ArrayList;

public class XHL_DasDeviceProducer {
	private ArrayList<TextListener> listeners=new ArrayList<TextListener>();
	/**
	 * Both callbacks notify every listener in the list, which starts empty.
	 */
	private void onAskUserAction(String message) {	
		System.out.println("onAskUserAction");
		for (TextListener listener:listeners){
			listener.onText(message);
		}
	}
	private void onProducerProgress(int currentPart,int totalPart, String message){
		for (TextListener listener:listeners){
			listener.onStatus(currentPart,totalPart,message);
		}	
	}
}
