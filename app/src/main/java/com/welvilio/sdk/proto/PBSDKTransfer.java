/*
 * Keeps the static descriptor and field-accessor-table slots for eight message kinds:
 * ConfigRequest, ConfigResponse, SDKProtoHeader, SDKRequest, SDKResponse, UploadData,
 * UploadDataRequest and UploadDataResponse. It also declares their read-only accessor interfaces.
 * Class initialization hands N.a four serialized strings, PBSDKData's descriptor as the only
 * dependency, and a TransferAssigner. The static slots change only through the public setters,
 * each of which returns its argument. SDKRequest wraps a header with a config or upload request,
 * SDKResponse pairs a device id with config and upload responses, and several of these embed
 * PBSDKData types.
 */
package com.welvilio.sdk.proto;

import welvilio.j.N;
import welvilio.j.aN;
import welvilio.j.ai;
import welvilio.j.ay;

import unnamed.TransferAssigner;

import welvilio.j.bg;
import java.util.List;
public final class PBSDKTransfer
{
  /**
   * Each ai/aN pair belongs to one message kind. The aN is package-visible for sibling classes,
   * while the ai table is private and exposed through its getter.
   */
  private static ai configRequestFieldAccessorTable;
  static aN configRequestDescriptor;
  private static ai configResponseFieldAccessorTable;
  static aN configResponseDescriptor;
  private static ai sdkProtoHeaderFieldAccessorTable;
  static aN sdkProtoHeaderDescriptor;
  private static ai sdkRequestFieldAccessorTable;
  static aN sdkRequestDescriptor;
  private static ai sdkResponseFieldAccessorTable;
  static aN sdkResponseDescriptor;
  private static ai uploadDataFieldAccessorTable;
  static aN uploadDataDescriptor;
  private static ai uploadDataRequestFieldAccessorTable;
  static aN uploadDataRequestDescriptor;
  private static ai uploadDataResponseFieldAccessorTable;
  static aN uploadDataResponseDescriptor;
  /**
   * Null until setFileDescriptor runs; this class never assigns it directly.
   */
  private static N fileDescriptor;

  // Builds the file descriptor from its serialized form; the assigner stores the results.
  static
  {
    // The array has exactly four slots, filled below one index at a time, so adding a part means
    // growing the array as well. Writing index 4 would throw during class initialization, which
    // surfaces as ExceptionInInitializerError and leaves the class unusable.
    String[] descriptorData = new String[4];
    descriptorData[0] = "";
    descriptorData[1] = "";
    descriptorData[2] = "";
    descriptorData[3] = "";
    TransferAssigner assigner = new TransferAssigner();
    // Calling PBSDKData.getDescriptor() first triggers PBSDKData's static initialization if it has
    // not already run, so that class is set up before N.a receives its descriptor as this file's
    // single dependency.
    N.a(descriptorData, new N[] { PBSDKData.getDescriptor() }, assigner);
  }

  /**
   * Private and never called, so all state lives in the static fields.
   */
  private PBSDKTransfer()
  {
  }

  /**
   * Each getter returns the stored table as is, and yields null until the matching setter has been
   * called.
   */
  public static ai getConfigRequestFieldAccessorTable()
  {
    return configRequestFieldAccessorTable;
  }

  public static ai getConfigResponseFieldAccessorTable()
  {
    return configResponseFieldAccessorTable;
  }

  public static N getDescriptor()
  {
    return fileDescriptor;
  }

  public static ai getSdkProtoHeaderFieldAccessorTable()
  {
    return sdkProtoHeaderFieldAccessorTable;
  }

  public static ai getSdkRequestFieldAccessorTable()
  {
    return sdkRequestFieldAccessorTable;
  }

  public static ai getSdkResponseFieldAccessorTable()
  {
    return sdkResponseFieldAccessorTable;
  }

  public static ai getUploadDataFieldAccessorTable()
  {
    return uploadDataFieldAccessorTable;
  }

  public static ai getUploadDataRequestFieldAccessorTable()
  {
    return uploadDataRequestFieldAccessorTable;
  }

  public static ai getUploadDataResponseFieldAccessorTable()
  {
    return uploadDataResponseFieldAccessorTable;
  }

  /**
   * Each setter stores its argument in the matching static field and returns the same reference,
   * so assignment and use can share one expression; a second call overwrites the first value.
   */
  public static N setFileDescriptor(N descriptor)
  {
    PBSDKTransfer.fileDescriptor = descriptor;
    return descriptor;
  }

  public static aN setConfigRequestDescriptor(aN descriptor)
  {
    PBSDKTransfer.configRequestDescriptor = descriptor;
    return descriptor;
  }

  public static ai setConfigRequestFieldAccessorTable(ai table)
  {
    PBSDKTransfer.configRequestFieldAccessorTable = table;
    return table;
  }

  public static aN setConfigResponseDescriptor(aN descriptor)
  {
    PBSDKTransfer.configResponseDescriptor = descriptor;
    return descriptor;
  }

  public static ai setConfigResponseFieldAccessorTable(ai table)
  {
    PBSDKTransfer.configResponseFieldAccessorTable = table;
    return table;
  }

  public static aN setSdkProtoHeaderDescriptor(aN descriptor)
  {
    PBSDKTransfer.sdkProtoHeaderDescriptor = descriptor;
    return descriptor;
  }

  public static ai setSdkProtoHeaderFieldAccessorTable(ai table)
  {
    PBSDKTransfer.sdkProtoHeaderFieldAccessorTable = table;
    return table;
  }

  public static aN setSdkRequestDescriptor(aN descriptor)
  {
    PBSDKTransfer.sdkRequestDescriptor = descriptor;
    return descriptor;
  }

  public static ai setSdkRequestFieldAccessorTable(ai table)
  {
    PBSDKTransfer.sdkRequestFieldAccessorTable = table;
    return table;
  }

  public static aN setSdkResponseDescriptor(aN descriptor)
  {
    PBSDKTransfer.sdkResponseDescriptor = descriptor;
    return descriptor;
  }

  public static ai setSdkResponseFieldAccessorTable(ai table)
  {
    PBSDKTransfer.sdkResponseFieldAccessorTable = table;
    return table;
  }

  public static aN setUploadDataDescriptor(aN descriptor)
  {
    PBSDKTransfer.uploadDataDescriptor = descriptor;
    return descriptor;
  }

  public static ai setUploadDataFieldAccessorTable(ai table)
  {
    PBSDKTransfer.uploadDataFieldAccessorTable = table;
    return table;
  }

  public static aN setUploadDataRequestDescriptor(aN descriptor)
  {
    PBSDKTransfer.uploadDataRequestDescriptor = descriptor;
    return descriptor;
  }

  public static ai setUploadDataRequestFieldAccessorTable(ai table)
  {
    PBSDKTransfer.uploadDataRequestFieldAccessorTable = table;
    return table;
  }

  public static aN setUploadDataResponseDescriptor(aN descriptor)
  {
    PBSDKTransfer.uploadDataResponseDescriptor = descriptor;
    return descriptor;
  }

  public static ai setUploadDataResponseFieldAccessorTable(ai table)
  {
    PBSDKTransfer.uploadDataResponseFieldAccessorTable = table;
    return table;
  }

  /**
   * Registers nothing: registry is never used, so the call has no effect.
   */
  public static void registerAllExtensions(ay registry)
  {
  }

    /**
     * crashInfos is repeated (indexed access, a count and two list views, with no has-check).
     * devInfo, devState, exMonitorTime, retry and sdkVersion are single fields, each with a
     * has-check, and exMonitorTime is a long.
     */
    public abstract interface ConfigRequestOrBuilder
        extends bg
    {
      public abstract PBSDKData.CrashLog getCrashInfos(int index);

      public abstract int getCrashInfosCount();

      public abstract List getCrashInfosList();

      public abstract PBSDKData.CrashLogOrBuilder getCrashInfosOrBuilder(int index);

      public abstract List getCrashInfosOrBuilderList();

      public abstract PBSDKData.DeviceInfo getDevInfo();

      public abstract PBSDKData.DeviceInfoOrBuilder getDevInfoOrBuilder();

      public abstract PBSDKData.DeviceStateInfo getDevState();

      public abstract PBSDKData.DeviceStateInfoOrBuilder getDevStateOrBuilder();

      public abstract long getExMonitorTime();

      public abstract boolean getRetry();

      public abstract String getSdkVersion();

      public abstract boolean hasDevInfo();

      public abstract boolean hasDevState();

      public abstract boolean hasExMonitorTime();

      public abstract boolean hasRetry();

      public abstract boolean hasSdkVersion();
    }

    /**
     * Has eleven single fields, each paired with a has-check: five Strings (three addresses,
     * devicekey and statmainid), two longs (deviceIp and monitorTime), two ints (recoveryCycle and
     * responseCode) and two booleans (needTrace and needActionTrace).
     */
    public abstract interface ConfigResponseOrBuilder
        extends bg
    {
      public abstract String getActionAddress();

      public abstract long getDeviceIp();

      public abstract String getDevicekey();

      public abstract long getMonitorTime();

      public abstract boolean getNeedActionTrace();

      public abstract boolean getNeedTrace();

      public abstract String getPingAddress();

      public abstract int getRecoveryCycle();

      public abstract int getResponseCode();

      public abstract String getResultAddress();

      public abstract String getStatmainid();

      public abstract boolean hasActionAddress();

      public abstract boolean hasDeviceIp();

      public abstract boolean hasDevicekey();

      public abstract boolean hasMonitorTime();

      public abstract boolean hasNeedActionTrace();

      public abstract boolean hasNeedTrace();

      public abstract boolean hasPingAddress();

      public abstract boolean hasRecoveryCycle();

      public abstract boolean hasResponseCode();

      public abstract boolean hasResultAddress();

      public abstract boolean hasStatmainid();
    }

    /**
     * Five single fields, each with a has-check: four Strings plus deviceIp. deviceIp is a long
     * here and in ConfigResponse, unlike the int addresses in PBSDKNetBackup.
     */
    public abstract interface SDKProtoHeaderOrBuilder
        extends bg
    {
      public abstract String getAppVersion();

      public abstract String getAppid();

      public abstract String getDeviceId();

      public abstract long getDeviceIp();

      public abstract String getSdkVersion();

      public abstract boolean hasAppVersion();

      public abstract boolean hasAppid();

      public abstract boolean hasDeviceId();

      public abstract boolean hasDeviceIp();

      public abstract boolean hasSdkVersion();
    }

    /**
     * Envelope whose header, configRequest and uploadDataRequest are all optional and each has a
     * has-check. Nothing in the interface says which request body is present, so readers should
     * test both has-methods rather than assume one.
     */
    public abstract interface SDKRequestOrBuilder
        extends bg
    {
      public abstract PBSDKTransfer.ConfigRequest getConfigRequest();

      public abstract PBSDKTransfer.ConfigRequestOrBuilder getConfigRequestOrBuilder();

      public abstract PBSDKTransfer.SDKProtoHeader getHeader();

      public abstract PBSDKTransfer.SDKProtoHeaderOrBuilder getHeaderOrBuilder();

      public abstract PBSDKTransfer.UploadDataRequest getUploadDataRequest();

      public abstract PBSDKTransfer.UploadDataRequestOrBuilder getUploadDataRequestOrBuilder();

      public abstract boolean hasConfigRequest();

      public abstract boolean hasHeader();

      public abstract boolean hasUploadDataRequest();
    }

    /**
     * Mirrors SDKRequest with optional config and upload responses plus a deviceId String. Both
     * inner responses carry their own responseCode and needTrace, so a caller has to pick the pair
     * from whichever response is present.
     */
    public abstract interface SDKResponseOrBuilder
        extends bg
    {
      public abstract PBSDKTransfer.ConfigResponse getConfigResponse();

      public abstract PBSDKTransfer.ConfigResponseOrBuilder getConfigResponseOrBuilder();

      public abstract String getDeviceId();

      public abstract PBSDKTransfer.UploadDataResponse getUploadDataResponse();

      public abstract PBSDKTransfer.UploadDataResponseOrBuilder getUploadDataResponseOrBuilder();

      public abstract boolean hasConfigResponse();

      public abstract boolean hasDeviceId();

      public abstract boolean hasUploadDataResponse();
    }

    /**
     * Sessions, netResults, actionResults and actionActivityResult are repeated, so each has
     * indexed access, a count and two list views and no has-check. The remaining fields are
     * single, and each has a has-check.
     */
    public abstract interface UploadDataOrBuilder
        extends bg
    {
      public abstract PBSDKData.ActionActivityResult getActionActivityResult(int index);

      public abstract int getActionActivityResultCount();

      public abstract List getActionActivityResultList();

      public abstract PBSDKData.ActionActivityResultOrBuilder getActionActivityResultOrBuilder(int index);

      public abstract List getActionActivityResultOrBuilderList();

      public abstract PBSDKData.ActionResult getActionResults(int index);

      public abstract int getActionResultsCount();

      public abstract List getActionResultsList();

      public abstract PBSDKData.ActionResultOrBuilder getActionResultsOrBuilder(int index);

      public abstract List getActionResultsOrBuilderList();

      /**
       * activityResults is a single field with hasActivityResults despite its plural name, unlike
       * the repeated fields above.
       */
      public abstract PBSDKData.ActivityResult getActivityResults();

      public abstract PBSDKData.ActivityResultOrBuilder getActivityResultsOrBuilder();

      public abstract long getConMonitorTime();

      /**
       * crashInfos is single here, with a has-check, while ConfigRequest exposes a repeated
       * crashInfos of the same PBSDKData.CrashLog type.
       */
      public abstract PBSDKData.CrashLog getCrashInfos();

      public abstract PBSDKData.CrashLogOrBuilder getCrashInfosOrBuilder();

      public abstract PBSDKData.DeviceInfo getDevInfo();

      public abstract PBSDKData.DeviceInfoOrBuilder getDevInfoOrBuilder();

      public abstract PBSDKData.InteractResult getInteract();

      public abstract PBSDKData.InteractResultOrBuilder getInteractOrBuilder();

      public abstract long getMonitorTime();

      public abstract PBSDKData.NetResult getNetResults(int index);

      public abstract int getNetResultsCount();

      public abstract List getNetResultsList();

      public abstract PBSDKData.NetResultOrBuilder getNetResultsOrBuilder(int index);

      public abstract List getNetResultsOrBuilderList();

      public abstract PBSDKData.Session getSessions(int index);

      public abstract int getSessionsCount();

      public abstract List getSessionsList();

      public abstract PBSDKData.SessionOrBuilder getSessionsOrBuilder(int index);

      public abstract List getSessionsOrBuilderList();

      public abstract String getStatmainid();

      public abstract boolean hasActivityResults();

      public abstract boolean hasConMonitorTime();

      public abstract boolean hasCrashInfos();

      public abstract boolean hasDevInfo();

      public abstract boolean hasInteract();

      public abstract boolean hasMonitorTime();

      public abstract boolean hasStatmainid();
    }

    /**
     * Holds a repeated list of UploadData, read by index, count or the two list views, plus a
     * single isActionTrace flag guarded by hasIsActionTrace.
     */
    public abstract interface UploadDataRequestOrBuilder
        extends bg
    {
      public abstract PBSDKTransfer.UploadData getDatas(int index);

      public abstract int getDatasCount();

      public abstract List getDatasList();

      public abstract PBSDKTransfer.UploadDataOrBuilder getDatasOrBuilder(int index);

      public abstract List getDatasOrBuilderList();

      public abstract boolean getIsActionTrace();

      public abstract boolean hasIsActionTrace();
    }

    /**
     * Two single fields, responseCode and needTrace, each with a has-check, which also appear
     * under the same names in ConfigResponse.
     */
    public abstract interface UploadDataResponseOrBuilder
        extends bg
    {
      public abstract boolean getNeedTrace();

      public abstract int getResponseCode();

      public abstract boolean hasNeedTrace();

      public abstract boolean hasResponseCode();
    }
}
