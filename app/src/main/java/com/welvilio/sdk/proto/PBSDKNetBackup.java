/*
 * Keeps the shared static descriptor and field-accessor-table slots for four record kinds:
 * NetRecord, NetResultBackup, PB_DnsEventData and PB_SocketEventData. It also declares the
 * read-only accessor interfaces for those kinds. Class initialization passes the serialized
 * strings, an empty dependency array and a NetBackupAssigner to N.a. The static slots are written
 * only through the public static setters, and each getter returns null for any slot whose setter
 * has not yet run. A NetResultBackup holds a list of NetRecord, and each NetRecord may carry a DNS
 * event, a socket event, or both.
 */
package com.welvilio.sdk.proto;

import welvilio.j.N;
import welvilio.j.aN;
import welvilio.j.ai;
import welvilio.j.ay;

import unnamed.NetBackupAssigner;

import welvilio.j.bg;
import java.util.List;
import welvilio.j.g;
public final class PBSDKNetBackup
{
  /**
   * Each ai/aN pair below belongs to one record kind. The aN descriptor is package-visible, so
   * sibling classes in this package can read it directly, while the ai table is private and
   * reachable only through its getter.
   */
  private static ai netRecordFieldAccessorTable;
  static aN netRecordDescriptor;
  private static ai netResultBackupFieldAccessorTable;
  static aN netResultBackupDescriptor;
  private static ai dnsEventDataFieldAccessorTable;
  static aN dnsEventDataDescriptor;
  private static ai socketEventDataFieldAccessorTable;
  static aN socketEventDataDescriptor;
  /**
   * Returned by getDescriptor, and stays null until setFileDescriptor is called, since nothing in
   * this class assigns it directly.
   */
  private static N fileDescriptor;

  // Builds the file descriptor from its serialized form; the assigner stores the results.
  static
  {
    // Handed to N.a as one array, together with an empty N[] because this file declares no
    // dependency on other descriptor files.
    String[] descriptorData = { "",
        "" };
    NetBackupAssigner assigner = new NetBackupAssigner();
    // The return value of N.a is dropped, so results can only come back through the assigner; the
    // setters are public static so code in another package, such as unnamed.NetBackupAssigner, is
    // able to call them.
    N.a(descriptorData, new N[0], assigner);
  }

  /**
   * Private and never called, so the class is never instantiated and all of its state is static.
   */
  private PBSDKNetBackup()
  {
  }

  /**
   * Each setter stores its argument in the matching static field and returns that same reference,
   * so a caller can assign and use the value in one expression; calling it again simply replaces
   * the earlier value.
   */
  public static N setFileDescriptor(N descriptor)
  {
    PBSDKNetBackup.fileDescriptor = descriptor;
    return descriptor;
  }

  public static aN setNetRecordDescriptor(aN descriptor)
  {
    PBSDKNetBackup.netRecordDescriptor = descriptor;
    return descriptor;
  }

  /**
   * Returns the stored table as is, which is null until setNetRecordFieldAccessorTable has run.
   */
  public static ai getNetRecordFieldAccessorTable()
  {
    return netRecordFieldAccessorTable;
  }

  public static ai setNetRecordFieldAccessorTable(ai table)
  {
    PBSDKNetBackup.netRecordFieldAccessorTable = table;
    return table;
  }

  public static aN setNetResultBackupDescriptor(aN descriptor)
  {
    PBSDKNetBackup.netResultBackupDescriptor = descriptor;
    return descriptor;
  }

  public static ai setNetResultBackupFieldAccessorTable(ai table)
  {
    PBSDKNetBackup.netResultBackupFieldAccessorTable = table;
    return table;
  }

  public static aN setDnsEventDataDescriptor(aN descriptor)
  {
    PBSDKNetBackup.dnsEventDataDescriptor = descriptor;
    return descriptor;
  }

  public static ai getNetResultBackupFieldAccessorTable()
  {
    return netResultBackupFieldAccessorTable;
  }

  public static ai setDnsEventDataFieldAccessorTable(ai table)
  {
    PBSDKNetBackup.dnsEventDataFieldAccessorTable = table;
    return table;
  }

  public static aN setSocketEventDataDescriptor(aN descriptor)
  {
    PBSDKNetBackup.socketEventDataDescriptor = descriptor;
    return descriptor;
  }

  public static ai setSocketEventDataFieldAccessorTable(ai table)
  {
    PBSDKNetBackup.socketEventDataFieldAccessorTable = table;
    return table;
  }

  public static ai getDnsEventDataFieldAccessorTable()
  {
    return dnsEventDataFieldAccessorTable;
  }

  public static ai getSocketEventDataFieldAccessorTable()
  {
    return socketEventDataFieldAccessorTable;
  }

  public static N getDescriptor()
  {
    return fileDescriptor;
  }

  /**
   * Registers nothing: the body never touches registry, so calling it has no effect.
   */
  public static void registerAllExtensions(ay registry)
  {
  }

    /**
     * Carries a type int plus an optional DNS message and an optional socket message, each guarded
     * by its own has-check; nothing here makes the two messages exclusive, so a reader should test
     * both hasDnsMsg and hasSocketMsg.
     */
    public abstract interface NetRecordOrBuilder
        extends bg
    {
      public abstract PBSDKNetBackup.PB_DnsEventData getDnsMsg();

      public abstract PBSDKNetBackup.PB_DnsEventDataOrBuilder getDnsMsgOrBuilder();

      public abstract PBSDKNetBackup.PB_SocketEventData getSocketMsg();

      public abstract PBSDKNetBackup.PB_SocketEventDataOrBuilder getSocketMsgOrBuilder();

      public abstract int getType();

      public abstract boolean hasDnsMsg();

      public abstract boolean hasSocketMsg();

      public abstract boolean hasType();
    }

    /**
     * Holds only the repeated records field (indexed access, a count and two list views) and has
     * no has-check, so an empty backup is seen as getRecordsCount() returning 0.
     */
    public abstract interface NetResultBackupOrBuilder
        extends bg
    {
      public abstract PBSDKNetBackup.NetRecord getRecords(int index);

      public abstract int getRecordsCount();

      public abstract List getRecordsList();

      public abstract PBSDKNetBackup.NetRecordOrBuilder getRecordsOrBuilder(int index);

      public abstract List getRecordsOrBuilderList();
    }

    /**
     * hostname and errMsg are Strings, and every other single field is an int or a boolean; each
     * single field has a matching has-check. ip is the only repeated field, read through
     * getIp(index) with getIpCount(), and it stores each address as one 32-bit int.
     */
    public abstract interface PB_DnsEventDataOrBuilder
        extends bg
    {
      public abstract boolean getBackground();

      public abstract int getEndSec();

      public abstract int getEndUsec();

      public abstract int getErrCode();

      public abstract String getErrMsg();

      public abstract String getHostname();

      public abstract int getIp(int index);

      public abstract int getIpCount();

      public abstract List getIpList();

      public abstract int getPid();

      /**
       * Start and end are each split into a Sec and a Usec int, so a full timestamp needs both
       * members of its pair read together.
       */
      public abstract int getStartSec();

      public abstract int getStartUsec();

      public abstract int getTid();

      public abstract int getType();

      public abstract boolean hasBackground();

      public abstract boolean hasEndSec();

      public abstract boolean hasEndUsec();

      public abstract boolean hasErrCode();

      public abstract boolean hasErrMsg();

      public abstract boolean hasHostname();

      public abstract boolean hasPid();

      public abstract boolean hasStartSec();

      public abstract boolean hasStartUsec();

      public abstract boolean hasTid();

      public abstract boolean hasType();
    }

    /**
     * Has fifteen single fields, each paired with a has-check, and no repeated field. content
     * comes back as a g, and all other fields are int or boolean. Local and remote addresses and
     * ports are single ints, matching the int form of the DNS ip list.
     */
    public abstract interface PB_SocketEventDataOrBuilder
        extends bg
    {
      public abstract boolean getBackground();

      public abstract g getContent();

      public abstract int getEndSec();

      public abstract int getEndUsec();

      public abstract int getErrCode();

      public abstract int getLocalIP();

      public abstract int getLocalPort();

      public abstract int getPid();

      public abstract int getRemoteIp();

      public abstract int getRemotePort();

      /**
       * getS and hasS follow the same get/has pattern as the other fields and are used here under
       * that name.
       */
      public abstract int getS();

      public abstract int getStartSec();

      public abstract int getStartUsec();

      public abstract int getTid();

      public abstract int getType();

      public abstract boolean hasBackground();

      public abstract boolean hasContent();

      public abstract boolean hasEndSec();

      public abstract boolean hasEndUsec();

      public abstract boolean hasErrCode();

      public abstract boolean hasLocalIP();

      public abstract boolean hasLocalPort();

      public abstract boolean hasPid();

      public abstract boolean hasRemoteIp();

      public abstract boolean hasRemotePort();

      public abstract boolean hasS();

      public abstract boolean hasStartSec();

      public abstract boolean hasStartUsec();

      public abstract boolean hasTid();

      public abstract boolean hasType();
    }
}
