/*
 * Wraps a native hardware library behind one lazily created object: getInstance loads the library,
 * gets a native handle and registers the instance with the native enumerate and hot-plug callback
 * calls, and most public methods then pass that handle to NativeXHL. The private event methods
 * have no caller in this class. They turn native integers into SupportStatus, BtDeviceType and
 * ErrorCode values and pass them to the enumerate or device listener list, most of them on a new
 * thread for each event. Each listener list is guarded by locking the list itself, and listeners
 * are also added on a separate thread. Device lookups query the native list on every call, while
 * the devices field is a separate cache that onDeviceArrival and refreshDevices keep up to date.
 */
package com.gartaro.xhl;

import com.gartaro.xhl.declaration.NativeXHL;

import java.util.ArrayList;

public class XHL
{
    /**
     * Native handle from jXHL, set once in the constructor and passed as the first argument of
     * every per-instance native call.
     */
    private long                  handle;
    /**
     * Value returned by jaddCallBackHotPlug, set in getInstance right after the hot-plug
     * registration.
     */
    private long                  hotPlugHandle;
    /**
     * Cache of device wrappers, changed only by onDeviceArrival and refreshDevices; getDevice and
     * getDeviceCount do not read it.
     */
    private ArrayList<XHL_Device> devices;

    /**
     * Listeners for enumeration results and bus errors; every read and write holds this list's own
     * monitor.
     */
    private ArrayList<DeviceEventListener> enumerateListeners;
    /**
     * Listeners for device arrival, departure and reset; reads and writes lock this list, except
     * that onDeviceLeft iterates a copy taken under the lock.
     */
    private ArrayList<BusDeviceListener>   deviceListeners;

    /**
     * Lazily created singleton; set only in getInstance.
     */
    private static XHL instance;

    /**
     * Private, so it only runs from getInstance, after the native library has been loaded; jXHL
     * would fail before that.
     */
    private XHL()
    {
        this.devices = new ArrayList<>();
        this.handle = NativeXHL.jXHL();
        devices = new ArrayList<>();
        enumerateListeners = new ArrayList<DeviceEventListener>();
        deviceListeners = new ArrayList<BusDeviceListener>();
    }

    /**
     * Hands the listener calls to a new thread, so the native caller returns at once; the lock
     * keeps iteration safe against a concurrent add. supportStatus is used as an ordinal, and a
     * value outside SupportStatus's range throws ArrayIndexOutOfBoundsException on that new
     * thread.
     */
    private void OnDeviceFound(final int supportStatus, final String firmwareVersion, final String interfaceFamily)
    {
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                synchronized (enumerateListeners)
                {
                    for (final DeviceEventListener l : enumerateListeners)
                    {
                        l.onMessage(SupportStatus.values()[ supportStatus ], firmwareVersion, interfaceFamily);
                    }
                }
            }
        }).start();
    }

    /**
     * Unlike OnDeviceFound, this runs the listeners on the caller's thread while holding the lock,
     * so a listener that calls addEnumerateListener does not deadlock: its add thread just waits
     * until this loop ends.
     */
    private void OnEndEnumerate(int iCode)
    {
        synchronized (enumerateListeners)
        {
            for (final DeviceEventListener l : enumerateListeners)
            {
                // Looked up by code, as getLastError does, since NoError and Success share 0.
                l.onDeviceRemoved(errorCodeOf(iCode));
            }
        }
    }

    /**
     * Dispatches on a new thread like OnDeviceFound, so the order among bus-error, device-found
     * and end-of-enumerate notifications is not fixed.
     */
    private void OnBusError(final int btDeviceType, final int iCode)
    {
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                synchronized (enumerateListeners)
                {
                    for (final DeviceEventListener l : enumerateListeners)
                    {
                        // The code is looked up as in OnEndEnumerate. btDeviceType is taken
                        // directly as an ordinal of BtDeviceType.
                        l.onBusDeviceAdded(BtDeviceType.values()[ btDeviceType ], errorCodeOf(iCode));
                    }
                }
            }
        }).start();
    }

    /**
     * Constants passed to the native side by their code, not their ordinal. Codes are shared, so
     * ordinals drift: XHL_SC_DasLight4 has ordinal 21 but code 20, and from XHL_SC_MyDmx3 on the
     * ordinal is the code plus one.
     */
    public enum SoftwareType
    {
        XHL_SC_All_Das(0),
        XHL_SC_Test(1),
        XHL_SC_Esa2(2),
        XHL_SC_Arcolis(3),
        XHL_SC_MyDmx2(4),
        XHL_SC_EsaPro(5),
        XHL_SC_Remote(6),
        XHL_SC_DVC3(7),
        XHL_SC_Sunlite2(8),
        XHL_SC_LumiDesK(9),
        XHL_SC_PRODUCTION(10),
        XHL_SC_Esa(11),
        XHL_SC_DVC2(12),
        XHL_SC_DVC1(13),
        XHL_SC_Sunlite(14),
        XHL_SC_Sunlite2004(15),
        XHL_SC_DevKit(16),
        XHL_SC_EasyView(17),
        XHL_SC_EasyView2(18),
        XHL_SC_WebProduction(19),
        /// < DVC4 and DasLight4 share the same code
        XHL_SC_DVC4(20),
        XHL_SC_DasLight4(20),
        XHL_SC_MyDmx3(21),
        XHL_SC_Sunlite3(22),
        XHL_SC_LightRider(23),
        XHL_SC_EsaPro2(24),
        XHL_SC_Arcolis2019(25),
        XHL_SC_LightRiderFlame(26),
        XHL_SC_Daslight5(27),
        XHL_SC_DmxRecorder(28)
        ;

        /**
         * Value sent to jsetSoftware; read directly by setSoftware since it has no getter.
         */
        private final int code;

        SoftwareType(int code)
        {
            this.code = code;
        }
    }

    /**
     * The order matters: the library must load before the constructor calls jXHL, and both
     * callbacks need instance.handle, so they are registered only after construction. Later calls
     * return the same object without touching the native side.
     */
    public static XHL getInstance()
    {
        if (instance == null)
        {
            System.loadLibrary("XHardwareLibrary");

            instance = new XHL();

            // The instance itself is passed so that the native layer can deliver events to it.
            NativeXHL.jaddCallBackEnumerate(instance.handle, instance);
            instance.hotPlugHandle = NativeXHL.jaddCallBackHotPlug(instance.handle, instance);
        }
        return instance;
    }

    /**
     * Adds a new wrapper to the cache before notifying, then calls listeners on a separate thread.
     * It always returns true.
     */
    private boolean onDeviceArrival(long deviceHandle, final int supportStatus, final int btDeviceType, final String firmVersion, final String familyName)
    {
        final XHL_Device device = new XHL_Device(deviceHandle);
        // Appended without a lock; the cache is not checked for an existing wrapper with the same
        // handle.
        devices.add(device);
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                synchronized (deviceListeners)
                {
                    for (BusDeviceListener l : deviceListeners)
                    {
                        l.onNotify(device, SupportStatus.values()[ supportStatus ], BtDeviceType.values()[ btDeviceType ], firmVersion, familyName);
                    }
                }
            }
        }).start();
        return true;
    }

    /**
     * Scans the native device list for deviceHandle, then notifies listeners synchronously with a
     * fresh wrapper of that handle. It always returns true.
     */
    private boolean onDeviceLeft(long deviceHandle, final int btDeviceType)
    {
        int i = 0;
        XHL_Device device = null;
        // getDevice builds a new wrapper each time, so matching uses getHandle rather than object
        // identity.
        while (i < getInstance().getDeviceCount())
        {
            device = getInstance().getDevice(i);
            if (device.getHandle() == deviceHandle)
                break;
            i++;
        }
        // device is still null only when the native count was zero. With count 3 and no match,
        // device ends as the wrapper at index 2 and the listeners are still notified.
        if (device == null)
            return true;
        XHL_Device tmpDevice = new XHL_Device(deviceHandle);
        // Iterates over a copy taken under the lock, so a listener added concurrently on another
        // thread does not cause a ConcurrentModificationException. Listeners are called on the
        // native callback thread.
        final ArrayList<BusDeviceListener> copy;
        synchronized (deviceListeners)
        {
            copy = new ArrayList<>(deviceListeners);
        }
        for (BusDeviceListener l : copy)
        {
            l.onBusChange(tmpDevice, BtDeviceType.values()[ btDeviceType ]);
        }
        return true;
    }

    /**
     * The cache is rebuilt only when no asynchronous enumeration is running; either way, onReset
     * then reaches each device listener on a new thread.
     */
    private void onDeviceListChanged()
    {
        if (!NativeXHL.jenumerateAsyncIsRunning(handle))
        {
            refreshDevices();
        }
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                synchronized (deviceListeners)
                {
                    for (BusDeviceListener l : deviceListeners)
                    {
                        l.onReset();
                    }
                }
            }
        }).start();

    }

    /**
     * Reconciles the cache with the native list in two passes. Example: cache handles {A,B},
     * native {B,C}; pass one adds C, giving {A,B,C}; pass two drops A, leaving {B,C}. The native
     * count and entries are re-queried on every loop step.
     */
    private void refreshDevices()
    {
        boolean b = false;

        // First pass: adds a wrapper for each native handle not yet present in the cache.
        for (long i = 0; i < NativeXHL.jgetDeviceCount(handle); i++)
        {
            b = false;
            for (int j = 0; j < devices.size(); j++)
            {
                if (devices.get(j).getHandle() == NativeXHL.jgetDevice(handle, i))
                    b = true;
            }
            if (!b)
                devices.add(new XHL_Device(NativeXHL.jgetDevice(handle, i)));
        }
        // Second pass runs backward so that remove(j) shifts only the entries already checked and
        // none is skipped.
        for (int j = devices.size() - 1; j >= 0; j--)
        {
            b = true;
            for (int i = 0; i < NativeXHL.jgetDeviceCount(handle); i++)
            {
                if (devices.get(j).getHandle() == NativeXHL.jgetDevice(handle, i))
                    b = false;
            }
            if (b)
                devices.remove(j);
        }
    }

    /**
     * The add happens on another thread, so the listener may not yet be registered when this
     * returns, and events fired meanwhile can miss it.
     */
    public void addEnumerateListener(final DeviceEventListener listener)
    {

        new Thread(new Runnable() {
            @Override
            public void run()
            {
                synchronized (enumerateListeners)
                {
                    enumerateListeners.add(listener);
                }
            }
        }).start();
    }

    /**
     * Asynchronous like addEnumerateListener, so device events right after this call may not reach
     * the new listener.
     */
    public void addDeviceListener(final BusDeviceListener listener)
    {
        new Thread(new Runnable() {
            @Override
            public void run()
            {
                synchronized (deviceListeners)
                {
                    deviceListeners.add(listener);
                }
            }
        }).start();
    }

    public boolean isEnumerateRunning()
    {
        return NativeXHL.jenumerateAsyncIsRunning(handle);
    }

    /**
     * Returns the native result of waiting for the asynchronous enumeration.
     */
    public boolean waitForEnumerate()
    {
        return NativeXHL.jenumerateAsyncWaitFor(handle);
    }

    public boolean enumerate()
    {
        return NativeXHL.jenumerate(handle);
    }

    /**
     * Returns null when id is at or above the native count; a negative id is passed to the native
     * call unchecked. Each call returns a new wrapper, so callers should compare devices by
     * handle.
     */
    public XHL_Device getDevice(int id)
    {
        if (id >= NativeXHL.jgetDeviceCount(handle))
            return null;
        return new XHL_Device(NativeXHL.jgetDevice(handle, id));
    }

    /**
     * Narrows the native long count to int.
     */
    public int getDeviceCount()
    {
        return (int) NativeXHL.jgetDeviceCount(handle);
    }

    /** The first constant with this native code, or XHL_Error_UnknownError when none has it. */
    private static ErrorCode errorCodeOf(int iCode)
    {
        // Linear search in declaration order, so 0 maps to XHL_Error_NoError, which is declared
        // before XHL_Success. Example: -1 gives XHL_Error_NotSet, and 999 gives
        // XHL_Error_UnknownError, as does code 1.
        for (ErrorCode e : ErrorCode.values())
        {
            if (e.getCode() == iCode)
                return e;
        }
        return ErrorCode.XHL_Error_UnknownError;
    }

    /**
     * Same lookup as errorCodeOf, applied to the native last-error code; an unknown code is
     * returned as XHL_Error_UnknownError.
     */
    public ErrorCode getLastError()
    {
        ErrorCode ret = ErrorCode.XHL_Error_UnknownError;
        int code = NativeXHL.jgetLastError(handle);
        for (ErrorCode e : ErrorCode.values())
        {
            if (e.getCode() == code)
                return e;
        }
        return ret;
    }

    public String getLastErrorDescription()
    {
        return NativeXHL.jgetLastErrorDescription(handle);
    }

    public String getVersionName()
    {
        return NativeXHL.jgetVersionName();
    }

    public int getBackEndVersionNumber()
    {
        return NativeXHL.jgetBackEndVersionNumber();
    }

    public boolean initializeSushi()
    {
        return NativeXHL.jinitializeSushi(handle);
    }

    public void refreshNetworksList()
    {
        NativeXHL.jrefreshNetworksList(handle);
    }

    /**
     * Sends type.code, so XHL_SC_DVC4 and XHL_SC_DasLight4 reach the native side as the same
     * value, 20.
     */
    public void setSoftware(SoftwareType type, String iFamilyInterfaceName, XHL_SoftwareProfile profile)
    {
        NativeXHL.jsetSoftware(handle, type.code, iFamilyInterfaceName, profile);
    }

    /**
     * Lookups go by code because ordinals do not match codes: XHL_Error_NotSet has ordinal 0 and
     * code -1, and the duplicate 0 means that from XHL_Error_UnknownError on each ordinal is the
     * code plus two.
     */
    public enum ErrorCode
    {

        /**
         * The only negative code.
         */
        XHL_Error_NotSet(-1),
        XHL_Error_NoError(0),
        /**
         * Never returned by errorCodeOf or getLastError, because XHL_Error_NoError comes first
         * with the same code.
         */
        XHL_Success(0),
        XHL_Error_UnknownError(1),
        XHL_Error_System_Network_LibraryNotInitialised(2),
        XHL_Error_XHL_InternalNetworkError(3),
        XHL_Error_XHL_InvalidSocket(4),
        XHL_Error_System_Network_ConnectionRefused(5),
        XHL_Error_System_Network_TimeOut(6),
        XHL_Error_System_BrokenPipe(7),
        XHL_Error_System_InvalidSlot(8),
        XHL_Error_System_BadFile(9),
        XHL_Error_System_PermissionDenied(10),
        XHL_Error_System_OutOfMemory(11),
        XHL_Error_XHL_DeviceNotOpen(12),
        XHL_Error_System_Network_ConnectionDisconnectByPeer(13),
        XHL_Error_XHL_DeviceDisconnected(14),
        XHL_Error_XHL_InvalidUsbTransfer(15),
        XHL_Error_XHL_DeviceAlreadyUsed(16),
        XHL_Error_XHL_TimeOut(17),
        XHL_Error_XHL_InternalUsbError(18),
        XHL_Error_XHL_FunctionalityNotSupported(19),
        XHL_Error_XHL_ShowSizeIsTooBig(20),
        XHL_Error_XHL_ShowContainsTooMuchScenes(21),
        XHL_Error_XHL_ShowContainsTooMuchTimeTriggers(22),
        XHL_Error_OutOfBounds(23),
        XHL_Error_RTFM(24),
        XHL_Error_XHL_DongleLimitation(25),
        XHL_Error_XHL_BadShowVersion(26),
        XHL_Error_XHL_UnableToLoadShow(27),
        XHL_Error_InvalidArgument(28),
        XHL_Error_TryAgain(29),
        XHL_Error_InterruptedSystemCall(30),
        XHL_Error_OperationNotPermitted(31),
        XHL_Error_System_Network_AddressAlreadyInUse(32),
        XHL_Error_FileNotFound(33),
        XHL_Error_XHL_CommunicationError(34),
        XHL_Error_XHL_DeviceAlreadyOpen(35),
        XHL_Error_XHL_FirmwareTooOld(36),
        XHL_Error_XHL_VersionTooOld(37),
        XHL_Error_System_Network_is_unreachable(38),
        XHL_Error_System_Network_Insufficient_buffer_space(39),
        XHL_Error_System_InvalidHandle(40),
        XHL_Error_System_Network_No_route_to_host(41),
        XHL_Error_System_BadCommand(42),
        XHL_Error_XHL_ShowCannotBeEmpty(43),
        XHL_Error_XHL_InternalUsbErrorPipe(44),
        XHL_Error_System_GenFailure(45),
        XHL_Error_System_IO(46),
        XHL_Error_System_InvalidAccessToMemoryLocation(47),
        XHL_Error_XHL_ShowFrequencyIsNotSupported(48),
        XHL_Error_XHL_ShowContainsTooMuchZones(49),
        XHL_Error_XHL_ShowContainsTooMuchPages(50),
        XHL_Error_XHL_CsaShowCannotContainEmptyScene(51),
        XHL_Error_System_Network_ConnectionAbortedLocally(52),
        XHL_Error_Nap_NapFlagSet(53),
        XHL_Error_XHL_InternalError(54),
        XHL_Error_System_Network_SocketAlreadyClosed(55),
        XHL_Error_XHL_MemoryIsEmpty(56),
        XHL_Error_System_Operation_now_in_progress(57),
        XHL_Error_XHL_ShowTooMuchChannels(58),
        XHL_Error_System_Network_HostIsDown(59),
        XHL_Error_System_Class_Already_Exists(60),
        XHL_Error_XHL_UsbTransferCanceled(61),
        XHL_Error_AlmostOneBusFailedToEnumerate(62),
        XHL_Error_XHL_OperationCannotBePerformedFromThisThread(63),
        XHL_Error_XHL_TestFailed(64),
        XHL_Error_XHL_WrongSerialNumber(65),
        XHL_Error_XHL_TokenExpired(66),
        DHDK_Error_InvalidArgument(67),
        DHDK_Error_InvalidHandle(68),
        DHDK_Error_NotInitialized(69),
        XHL_Error_HandleNoMoreValid(70),
        XHL_Error_XHL_MissingFont(71),
        XHL_Error_InvalidLocalPcClock(72),
        XHL_Error_InvalidXhlLic(73),
        XHL_Error_InvalidGFS(74),
        XHL_Error_EmptyTGFS(75),
        XHL_Error_OutOfTimeGfs(76),

        XHL_Error_XHL_RegaladeCommunicationError(77),
        XHL_Error_InterfaceNotRegistered(78),
        XHL_Error_System_CannotResolveHostName(79),

        XHL_Error_IAP_INVALID_COMMAND(80),
        XHL_Error_IAP_SRC_ADDR_ERROR(81),
        XHL_Error_IAP_DST_ADDR_ERROR(82),
        XHL_Error_IAP_SRC_ADDR_NOT_MAPPED(83),
        XHL_Error_IAP_DST_ADDR_NOT_MAPPED(84),
        XHL_Error_IAP_COUNT_ERROR(85),
        XHL_Error_IAP_INVALID_SECTOR(86),
        XHL_Error_IAP_SECTOR_NOT_BLANK(87),
        XHL_Error_IAP_SECTOR_NOT_PREPARED_FOR_WRITE_OPERATION(88),
        XHL_Error_IAP_COMPARE_ERROR(89),
        XHL_Error_IAP_BUSY(90),
        XHL_Error_IAP_PARAM_ERROR(91),
        XHL_Error_IAP_ADDR_ERROR(92),
        XHL_Error_IAP_ADDR_NOT_MAPPED(93),
        XHL_Error_IAP_CMD_LOCKED(94),
        XHL_Error_IAP_INVALID_CODE(95),
        XHL_Error_IAP_INVALID_BAUD_RATE(96),
        XHL_Error_IAP_INVALID_STOP_BIT(97),
        XHL_Error_IAP_CODE_READ_PROTECTION_ENABLED(98),


        XHL_Error_Regalade_UnregisteredCard(99),
        XHL_Error_InvalidLoginPassword(100),
        XHL_Error_Regalade_InterfaceAlreadyRegistered(101),
        XHL_Error_Regalade_InvalidSnKey(102),
        XHL_Error_Regalade_SnKeyAlreadyRegistered(103),
        XHL_Error_Regalade_PermissionDenied(104),

        XHL_Error_DeviceInternalError(105),
        XHL_Error_ISSP_Xres_Init_failed(106),
        XHL_Error_ISSP_Verify_SID_failed(107),
        XHL_Error_ISSP_Erase_Target_failed(108),
        XHL_Error_ISSP_Prog_Target_failed(109),
        XHL_Error_ISSP_Read_Status_failed(110),
        XHL_Error_ISSP_Verif_Setup_failed(111),
        XHL_Error_ISSP_Read_ByteLoop_failed(112),
        XHL_Error_ISSP_Secure_Target_failed(113),
        XHL_Error_ISSP_Read_Security_failed(114),
        XHL_Error_ISSP_Target_Checksum_failed(115),
        XHL_Error_ISSP_Compare_Checksum_failed(116),
        XHL_Error_ISSP_Incomplete_Transfer_Data(117),
        XHL_Error_ISSP_Capsens_Restart_failed(118),
        XHL_Error_ISSP_Index_Not_Recognize(119),
        XHL_Error_ISSP_Request_Not_Recognize(120),

        XHL_Error_System_Network_ProtocolOptionNotAvailable(121),
        XHL_Error_XHL_CsaShowTimeTooLong(122),

        XHL_Error_FATFS_DISK_ERR(123),
        XHL_Error_FATFS_INT_ERR(124),
        XHL_Error_FATFS_NOT_READY(125),
        XHL_Error_FATFS_NO_FILE(126),
        XHL_Error_FATFS_NO_PATH(127),
        XHL_Error_FATFS_INVALID_NAME(128),
        XHL_Error_FATFS_DENIED(129),
        XHL_Error_FATFS_EXIST(130),
        XHL_Error_FATFS_INVALID_OBJECT(131),
        XHL_Error_FATFS_WRITE_PROTECTED(132),
        XHL_Error_FATFS_INVALID_DRIVE(133),
        XHL_Error_FATFS_NOT_ENABLED(134),
        XHL_Error_FATFS_NO_FILESYSTEM(135),
        XHL_Error_FATFS_MKFS_ABORTED(136),
        XHL_Error_FATFS_TIMEOUT(137),
        XHL_Error_FATFS_LOCKED(138),
        XHL_Error_FATFS_NOT_ENOUGH_CORE(139),
        XHL_Error_FATFS_TOO_MANY_OPEN_FILES(140),
        XHL_Error_FATFS_INVALID_PARAMETER(141),

        XHL_Error_NoSdCard(142),

        XHL_Error_Dali_ANSWER_NOTHING_RECEIVED(143),
        XHL_Error_Dali_ANSWER_TOO_EARLY(144),
        XHL_Error_Dali_ANSWER_INVALID_DATA(145),
        XHL_Error_Dali_DISCOVERY_FAILED(146),

        XHL_Error_XHL_WrongPassword(147),
        XHL_Error_XHL_AccessPointNotFound(148),
        XHL_Error_NoSpaceLeftOnDevice(149),
        XHL_Error_Firm_Esp_FailedBaudRate(150),
        XHL_Error_Firm_Esp_FailedRestoreDefault(151),
        XHL_Error_RDM_NACKREASON_UNKNOWN(152),
        XHL_Error_EspXxxxDefective(153),
        XHL_Error_System_Network_InvalidAddress(154),
        XHL_Error_RDM_NACKREASON_UNKNOWN_PID(155),
        XHL_Error_RDM_NACKREASON_FORMAT_ERROR(156),
        XHL_Error_RDM_NACKREASON_HARDWARE_FAULT(157),
        XHL_Error_RDM_NACKREASON_PROXY_REJECT(158),
        XHL_Error_RDM_NACKREASON_WRITE_PROTECT(159),
        XHL_Error_RDM_NACKREASON_UNSUPPORTED_COMMAND_CLASS(160),
        XHL_Error_RDM_NACKREASON_DATA_OUT_OF_RANGE(161),
        XHL_Error_RDM_NACKREASON_BUFFER_FULL(162),
        XHL_Error_RDM_NACKREASON_PACKET_SIZE_UNSUPPORTED(163),
        XHL_Error_RDM_NACKREASON_SUB_DEVICE_OUT_OF_RANGE(164),
        XHL_Error_RDM_NACKREASON_PROXY_BUFFER_FULL(165),


        XHL_Error_OTP_WR_ENABLE_INVALID(166),
        XHL_Error_OTP_SOME_BITS_ALREADY_PROGRAMMED(167),
        XHL_Error_OTP_ALL_DATA_OR_MASK_ZERO(168),
        XHL_Error_OTP_WRITE_ACCESS_LOCKED(169),
        XHL_Error_OTP_READ_DATA_MISMATCH(170),
        XHL_Error_OTP_USB_ID_ENABLED(171),
        XHL_Error_OTP_ETH_MAC_ENABLED(172),
        XHL_Error_OTP_AESKEY_ENABLED(173),
        XHL_Error_OTP_ILLEGAL_BANK(174),
        XHL_Error_OTP_SHUFFLER_CONFIG_NOT_VALID(175),
        XHL_Error_OTP_SHUFFLER_NOT_ENABLED(176),
        XHL_Error_OTP_SHUFFLER_CAN_ONLY_PROG_SINGLE_KEY(177),
        XHL_Error_OTP_ILLEGAL_PROGRAM_DATA(178),
        XHL_Error_OTP_OTP_READ_ACCESS_LOCKED(179),

        XHL_Error_Invalid_File_Format(180),
        XHL_Error_InvalidShow(181),
        XHL_Error_Show_SceneContainsTooMuchSteps(182),

        XHL_Error_Nap_WrongNapFile(183),
        XHL_Error_Nap_MissingHwuidNotAllowed(184),
        XHL_Error_Nap_DeviceDestroyed(185),
        XHL_Error_Show_SceneTakeTooMuchTime(186),

        /**
         * Its code is one more than the highest other code, 186.
         */
        XHL_Error_Count(187);

        /**
         * Native error number compared by errorCodeOf and getLastError.
         */
        private final int code;

        ErrorCode(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }
    }

}
