/*
 * Base wrapper holding a native interface handle. Subclasses use the protected handle for their
 * own native calls, and getInterfaceType maps the native type code to InterfaceType.
 */
package com.gartaro.xhl;

public class XHL_Interface{

	protected long handle;

	public XHL_Interface(long handle) {
		this.handle=handle;
	}
	
	public InterfaceType getInterfaceType(){
		InterfaceType interfaceType=null;
		// Asks native code for the type code and picks the constant with the same value; a code
		// with no constant, such as 23, returns null rather than XHL_IT_Unknow.
		for (int i=0;i<InterfaceType.values().length;i++){
			if(InterfaceType.values()[i].getValue()==jgetInterfaceType(handle)){
				interfaceType=InterfaceType.values()[i];
				break;
			}
		}
		return interfaceType;
	}
	//jniDeclaration
	private static final native int jgetInterfaceType(long handle);

	public enum InterfaceType { 
		XHL_IT_Unknow(-1),XHL_IT_USB(0), XHL_IT_Ethernet(1), XHL_IT_ArtNet(2), XHL_IT_DmxIo(3),
		XHL_IT_IoPort(4), XHL_IT_DmxComputedStandAlone(5), XHL_IT_DmxSampledStandAlone(6),
		XHL_IT_Infrared(7), XHL_IT_RTC(8), XHL_IT_Ilda(9), XHL_IT_FirmwareManagement(10),
		XHL_IT_Bootloader(11), XHL_IT_SelfTest(12),XHL_IT_Dongle(13), XHL_IT_RemoteControl(14),
		XHL_IT_DasSettings(15), XHL_IT_FileManager(16), XHL_IT_TimeCode(17), XHL_IT_VirtualArtNet(18),
		XHL_IT_Sushi(19), XHL_IT_DongleSoftware(20), XHL_IT_Bus(21), XHL_IT_Wifi(22), XHL_IT_Nsa(27);
		private final int value;
		private InterfaceType(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
	}
}
