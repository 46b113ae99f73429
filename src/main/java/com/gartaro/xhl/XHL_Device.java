/*
 * Wraps one native device handle. The constructor rejects a zero handle and registers this object
 * for native state-change callbacks. When a change reports DSDestroyed, release() unregisters that
 * callback and zeroes the handle, and from then on the accessors return null, false or 0 without
 * calling native code. Interface wrappers are built on first request and cached, either in the
 * interfaces list by getInterface or in dedicated fields by the typed getters. State-change
 * listeners are notified on a freshly started thread.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeDevice;
import com.gartaro.xhl.XHL_Interface.InterfaceType;

import java.util.ArrayList;

public class XHL_Device {
	/**
	 * Locked by the notification thread while it iterates.
	 */
	private ArrayList<DeviceChangedListener> stateListeners;
	private long handle;
	/**
	 * Token from the native registration, which release() needs to unregister.
	 */
	private long listenerHandle;
	/**
	 * Cache for getInterface, searched by each wrapper's native interface type.
	 */
	private ArrayList<XHL_Interface> interfaces;

	private DasSettings dasSettings;
	private EthernetInterface ethernet; 
	private DmxIo dmxIo;
	private XHL_DmxComputedStandAloneInterface dmxComputedStandAlone;
	private XHL_BootloaderInterface bootloader;
	private WifiInterface wifi;

	public XHL_Device(long handle) {
		if(handle==0){
			throw new IllegalArgumentException("XHL_Device constructed with uninitialised device pointer");
		}else{

		}
		this.handle=handle;
		// stateListeners exists before the native listener is registered, so a callback arriving
		// this early finds it.
		this.stateListeners=new ArrayList<DeviceChangedListener>();
		// The returned token is kept so that release() can unregister this instance.
		this.listenerHandle=NativeDevice.jaddDeviceStateChangeListener(handle, this);
		this.interfaces=new ArrayList<XHL_Interface>();
	}
	/**
	 * Called only from onDeviceStateChange on DSDestroyed. Zeroing handle makes the public methods
	 * return null, false or 0, and clearing the typed fields stops later getters from handing out
	 * old wrappers.
	 */
	private void release(){
		NativeDevice.jremoveDeviceStateChangeListener(handle,listenerHandle);
		listenerHandle=0;
		handle=0;
		dasSettings=null;
		ethernet=null;
		dmxIo=null;
		dmxComputedStandAlone=null;
		bootloader=null;
		wifi=null;

	}
	/**
	 * Linear search by numeric value: for example, 12 gives DSDestroyed, while 20 matches no
	 * constant and gives null.
	 */
	private DeviceState toDeviceState(int id){
		DeviceState state=null;
		for (int i=0;i<DeviceState.values().length;i++){
			if(DeviceState.values()[i].getValue()==id){
				return DeviceState.values()[i];
			}
		}
		return state;
	}
	private void onDeviceStateChange(long deviceHandle,int oldState, int newState) {	
		final XHL_Device thisDevice;
		final int previousState=oldState;
		final int currentState=newState;
		// Ignores callbacks carrying another device's handle.
		if(getHandle()!=deviceHandle){
			return;
		}else{			
		}
		thisDevice=this;
		// The state ints are converted to enums on the new thread, and the calling thread does not
		// wait for the listeners.
		Thread thread=new Thread(new Runnable(){
			@Override
			public void run() {
				synchronized(stateListeners){
					for (DeviceChangedListener listener:stateListeners){
						listener.onDeviceChanged(thisDevice,toDeviceState(previousState),toDeviceState(currentState));
					}
				}
			}});
		thread.start();
		// release() runs right after the thread starts, so listeners may see this device with its
		// handle already 0.
		if(toDeviceState(newState)==DeviceState.DSDestroyed){
			release();
		}

	}

	public void close(){
		closeWithState(DeviceState.DSClosed);
	}
	public void closeWithState(DeviceState exitState){
		if(handle==0){
			return;
		}else{
		}
		// Sends the state's int value, which is 0 for DSClosed when called through close().
		NativeDevice.jclose(handle, exitState.getValue());
	}
	public BtDeviceType getBusType(){
		if(handle==0){
			return null;
		}else{
		}
		// Compares the native owner bus type with each constant's value; no match gives null.
		for (int i=0;i<BtDeviceType.values().length;i++){			
			if(BtDeviceType.values()[i].getValue()==NativeDevice.jgetOwnerBusType(handle)){
				return BtDeviceType.values()[i];
			}
		}
		return null;
	}
	/**
	 * @return The internal handle.
	 */
	public long getHandle() {
		return handle;
	}
	public String getDeviceName() {
		if(handle==0){
			return null;
		}else{
		}
		return NativeDevice.jgetDeviceName(handle);
	}
	public String getDeviceTypeName() {
		if(handle==0){
			return null;
		}else{
		}
		return NativeDevice.jgetDeviceTypeName(handle);
	}
	/**
	 * Get an interface.
	 * @param type type of interface to get.
	 * @return The found or created interface.
	 */
	public XHL_Interface getInterface(InterfaceType type){
		// A released device gives null, and neither a native lookup nor a cached interface.
		if(handle==0){
			return null;
		}else{
		}
		// FirmwareManagement is still looked up when reported unsupported; every other unsupported
		// type gives null.
		boolean supported=isInterfaceSupported(type);			
		if(!supported&&type!=InterfaceType.XHL_IT_FirmwareManagement){
			return null;
		}else{
		}
		XHL_Interface itface=null;
		// A cache hit returns the existing wrapper, so repeated calls give the same object.
		for (int i=0;i<interfaces.size();i++){
			if(interfaces.get(i).getInterfaceType()==type){
				itface=interfaces.get(i);
				break;
			}
		}
		if(itface!=null){
			return itface;
		}else{
		}
		long interfaceHandle=NativeDevice.jgetInterface(this.handle, type.getValue());
		// Either value counts as no interface, and nothing is cached.
		if(interfaceHandle==0xffffffff80000000l||interfaceHandle==0){
			return null;
		}else{
		}
		// Wifi and any unlisted type leave itface null, so nothing is cached and null is returned.
		switch (type) {
		case XHL_IT_DmxIo:
			itface=new DmxIo(interfaceHandle);
			break;
		case XHL_IT_FileManager:
			itface=new ServiceInterface(interfaceHandle);
			break;
		case XHL_IT_Sushi:
			itface=new SushiInterface(interfaceHandle);
			break;
		case XHL_IT_FirmwareManagement:	
			itface=new XHL_FirmwareManagementInterface(interfaceHandle);	
			break;
		case XHL_IT_RemoteControl:
			itface=new XHL_RemoteControlInterface(interfaceHandle);
			break;
		case XHL_IT_DasSettings:
			itface=new DasSettings(interfaceHandle);
			break;
		case XHL_IT_Dongle:
			itface=new ProtocolInterface(interfaceHandle);
			break;
		case XHL_IT_DmxSampledStandAlone:
			itface=new ExtraInterface(interfaceHandle);
			break;
		case XHL_IT_DmxComputedStandAlone:
			itface=new XHL_DmxComputedStandAloneInterface(interfaceHandle);
			break;
		case XHL_IT_Ethernet:
			itface=new EthernetInterface(interfaceHandle);
			break;
		case XHL_IT_ArtNet:
			itface=new XHL_ArtNetInterface(interfaceHandle);
			break;
		case XHL_IT_VirtualArtNet:
			itface=new XHL_VirtualArtNetInterface(interfaceHandle);
			break;
		case XHL_IT_Wifi:
			itface=null;
			break;
		case XHL_IT_Nsa:
			itface=new MiscInterface(interfaceHandle);
			break;			
		case XHL_IT_RTC:
			itface=new RtcInterface(interfaceHandle);
			break;
		default:
			break;
		}
		if(itface!=null){
			interfaces.add(itface);
		}
		return itface;
	}
	/**
	 * Each typed getter checks the handle and support, then builds its wrapper once from a
	 * dedicated native getter and caches it in a field that release() clears. These fields are
	 * separate from the interfaces list, so getDmxIo and getInterface(XHL_IT_DmxIo) each build
	 * their own DmxIo.
	 */
	public XHL_BootloaderInterface getBootloader(){
		if(handle==0){
			return null;
		}else{
		}
		if(!isSupported(InterfaceType.XHL_IT_Bootloader)){
			return null;
		}else{
		}
		if(bootloader==null){
			bootloader=new XHL_BootloaderInterface(NativeDevice.jgetBootloaderInterface(handle));
		}else{

		}
		return bootloader;
	}
	public DasSettings getDasSettings(){
		if(handle==0){
			return null;
		}else{
		}
		if(!isSupported(InterfaceType.XHL_IT_DasSettings)){
			return null;
		}else{
		}
		if(dasSettings==null){
			dasSettings=new DasSettings(NativeDevice.jgetDasSettingsInterface(handle));
		}else{

		}
		return dasSettings;
	}
	public XHL_DmxComputedStandAloneInterface getDmxComputedStandAlone(){
		if(handle==0){
			return null;
		}else{
		}
		if(!isSupported(InterfaceType.XHL_IT_DmxComputedStandAlone)){
			return null;
		}else{
		}
		if(dmxComputedStandAlone==null){
			dmxComputedStandAlone=new XHL_DmxComputedStandAloneInterface(NativeDevice.jgetDmxComputedStandAloneInterface(handle));
		}else{
		}
		return dmxComputedStandAlone;
	}
	public DmxIo getDmxIo(){
		if(handle==0){
			return null;
		}else{
		}
		if(!isSupported(InterfaceType.XHL_IT_DmxIo)){
			return null;
		}else{
		}
		if(dmxIo==null){
			dmxIo=new DmxIo(NativeDevice.jgetDmxIoInterface(handle));
		}else{
		}
		return dmxIo;
	}

	public EthernetInterface getEthernet(){
		if(handle==0){
			return null;
		}else{
		}
		if(!isSupported(InterfaceType.XHL_IT_Ethernet)){
			return null;
		}else{
		}
		if(ethernet==null){
			ethernet=new EthernetInterface(NativeDevice.jgetEthernetInterface(handle));
		}else{
		}
		return ethernet;
	}
	public WifiInterface getWifi(){
		if(handle==0){
			return null;
		}else{
		}
		if(!isSupported(InterfaceType.XHL_IT_Wifi)){
			return null;
		}else{
		}
		if(wifi==null){
			wifi=new WifiInterface(NativeDevice.jgetWifiInterface(handle));
		}else{
		}
		return wifi;
	}
	public String getUid(){
		if(handle==0){
			return null;
		}else{
		}
		return NativeDevice.jgetUID(handle);
	}
	public boolean isInterfaceSupported(InterfaceType interfaceType){
		if(handle==0){
			return false;
		}else{		}
		return NativeDevice.jisInterfaceSupported(handle, interfaceType.getValue());
	}
	@Deprecated
	public boolean isSupported(InterfaceType interfaceType){
		return isInterfaceSupported(interfaceType); 
	}
	public boolean open(){
		// Same as openWithOption(true).
		return openWithOption(true);

	}
	public boolean openWithOption(boolean opt){
		if(handle==0){
			return false;
		}else{}
		return NativeDevice.jopen(handle,opt);
	}

	/**
	 * Each constant's value is the int passed to or received from native code; toDeviceState maps
	 * back by value.
	 */
	public enum DeviceState { 
		DSClosed(0),
		DSCommunicationOpen_NotInitialised(1),
		DSCommunicationOpen_NeedFirmwareUpgrade(2),
		DSCommunicationOpen_NeedFirmwareDowngrade(3),
		DSCommunicationOpen_WrongDongle(4),
		DSOpen(5),
		DSOpenPartial(6),
		DSClose_WrongDongle(7),
		DSClose_WrongNAP(8),
		DSError(9),
		DSError_Disconnected(10),
		DSRestarting(11),
		DSDestroyed(12),
		DS_ClosedAndBusy(13),
		/**
		 * Its value, 14, equals the number of constants declared before it.
		 */
		DSCount(14);
		private final int value;

		private DeviceState(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}		
	}
}
