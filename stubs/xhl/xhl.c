/*
 * Stand-in for the native XHardwareLibrary (libXHardwareLibrary.so), for running the app under
 * Robolectric. It is not the real library: it simulates DMX interfaces as plain state. Network
 * devices come from a text file (format at the top of stubs/xhl/devices.txt), re-read at each
 * enumeration; its path is the system property xhl.devices, else the environment variable
 * XHL_DEVICES, else stubs/xhl/devices.txt. USB devices come from the app's XHL_AndroidUsbBus.
 * A device's state lasts across enumerations and close/open, keyed by uid. Each change a device
 * receives is printed as one line "xhl: <uid> ..." on Java's System.err.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAXDEV 48
#define MAXSET 40
#define MAXVAL 16
#define MAXUNI 4
#define MAXLIC 16
#define MAXWIFI 8
#define CP(dst, src) snprintf(dst, sizeof(dst), "%s", src)

typedef struct {
    char cat[32], name[48], allowed[MAXVAL][32];
    int type, value, stored, def, enabled, nallowed;
} Setting;

typedef struct {
    char name[64], uid[64], type[64], path[128];
    int bus, present, open, used, boot, tooold;
    int has_eth, has_wifi, has_dmx, has_sa, has_sushi;
    int fw, libfw;
    long long fwdate, libfwdate;
    Setting set[MAXSET];
    int nset;
    int nuni, iomode[MAXUNI], sent[MAXUNI];
    unsigned char frame[MAXUNI][512];
    long long sa_channels, sa_size, pending, authtime;
    int sa_mode;
    char lic[MAXLIC][2][64];
    int nlic;
    char ssid[MAXWIFI][32], pass[MAXWIFI][32], joined[32];
    int nwifi, wifimode;
    int ipen, dhcp, iplocked;
    unsigned ip, mask, gw, dns;
    jobject transfert;
} Dev;

typedef struct { jlong size; unsigned char v[]; } Buf;

static Dev devs[MAXDEV], tmp, tpl;
static int ndev, list[MAXDEV], nlist, bus_ok[4] = {1, 1, 1, 1};
static jobject enum_cb, bus_obj;
static int last_err;
static char last_desc[256] = "No error";
static jlong counter;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

/* Handles: kind << 40 | (device index + 1) << 20 | sub (interface type, setting or universe
 * index); host addresses carry the IPv4 address in the low 32 bits; DMX buffers are pointers. */
enum { K_DEV = 1, K_IF, K_SET, K_UNI, K_ADDR, K_CB, K_LIB, K_BUS };
#define H(k, d, s) (((jlong)(k) << 40) | ((jlong)((d) + 1) << 20) | (jlong)(s))
#define SUB(h) ((int)((h) & 0xFFFFF))
#define IDX(d) ((int)((d) - devs))
#define DEV(h, r) Dev *d = dev_of(h); if (!d) return r
#define NAT(cls, name) JNICALL Java_com_gartaro_xhl_declaration_Native##cls##_##name

static Dev *dev_of(jlong h)
{
    jlong k = h >> 40;
    int i = (int)((h >> 20) & 0xFFFFF) - 1;
    return k >= K_DEV && k <= K_UNI && i >= 0 && i < ndev ? &devs[i] : NULL;
}

static Dev *find(const char *uid)
{
    for (int i = 0; i < ndev; i++)
        if (!strcmp(devs[i].uid, uid)) return &devs[i];
    return NULL;
}

/* Interface types of XHL_Interface.InterfaceType that a device may have. */
static int supports(Dev *d, int t)
{
    switch (t) {
    case 1: return d->has_eth;
    case 3: return d->has_dmx;
    case 5: return d->has_sa;
    case 10: return 1;
    case 11: return d->boot;
    case 15: return d->nset > 0;
    case 19: return d->has_sushi;
    case 22: return d->has_wifi;
    }
    return 0;
}

static jlong iface(Dev *d, int t) { return d && supports(d, t) ? H(K_IF, IDX(d), t) : 0; }

static const char *err_text(int c)
{
    switch (c) {
    case 0: return "No error";
    case 14: return "Device disconnected";
    case 16: return "Device already used";
    case 31: return "Operation not permitted";
    case 36: return "Firmware too old";
    case 38: return "Network is unreachable";
    case 147: return "Wrong password";
    case 148: return "Access point not found";
    }
    return NULL;
}

static jboolean fail(int code, const char *desc)
{
    last_err = code;
    if (desc && *desc) CP(last_desc, desc);
    else if (err_text(code)) CP(last_desc, err_text(code));
    else snprintf(last_desc, sizeof last_desc, "Error %d", code);
    return JNI_FALSE;
}

static jstring js(JNIEnv *e, const char *s) { return (*e)->NewStringUTF(e, s); }

static void cs(JNIEnv *e, jstring s, char *out, size_t n)
{
    out[0] = 0;
    if (!s) return;
    const char *c = (*e)->GetStringUTFChars(e, s, NULL);
    if (c) { snprintf(out, n, "%s", c); (*e)->ReleaseStringUTFChars(e, s, c); }
}

static jobject list_new(JNIEnv *e)
{
    jclass c = (*e)->FindClass(e, "java/util/ArrayList");
    return (*e)->NewObject(e, c, (*e)->GetMethodID(e, c, "<init>", "()V"));
}

static void list_add(JNIEnv *e, jobject l, jobject o)
{
    jclass c = (*e)->GetObjectClass(e, l);
    (*e)->CallBooleanMethod(e, l, (*e)->GetMethodID(e, c, "add", "(Ljava/lang/Object;)Z"), o);
    (*e)->ExceptionCheck(e);
    (*e)->DeleteLocalRef(e, c);
    (*e)->DeleteLocalRef(e, o);
}

/* One line "xhl: <uid> <what>" on System.err (stderr when a Java exception is pending). */
static void say(JNIEnv *e, Dev *d, const char *fmt, ...)
{
    char b[8192];
    int n = snprintf(b, sizeof b, "xhl: %s ", d ? d->uid : "-");
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(b + n, sizeof b - n, fmt, ap);
    va_end(ap);
    if ((*e)->ExceptionCheck(e)) { fprintf(stderr, "%s\n", b); return; }
    jclass sys = (*e)->FindClass(e, "java/lang/System");
    jobject err = (*e)->GetStaticObjectField(e, sys, (*e)->GetStaticFieldID(e, sys, "err", "Ljava/io/PrintStream;"));
    jclass pc = (*e)->GetObjectClass(e, err);
    jstring s = js(e, b);
    (*e)->CallVoidMethod(e, err, (*e)->GetMethodID(e, pc, "println", "(Ljava/lang/String;)V"), s);
    (*e)->ExceptionCheck(e);
    (*e)->DeleteLocalRef(e, s);
    (*e)->DeleteLocalRef(e, pc);
    (*e)->DeleteLocalRef(e, err);
    (*e)->DeleteLocalRef(e, sys);
}

static const char *ipstr(unsigned a, char *b)
{
    sprintf(b, "%u.%u.%u.%u", a >> 24, (a >> 16) & 255, (a >> 8) & 255, a & 255);
    return b;
}

static unsigned ipv4(const char *s)
{
    unsigned a = 0, b = 0, c = 0, x = 0;
    sscanf(s, "%u.%u.%u.%u", &a, &b, &c, &x);
    return a << 24 | b << 16 | c << 8 | x;
}

static int split(char *s, char sep, char **out, int max)
{
    int n = 0;
    out[n++] = s;
    for (; *s && n < max; s++)
        if (*s == sep) { *s = 0; out[n++] = s + 1; }
    return n;
}

static void blank(Dev *d, int bus)
{
    memset(d, 0, sizeof *d);
    d->bus = bus;
    d->pending = -1;
}

/* A device's state starts from its file data the first time its uid is seen. */
static void add_dev(Dev *src)
{
    Dev *d = &devs[ndev];
    *d = *src;
    for (int i = 0; i < d->nset; i++) d->set[i].stored = d->set[i].value;
    if (!d->type[0]) memcpy(d->type, d->name, sizeof d->type);
    ndev++;
}

/* Block end: a "usb" block becomes the USB template; a device block marks its uid present. */
static void finish(int *net, int *nnet)
{
    if (!tmp.bus) { tpl = tmp; return; }
    if (!tmp.uid[0]) return;
    Dev *d = find(tmp.uid);
    if (!d && ndev < MAXDEV) { add_dev(&tmp); d = &devs[ndev - 1]; }
    if (d && !d->present) { d->present = 1; net[(*nnet)++] = IDX(d); }
}

static void read_file(const char *path, int *net, int *nnet)
{
    char line[2048], *v[8];
    int in = 0;
    long long a, b;
    FILE *f = fopen(path, "r");
    blank(&tpl, 0);
    for (int i = 0; i < ndev; i++)
        if (devs[i].bus) devs[i].present = 0;
    if (!f) { fprintf(stderr, "xhl: - cannot read devices file %s\n", path); return; }
    while (fgets(line, sizeof line, f)) {
        char *k = line, *r;
        line[strcspn(line, "\r\n")] = 0;
        while (*k == ' ' || *k == '\t') k++;
        if (!*k || *k == '#') continue;
        r = k + strcspn(k, " \t");
        if (*r) *r++ = 0;
        while (*r == ' ' || *r == '\t') r++;
        if (!strcmp(k, "device") || !strcmp(k, "usb")) {
            if (in) finish(net, nnet);
            in = 1;
            blank(&tmp, *k == 'd' ? 2 : 0);
            if (*k == 'd') CP(tmp.name, r);
        } else if (!in) {
            continue;
        } else if (!strcmp(k, "uid")) {
            CP(tmp.uid, r);
        } else if (!strcmp(k, "type")) {
            CP(tmp.type, r);
        } else if (!strcmp(k, "firmware") && sscanf(r, "%lli %lli", &a, &b) == 2) {
            tmp.fw = (int)a; tmp.fwdate = b;
        } else if (!strcmp(k, "library") && sscanf(r, "%lli %lli", &a, &b) == 2) {
            tmp.libfw = (int)a; tmp.libfwdate = b;
        } else if (!strcmp(k, "flags")) {
            tmp.boot = strstr(r, "bootloader") != NULL;
            tmp.tooold = strstr(r, "tooold") != NULL;
            tmp.used = strstr(r, "used") != NULL;
        } else if (!strcmp(k, "universes")) {
            tmp.has_dmx = 1;
            tmp.nuni = atoi(r) < 0 ? 0 : atoi(r) > MAXUNI ? MAXUNI : atoi(r);
        } else if (!strcmp(k, "standalone") && sscanf(r, "%lli %lli", &a, &b) == 2) {
            tmp.has_sa = 1; tmp.sa_channels = a; tmp.sa_size = b;
        } else if (!strcmp(k, "setting") && tmp.nset < MAXSET && split(r, '|', v, 7) == 7) {
            Setting *s = &tmp.set[tmp.nset++];
            CP(s->cat, v[0]); CP(s->name, v[1]);
            s->type = atoi(v[2]); s->value = atoi(v[3]); s->def = atoi(v[4]); s->enabled = atoi(v[5]);
            char *av[MAXVAL];
            s->nallowed = *v[6] ? split(v[6], ',', av, MAXVAL) : 0;
            for (int i = 0; i < s->nallowed; i++) CP(s->allowed[i], av[i]);
        } else if (!strcmp(k, "licence") && tmp.nlic < MAXLIC && split(r, '|', v, 2) == 2) {
            tmp.has_sushi = 1;
            CP(tmp.lic[tmp.nlic][0], v[0]); CP(tmp.lic[tmp.nlic][1], v[1]); tmp.nlic++;
        } else if (!strcmp(k, "offline") && sscanf(r, "%lli %lli", &a, &b) == 2) {
            tmp.has_sushi = 1; tmp.pending = a; tmp.authtime = b;
        } else if (!strcmp(k, "wifi") && tmp.nwifi < MAXWIFI && split(r, '|', v, 2) == 2) {
            tmp.has_wifi = 1;
            CP(tmp.ssid[tmp.nwifi], v[0]); CP(tmp.pass[tmp.nwifi], v[1]); tmp.nwifi++;
        } else if (!strcmp(k, "joined")) {
            tmp.has_wifi = 1; CP(tmp.joined, r);
        } else if (!strcmp(k, "ip")) {
            char ip[32], m[32], g[32], dn[32];
            if (sscanf(r, "%d %d %31s %31s %31s %31s", &tmp.ipen, &tmp.dhcp, ip, m, g, dn) == 6) {
                tmp.has_eth = 1; tmp.iplocked = strstr(r, "locked") != NULL;
                tmp.ip = ipv4(ip); tmp.mask = ipv4(m); tmp.gw = ipv4(g); tmp.dns = ipv4(dn);
            }
        }
    }
    if (in) finish(net, nnet);
    fclose(f);
}

static void devices_path(JNIEnv *e, char *out, size_t n)
{
    jclass sys = (*e)->FindClass(e, "java/lang/System");
    jmethodID gp = (*e)->GetStaticMethodID(e, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = js(e, "xhl.devices");
    jstring v = (jstring)(*e)->CallStaticObjectMethod(e, sys, gp, key);
    if ((*e)->ExceptionCheck(e)) (*e)->ExceptionClear(e);
    cs(e, v, out, n);
    if (!*out && getenv("XHL_DEVICES")) snprintf(out, n, "%s", getenv("XHL_DEVICES"));
    if (!*out) snprintf(out, n, "stubs/xhl/devices.txt");
}

/* ---- NativeXHL ---- */

JNIEXPORT jlong NAT(XHL, jXHL)(JNIEnv *e, jclass c) { return H(K_LIB, 0, 0); }
JNIEXPORT jboolean NAT(XHL, jinitializeSushi)(JNIEnv *e, jclass c, jlong h) { return JNI_TRUE; }
JNIEXPORT jboolean NAT(XHL, jenumerateAsyncIsRunning)(JNIEnv *e, jclass c, jlong h) { return JNI_FALSE; }
JNIEXPORT jboolean NAT(XHL, jenumerateAsyncWaitFor)(JNIEnv *e, jclass c, jlong h) { return JNI_TRUE; }
JNIEXPORT jint NAT(XHL, jgetLastError)(JNIEnv *e, jclass c, jlong h) { return last_err; }
JNIEXPORT jstring NAT(XHL, jgetLastErrorDescription)(JNIEnv *e, jclass c, jlong h) { return js(e, last_desc); }
JNIEXPORT jint NAT(XHL, jgetBackEndVersionNumber)(JNIEnv *e, jclass c) { return 0x0100; }
JNIEXPORT jstring NAT(XHL, jgetVersionName)(JNIEnv *e, jclass c) { return js(e, "1.0.0-stand-in"); }
JNIEXPORT void NAT(XHL, jrefreshNetworksList)(JNIEnv *e, jclass c, jlong h) {}
JNIEXPORT jlong NAT(XHL, jaddCallBackHotPlug)(JNIEnv *e, jclass c, jlong h, jobject cb) { return H(K_CB, 0, ++counter); }

JNIEXPORT jlong NAT(XHL, jaddCallBackEnumerate)(JNIEnv *e, jclass c, jlong h, jobject cb)
{
    if (enum_cb) (*e)->DeleteGlobalRef(e, enum_cb);
    enum_cb = (*e)->NewGlobalRef(e, cb);
    return H(K_CB, 0, ++counter);
}

/* Asks the profile's private getBusSupport(int) for each bus type; for BT_DasUsb (0) that makes
 * the app create its XHL_AndroidUsbBus, which hands itself over through jcreateUsbBus. */
JNIEXPORT void NAT(XHL, jsetSoftware)(JNIEnv *e, jclass c, jlong h, jint app, jstring ver, jobject profile)
{
    jclass k = (*e)->GetObjectClass(e, profile);
    jmethodID m = NULL;
    while (k && !m) {
        m = (*e)->GetMethodID(e, k, "getBusSupport", "(I)Z");
        if (!m) { (*e)->ExceptionClear(e); k = (*e)->GetSuperclass(e, k); }
    }
    for (int b = 0; m && b < 4; b++) {
        bus_ok[b] = (*e)->CallBooleanMethod(e, profile, m, b);
        if ((*e)->ExceptionCheck(e)) return;
    }
}

JNIEXPORT jboolean NAT(XHL, jenumerate)(JNIEnv *e, jclass c, jlong h)
{
    char path[1024];
    int net[MAXDEV], nnet = 0;
    devices_path(e, path, sizeof path);
    pthread_mutex_lock(&mu);
    read_file(path, net, &nnet);
    for (int i = 0; i < ndev; i++)
        if (!devs[i].bus) devs[i].present = 0;
    pthread_mutex_unlock(&mu);
    if (bus_obj && bus_ok[0]) {
        jclass bc = (*e)->GetObjectClass(e, bus_obj);
        (*e)->CallBooleanMethod(e, bus_obj, (*e)->GetMethodID(e, bc, "fillUsbTransfert", "()Z"));
        if ((*e)->ExceptionCheck(e)) return JNI_FALSE;
    }
    pthread_mutex_lock(&mu);
    nlist = 0;
    for (int i = 0; i < nnet; i++)
        if (bus_ok[2]) list[nlist++] = net[i];
    for (int i = 0; i < ndev; i++)
        if (!devs[i].bus && devs[i].present) list[nlist++] = i;
    pthread_mutex_unlock(&mu);
    if (enum_cb) {
        jclass k = (*e)->GetObjectClass(e, enum_cb);
        (*e)->CallVoidMethod(e, enum_cb, (*e)->GetMethodID(e, k, "OnEndEnumerate", "(I)V"), 0);
    }
    return JNI_TRUE;
}

JNIEXPORT jlong NAT(XHL, jgetDeviceCount)(JNIEnv *e, jclass c, jlong h)
{
    pthread_mutex_lock(&mu);
    jlong n = nlist;
    pthread_mutex_unlock(&mu);
    return n;
}

JNIEXPORT jlong NAT(XHL, jgetDevice)(JNIEnv *e, jclass c, jlong h, jlong i)
{
    pthread_mutex_lock(&mu);
    jlong r = i >= 0 && i < nlist ? H(K_DEV, list[i], 0) : 0;
    pthread_mutex_unlock(&mu);
    return r;
}

JNIEXPORT void NAT(Object, jXHL_1SetErrorD)(JNIEnv *e, jclass c, jint code, jstring desc, jboolean fatal, jstring file, jint line)
{
    char b[256];
    cs(e, desc, b, sizeof b);
    fail(code, b);
}

JNIEXPORT jdouble NAT(System, jsetAssetManager)(JNIEnv *e, jclass c, jobject am) { return 0; }

/* ---- NativeAndroidUsbBus: registered transferts become BT_DasUsb devices ---- */

JNIEXPORT jlong NAT(AndroidUsbBus, jcreateUsbBus)(JNIEnv *e, jclass c, jobject bus)
{
    if (bus_obj) (*e)->DeleteGlobalRef(e, bus_obj);
    bus_obj = (*e)->NewGlobalRef(e, bus);
    return H(K_BUS, 0, 0);
}

static void usb_add(JNIEnv *e, jobject tr, jstring jpath, jstring jserial)
{
    char prod[28], serial[28], path[128];
    jclass k = (*e)->GetObjectClass(e, tr);
    jstring p = (jstring)(*e)->CallObjectMethod(e, tr, (*e)->GetMethodID(e, k, "getProductName", "()Ljava/lang/String;"));
    if ((*e)->ExceptionCheck(e)) return;
    cs(e, p, prod, sizeof prod);
    cs(e, jserial, serial, sizeof serial);
    cs(e, jpath, path, sizeof path);
    if (!*prod) CP(prod, "USB DMX");
    pthread_mutex_lock(&mu);
    char uid[64];
    snprintf(uid, sizeof uid, "usb:%s:%s", prod, serial);
    Dev *d = find(uid);
    if (!d && ndev < MAXDEV) {
        tmp = tpl;
        CP(tmp.uid, uid);
        CP(tmp.type, prod);
        snprintf(tmp.name, sizeof tmp.name, "%s%s%s", prod, *serial ? " " : "", serial);
        add_dev(&tmp);
        d = &devs[ndev - 1];
    }
    int was = d ? d->present : 1;
    if (d) {
        CP(d->path, path);
        d->present = 1;
        if (!d->transfert || !(*e)->IsSameObject(e, d->transfert, tr)) {
            if (d->transfert) (*e)->DeleteGlobalRef(e, d->transfert);
            d->transfert = (*e)->NewGlobalRef(e, tr);
        }
    }
    pthread_mutex_unlock(&mu);
    if (!was) say(e, d, "usb attached at %s", path);
}

JNIEXPORT void NAT(AndroidUsbBus, jaddAndroidUsbTransfert)(JNIEnv *e, jclass c, jlong bus, jobject tr, jstring path, jstring serial)
{
    usb_add(e, tr, path, serial);
}

JNIEXPORT void NAT(AndroidUsbBus, jandroidUsbTransfertArrive)(JNIEnv *e, jclass c, jlong bus, jobject tr, jstring path, jstring serial)
{
    usb_add(e, tr, path, serial);
}

JNIEXPORT void NAT(AndroidUsbBus, jandroidUsbTransfertLeft)(JNIEnv *e, jclass c, jlong bus, jstring jpath)
{
    char path[128];
    cs(e, jpath, path, sizeof path);
    pthread_mutex_lock(&mu);
    Dev *d = NULL;
    for (int i = 0; i < ndev && !d; i++)
        if (!devs[i].bus && devs[i].present && !strcmp(devs[i].path, path)) d = &devs[i];
    jobject tr = d ? d->transfert : NULL;
    if (d) { d->present = 0; d->open = 0; d->transfert = NULL; }
    pthread_mutex_unlock(&mu);
    if (!d) return;
    say(e, d, "usb detached from %s", path);
    if (tr) {
        jclass k = (*e)->GetObjectClass(e, tr);
        (*e)->CallVoidMethod(e, tr, (*e)->GetMethodID(e, k, "destroyed", "()V"));
        (*e)->ExceptionCheck(e);
        (*e)->DeleteGlobalRef(e, tr);
    }
}

/* ---- NativeDevice ---- */

JNIEXPORT jboolean NAT(Device, jopen)(JNIEnv *e, jclass c, jlong h, jboolean writeOnly)
{
    DEV(h, fail(14, NULL));
    if (!d->present) { say(e, d, "open refused: disconnected"); return fail(14, NULL); }
    if (d->used) { say(e, d, "open refused: already used"); return fail(16, NULL); }
    if (d->tooold) { say(e, d, "open refused: firmware too old"); return fail(36, NULL); }
    if (!d->open) say(e, d, d->boot ? "opened in bootloader mode" : "opened");
    d->open = 1;
    return JNI_TRUE;
}

JNIEXPORT void NAT(Device, jclose)(JNIEnv *e, jclass c, jlong h, jint mode)
{
    DEV(h, );
    if (d->open) say(e, d, "closed");
    d->open = 0;
}

JNIEXPORT jlong NAT(Device, jgetEthernetInterface)(JNIEnv *e, jclass c, jlong h) { return iface(dev_of(h), 1); }
JNIEXPORT jlong NAT(Device, jgetDmxIoInterface)(JNIEnv *e, jclass c, jlong h) { return iface(dev_of(h), 3); }
JNIEXPORT jlong NAT(Device, jgetDmxComputedStandAloneInterface)(JNIEnv *e, jclass c, jlong h) { return iface(dev_of(h), 5); }
JNIEXPORT jlong NAT(Device, jgetBootloaderInterface)(JNIEnv *e, jclass c, jlong h) { return iface(dev_of(h), 11); }
JNIEXPORT jlong NAT(Device, jgetDasSettingsInterface)(JNIEnv *e, jclass c, jlong h) { return iface(dev_of(h), 15); }
JNIEXPORT jlong NAT(Device, jgetWifiInterface)(JNIEnv *e, jclass c, jlong h) { return iface(dev_of(h), 22); }
JNIEXPORT jlong NAT(Device, jgetInterface)(JNIEnv *e, jclass c, jlong h, jint t) { return iface(dev_of(h), t); }

JNIEXPORT jboolean NAT(Device, jisInterfaceSupported)(JNIEnv *e, jclass c, jlong h, jint t)
{
    DEV(h, JNI_FALSE);
    return supports(d, t) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jlong NAT(Device, jaddDeviceStateChangeListener)(JNIEnv *e, jclass c, jlong h, jobject l) { return H(K_CB, 0, ++counter); }
JNIEXPORT void NAT(Device, jremoveDeviceStateChangeListener)(JNIEnv *e, jclass c, jlong h, jlong l) {}
JNIEXPORT jint NAT(Device, jgetOwnerBusType)(JNIEnv *e, jclass c, jlong h) { DEV(h, -1); return d->bus; }
JNIEXPORT jstring NAT(Device, jgetUID)(JNIEnv *e, jclass c, jlong h) { DEV(h, NULL); return js(e, d->uid); }
JNIEXPORT jstring NAT(Device, jgetDeviceName)(JNIEnv *e, jclass c, jlong h) { DEV(h, NULL); return js(e, d->name); }
JNIEXPORT jstring NAT(Device, jgetDeviceTypeName)(JNIEnv *e, jclass c, jlong h) { DEV(h, NULL); return js(e, d->type); }

JNIEXPORT jint JNICALL Java_com_gartaro_xhl_XHL_1Interface_jgetInterfaceType(JNIEnv *e, jclass c, jlong h)
{
    return h >> 40 == K_IF ? SUB(h) : -1;
}

/* ---- Settings ---- */

static Setting *set_of(jlong h)
{
    Dev *d = dev_of(h);
    return d && h >> 40 == K_SET && SUB(h) < d->nset ? &d->set[SUB(h)] : NULL;
}

#define SET(h, r) Setting *s = set_of(h); if (!s) return r

static void say_settings(JNIEnv *e, Dev *d, const char *what)
{
    char b[4096];
    int n = 0;
    for (int i = 0; i < d->nset && n < (int)sizeof b - 100; i++)
        n += snprintf(b + n, sizeof b - n, "%s%s=%d", i ? ", " : "", d->set[i].name, d->set[i].value);
    b[n] = 0;
    say(e, d, "settings %s: %s", what, b);
}

JNIEXPORT jint NAT(DasSettingsInterface, jgetSettingsCountAsInt)(JNIEnv *e, jclass c, jlong h) { DEV(h, 0); return d->nset; }

JNIEXPORT jlong NAT(DasSettingsInterface, jgetSettingItemWithIndex)(JNIEnv *e, jclass c, jlong h, jint i)
{
    DEV(h, 0);
    return i >= 0 && i < d->nset ? H(K_SET, IDX(d), i) : 0;
}

JNIEXPORT jboolean NAT(DasSettingsInterface, jstoreSettings)(JNIEnv *e, jclass c, jlong h)
{
    DEV(h, JNI_FALSE);
    for (int i = 0; i < d->nset; i++) d->set[i].stored = d->set[i].value;
    say_settings(e, d, "stored");
    return JNI_TRUE;
}

JNIEXPORT jboolean NAT(DasSettingsInterface, jreloadSettings)(JNIEnv *e, jclass c, jlong h)
{
    DEV(h, JNI_FALSE);
    for (int i = 0; i < d->nset; i++) d->set[i].value = d->set[i].stored;
    say_settings(e, d, "reloaded");
    return JNI_TRUE;
}

JNIEXPORT jboolean NAT(DasSettingsInterface, jrestoreDefaultSettings)(JNIEnv *e, jclass c, jlong h)
{
    DEV(h, JNI_FALSE);
    for (int i = 0; i < d->nset; i++) d->set[i].value = d->set[i].stored = d->set[i].def;
    say_settings(e, d, "restored to defaults");
    return JNI_TRUE;
}

JNIEXPORT jstring NAT(SettingItem, jXHLSettingItemGetName)(JNIEnv *e, jclass c, jlong h) { SET(h, NULL); return js(e, s->name); }
JNIEXPORT jstring NAT(SettingItem, jXHLSettingItemGetCategoryName)(JNIEnv *e, jclass c, jlong h) { SET(h, NULL); return js(e, s->cat); }
JNIEXPORT jboolean NAT(SettingItem, jXHLSettingItemIsEnabled)(JNIEnv *e, jclass c, jlong h) { SET(h, JNI_FALSE); return s->enabled ? JNI_TRUE : JNI_FALSE; }
JNIEXPORT jint NAT(SettingItem, jXHLSettingItemGetPropertyType)(JNIEnv *e, jclass c, jlong h) { SET(h, -1); return s->type; }
JNIEXPORT jint NAT(SettingItem, jXHLSettingItemGetValue)(JNIEnv *e, jclass c, jlong h) { SET(h, 0); return s->value; }

JNIEXPORT void NAT(SettingItem, jXHLSettingItemSetIntValue)(JNIEnv *e, jclass c, jlong h, jint v)
{
    SET(h, );
    if (s->value != v) say(e, dev_of(h), "setting %s = %d", s->name, v);
    s->value = v;
}

JNIEXPORT void NAT(SettingItem, jXHLSettingItemSetBoolValue)(JNIEnv *e, jclass c, jlong h, jboolean v)
{
    Java_com_gartaro_xhl_declaration_NativeSettingItem_jXHLSettingItemSetIntValue(e, c, h, v ? 1 : 0);
}

JNIEXPORT jobject NAT(SettingItem, jXHLSettingItemGetAllowedValues)(JNIEnv *e, jclass c, jlong h)
{
    jobject l = list_new(e);
    Setting *s = set_of(h);
    for (int i = 0; s && i < s->nallowed; i++) list_add(e, l, js(e, s->allowed[i]));
    return l;
}

/* ---- Ethernet and host addresses ---- */

JNIEXPORT jlong NAT(HostAddress, jXHL_1HostAddress1)(JNIEnv *e, jclass c, jbyte a, jbyte b, jbyte x, jbyte y)
{
    return ((jlong)K_ADDR << 40) | ((jlong)(unsigned char)a << 24) | ((unsigned char)b << 16) | ((unsigned char)x << 8) | (unsigned char)y;
}

JNIEXPORT jstring NAT(HostAddress, jtoString)(JNIEnv *e, jclass c, jlong h)
{
    char b[20];
    return js(e, ipstr((unsigned)(h & 0xFFFFFFFF), b));
}

JNIEXPORT jobject NAT(EthernetInterface, jgetIpConfAsArray)(JNIEnv *e, jclass c, jlong h)
{
    DEV(h, NULL);
    char b[20];
    jobject l = list_new(e);
    list_add(e, l, js(e, d->ipen ? "true" : "false"));
    list_add(e, l, js(e, d->dhcp ? "true" : "false"));
    list_add(e, l, js(e, ipstr(d->ip, b)));
    list_add(e, l, js(e, ipstr(d->mask, b)));
    list_add(e, l, js(e, ipstr(d->gw, b)));
    list_add(e, l, js(e, ipstr(d->dns, b)));
    return l;
}

/* The app sends an empty primary DNS array and the typed DNS as the secondary one: the first array
 * holding four octets is taken. */
JNIEXPORT jboolean NAT(EthernetInterface, jsetIpConfWithHandles)(JNIEnv *e, jclass c, jlong h, jint password,
    jboolean dhcp, jboolean fixed, jlong ip, jlong mask, jlong gw, jintArray dns, jintArray dns2)
{
    DEV(h, JNI_FALSE);
    char a[20], b[20], g[20], n[20];
    jint o[4];
    if (d->iplocked) return fail(31, "IP configuration cannot be changed");
    jintArray arr = dns && (*e)->GetArrayLength(e, dns) == 4 ? dns : dns2 && (*e)->GetArrayLength(e, dns2) == 4 ? dns2 : NULL;
    if (arr) {
        (*e)->GetIntArrayRegion(e, arr, 0, 4, o);
        d->dns = (unsigned)(o[0] & 255) << 24 | (o[1] & 255) << 16 | (o[2] & 255) << 8 | (o[3] & 255);
    }
    d->ipen = fixed ? 1 : 0;
    d->dhcp = dhcp ? 1 : 0;
    d->ip = (unsigned)(ip & 0xFFFFFFFF);
    d->mask = (unsigned)(mask & 0xFFFFFFFF);
    d->gw = (unsigned)(gw & 0xFFFFFFFF);
    say(e, d, "ipconf enabled=%d dhcp=%d ip=%s mask=%s gateway=%s dns=%s", d->ipen, d->dhcp,
        ipstr(d->ip, a), ipstr(d->mask, b), ipstr(d->gw, g), ipstr(d->dns, n));
    return JNI_TRUE;
}

/* Reachable when the address is set and the gateway is on its subnet. */
JNIEXPORT jboolean NAT(EthernetInterface, jcheckNetworkConnection)(JNIEnv *e, jclass c, jlong h)
{
    DEV(h, JNI_FALSE);
    int ok = d->ip && d->mask && d->gw && d->ip != d->gw && !((d->ip ^ d->gw) & d->mask);
    say(e, d, "network test %s", ok ? "succeeded" : "failed");
    return ok ? JNI_TRUE : fail(38, NULL);
}

JNIEXPORT jboolean NAT(EthernetInterface, jcanModifyIpConf)(JNIEnv *e, jclass c, jlong h, jint opt) { DEV(h, JNI_FALSE); return d->iplocked ? JNI_FALSE : JNI_TRUE; }
JNIEXPORT jlong NAT(EthernetInterface, jgetLocalNetworkAddress)(JNIEnv *e, jclass c, jlong h) { DEV(h, (jlong)K_ADDR << 40); return ((jlong)K_ADDR << 40) | d->ip; }
JNIEXPORT jlong NAT(EthernetInterface, jgetNetworkMask)(JNIEnv *e, jclass c, jlong h) { DEV(h, (jlong)K_ADDR << 40); return ((jlong)K_ADDR << 40) | d->mask; }

/* ---- Wifi ---- */

JNIEXPORT jboolean NAT(WifiInterface, jGetListAccessPoint)(JNIEnv *e, jclass c, jlong h, jobject l)
{
    DEV(h, JNI_FALSE);
    for (int i = 0; i < d->nwifi; i++) list_add(e, l, js(e, d->ssid[i]));
    return JNI_TRUE;
}

JNIEXPORT jboolean NAT(WifiInterface, jJoinAccessPoint)(JNIEnv *e, jclass c, jlong h, jstring jssid, jstring jpass, jboolean remember)
{
    DEV(h, JNI_FALSE);
    char ssid[32], pass[32];
    cs(e, jssid, ssid, sizeof ssid);
    cs(e, jpass, pass, sizeof pass);
    for (int i = 0; i < d->nwifi; i++) {
        if (strcmp(d->ssid[i], ssid)) continue;
        if (strcmp(d->pass[i], pass)) { say(e, d, "wifi join %s refused: wrong password", ssid); return fail(147, NULL); }
        CP(d->joined, ssid);
        say(e, d, "wifi joined %s", ssid);
        return JNI_TRUE;
    }
    say(e, d, "wifi join %s refused: not found", ssid);
    return fail(148, NULL);
}

JNIEXPORT jstring NAT(WifiInterface, jGetCurrentAccessPoint)(JNIEnv *e, jclass c, jlong h) { DEV(h, NULL); return d->joined[0] ? js(e, d->joined) : NULL; }

JNIEXPORT jboolean NAT(WifiInterface, jSetWifiMode)(JNIEnv *e, jclass c, jlong h, jint mode)
{
    DEV(h, JNI_FALSE);
    if (d->wifimode != mode) say(e, d, "wifi mode %d", mode);
    d->wifimode = mode;
    return JNI_TRUE;
}

/* ---- DMX ---- */

JNIEXPORT jlong NAT(DmxIoInterface, jgetUniversesCount)(JNIEnv *e, jclass c, jlong h) { DEV(h, 0); return d->nuni; }

JNIEXPORT jlong NAT(DmxIoInterface, jgetDmxUniverse)(JNIEnv *e, jclass c, jlong h, jlong i)
{
    DEV(h, 0);
    return i >= 0 && i < d->nuni ? H(K_UNI, IDX(d), i) : 0;
}

#define UNI(h, r) DEV(h, r); int u = SUB(h); if (h >> 40 != K_UNI || u >= d->nuni) return r

JNIEXPORT jint NAT(DmxUniverse, jgetIoMode)(JNIEnv *e, jclass c, jlong h) { UNI(h, -1); return d->iomode[u]; }

JNIEXPORT jboolean NAT(DmxUniverse, jsetIoMode)(JNIEnv *e, jclass c, jlong h, jint mode)
{
    UNI(h, JNI_FALSE);
    if (d->iomode[u] != mode) say(e, d, "universe %d io mode %d", u, mode);
    d->iomode[u] = mode;
    return JNI_TRUE;
}

/* Keeps the frame; prints it (channels numbered from 1, zeroes left out) when it changes. */
JNIEXPORT jboolean NAT(DmxUniverse, jsendDmx)(JNIEnv *e, jclass c, jlong h, jlong bh)
{
    UNI(h, JNI_FALSE);
    Buf *b = (Buf *)(intptr_t)bh;
    unsigned char f[512] = {0};
    if (!b) return JNI_FALSE;
    memcpy(f, b->v, b->size < 512 ? (size_t)b->size : 512);
    if (d->sent[u] && !memcmp(f, d->frame[u], 512)) return JNI_TRUE;
    memcpy(d->frame[u], f, 512);
    d->sent[u] = 1;
    char s[6000];
    int n = 0;
    for (int i = 0; i < 512; i++)
        if (f[i]) n += snprintf(s + n, sizeof s - n, " ch%d=%d", i + 1, f[i]);
    say(e, d, "universe %d frame%s", u, n ? s : " all 0");
    return JNI_TRUE;
}

static jlong buf_new(jlong n)
{
    if (n < 0) n = 0;
    Buf *b = calloc(1, sizeof(Buf) + (size_t)n);
    if (b) b->size = n;
    return (jlong)(intptr_t)b;
}

JNIEXPORT jlong NAT(DmxSecurisedBuffer, jDmxSecurisedBuffer1)(JNIEnv *e, jclass c, jlong n) { return buf_new(n); }
JNIEXPORT jlong NAT(DmxSecurisedBuffer, jDmxSecurisedBuffer2)(JNIEnv *e, jclass c) { return buf_new(512); }
JNIEXPORT void NAT(DmxSecurisedBuffer, jDeleteDmxSecurisedBuffer)(JNIEnv *e, jclass c, jlong h) { free((void *)(intptr_t)h); }
JNIEXPORT jlong NAT(DmxSecurisedBuffer, jgetSize)(JNIEnv *e, jclass c, jlong h) { return h ? ((Buf *)(intptr_t)h)->size : 0; }

JNIEXPORT jlong NAT(DmxSecurisedBuffer, jgetValue)(JNIEnv *e, jclass c, jlong h, jlong i)
{
    Buf *b = (Buf *)(intptr_t)h;
    return b && i >= 0 && i < b->size ? b->v[i] : 0;
}

JNIEXPORT void NAT(DmxSecurisedBuffer, jsetValue)(JNIEnv *e, jclass c, jlong h, jlong i, jlong v)
{
    Buf *b = (Buf *)(intptr_t)h;
    if (b && i >= 0 && i < b->size) b->v[i] = (unsigned char)(v < 0 ? 0 : v > 255 ? 255 : v);
}

/* ---- Stand-alone: shows are written or erased only in stand-alone mode ---- */

JNIEXPORT jlong NAT(DmxComputedStandAloneInterface, jgetMaxChannelCount)(JNIEnv *e, jclass c, jlong h) { DEV(h, 0); return d->sa_channels; }
JNIEXPORT jlong NAT(DmxComputedStandAloneInterface, jgetMaxShowSize)(JNIEnv *e, jclass c, jlong h) { DEV(h, 0); return d->sa_size; }

static jboolean sa_mode(JNIEnv *e, jlong h, int on)
{
    DEV(h, JNI_FALSE);
    if (d->sa_mode != on) say(e, d, "stand-alone mode %s", on ? "on" : "off");
    d->sa_mode = on;
    return JNI_TRUE;
}

static jboolean sa_show(JNIEnv *e, jlong h, const char *what)
{
    DEV(h, JNI_FALSE);
    if (!d->sa_mode) { say(e, d, "%s refused: not in stand-alone mode", what); return fail(31, "Not in stand-alone mode"); }
    say(e, d, "%s", what);
    return JNI_TRUE;
}

JNIEXPORT jboolean NAT(DmxComputedStandAloneInterface, jenterStandAloneMode)(JNIEnv *e, jclass c, jlong h) { return sa_mode(e, h, 1); }
JNIEXPORT jboolean NAT(DmxComputedStandAloneInterface, jleaveStandAloneMode)(JNIEnv *e, jclass c, jlong h) { return sa_mode(e, h, 0); }
JNIEXPORT jboolean NAT(DmxComputedStandAloneInterface, jwriteEmptyShow)(JNIEnv *e, jclass c, jlong h) { return sa_show(e, h, "empty show written"); }
JNIEXPORT jboolean NAT(DmxComputedStandAloneInterface, jwriteDemoShow)(JNIEnv *e, jclass c, jlong h) { return sa_show(e, h, "demo show written"); }
JNIEXPORT jboolean NAT(DmxComputedStandAloneInterface, jeraseShow)(JNIEnv *e, jclass c, jlong h) { return sa_show(e, h, "show erased"); }

/* ---- Firmware and bootloader ---- */

JNIEXPORT jstring NAT(FirmwareManagementInterface, jBCDVersionToString)(JNIEnv *e, jclass c, jint v)
{
    char b[32];
    unsigned u = (unsigned)v;
    if (u > 0xFFFF) snprintf(b, sizeof b, "%x.%x.%x", u >> 16, (u >> 8) & 255, u & 255);
    else snprintf(b, sizeof b, "%x.%x", u >> 8, u & 255);
    return js(e, b);
}

static void updated(JNIEnv *e, Dev *d, const char *how)
{
    char b[32];
    unsigned u = (unsigned)d->libfw;
    snprintf(b, sizeof b, "%x.%x", u >> 8, u & 255);
    d->fw = d->libfw;
    d->fwdate = d->libfwdate;
    d->tooold = 0;
    say(e, d, "%s updated to %s", how, b);
}

JNIEXPORT jlong NAT(FirmwareManagementInterface, jaddCallBackOnProgress)(JNIEnv *e, jclass c, jlong h, jobject cb) { return H(K_CB, 0, ++counter); }
JNIEXPORT void NAT(FirmwareManagementInterface, jremoveCallBackOnProgress)(JNIEnv *e, jclass c, jlong h, jlong cb) {}
JNIEXPORT jint NAT(FirmwareManagementInterface, jgetDeviceFirmwareVersion)(JNIEnv *e, jclass c, jlong h) { DEV(h, 0); return d->fw; }
JNIEXPORT jlong NAT(FirmwareManagementInterface, jgetDeviceFirmwareDate)(JNIEnv *e, jclass c, jlong h) { DEV(h, 0); return d->fwdate; }
JNIEXPORT jint NAT(FirmwareManagementInterface, jgetLibraryFirmareVersion)(JNIEnv *e, jclass c, jlong h, jint ch) { DEV(h, 0); return d->libfw; }
JNIEXPORT jlong NAT(FirmwareManagementInterface, jgetLibraryFirmareDate)(JNIEnv *e, jclass c, jlong h, jint ch) { DEV(h, 0); return d->libfwdate; }
JNIEXPORT jboolean NAT(FirmwareManagementInterface, jcanUpdateAllFirmwares)(JNIEnv *e, jclass c, jlong h) { DEV(h, JNI_FALSE); return JNI_TRUE; }

/* A network device fetches its firmware over its wifi link, so it needs to have joined one. */
JNIEXPORT jboolean NAT(FirmwareManagementInterface, jupdateAllFirmwares)(JNIEnv *e, jclass c, jlong h)
{
    DEV(h, JNI_FALSE);
    if (d->bus && !d->joined[0]) { say(e, d, "firmware update refused: network is unreachable"); return fail(38, NULL); }
    updated(e, d, "firmware");
    return JNI_TRUE;
}

JNIEXPORT jlong NAT(BootloaderInterface, jaddCallBackOnProgress)(JNIEnv *e, jclass c, jlong h, jobject cb) { return H(K_CB, 0, ++counter); }

JNIEXPORT jboolean NAT(BootloaderInterface, jupdateFirmware)(JNIEnv *e, jclass c, jlong h, jint channel)
{
    DEV(h, JNI_FALSE);
    updated(e, d, "bootloader firmware");
    return JNI_TRUE;
}

JNIEXPORT jboolean NAT(BootloaderInterface, jexitBootloaderMode)(JNIEnv *e, jclass c, jlong h, jboolean reset)
{
    DEV(h, JNI_FALSE);
    if (d->boot) say(e, d, "bootloader left");
    d->boot = 0;
    return JNI_TRUE;
}

/* ---- Sushi: offline licences ---- */

JNIEXPORT jlong NAT(SushiInterface, jgetOffLineAuthorisedTime)(JNIEnv *e, jclass c, jlong h) { DEV(h, 0); return d->authtime; }
JNIEXPORT jlong NAT(SushiInterface, jgetPendingDate)(JNIEnv *e, jclass c, jlong h) { DEV(h, -1); return d->pending; }

/* One Gfs(developer 1, software 1, feature = line index, value 1) per licence line. */
JNIEXPORT jobject NAT(SushiInterface, jreadAllGfs)(JNIEnv *e, jclass c, jlong h)
{
    DEV(h, NULL);
    jclass g = (*e)->FindClass(e, "com/gartaro/xhl/Gfs");
    if (!g) return NULL;
    jmethodID ctor = (*e)->GetMethodID(e, g, "<init>", "(IIJJ)V");
    jobject l = list_new(e);
    for (int i = 0; i < d->nlic; i++) list_add(e, l, (*e)->NewObject(e, g, ctor, 1, 1, (jlong)i, (jlong)1));
    return l;
}

JNIEXPORT jobject NAT(SushiInterface, jformatGFS)(JNIEnv *e, jclass c, jlong h, jint i)
{
    DEV(h, NULL);
    if (i < 0 || i >= d->nlic) return NULL;
    jobject l = list_new(e);
    list_add(e, l, js(e, d->lic[i][0]));
    list_add(e, l, js(e, d->lic[i][1]));
    return l;
}
