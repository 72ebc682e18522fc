package com.welvilio.sdk.proto;

import welvilio.j.N;
import welvilio.j.aN;
import welvilio.j.ai;
import welvilio.j.ay;

import unnamed.NetBackupAssigner;

public final class PBSDKNetBackup
{
  private static ai netRecordFieldAccessorTable;
  static aN netRecordDescriptor;
  private static ai netResultBackupFieldAccessorTable;
  static aN netResultBackupDescriptor;
  private static ai dnsEventDataFieldAccessorTable;
  static aN dnsEventDataDescriptor;
  private static ai socketEventDataFieldAccessorTable;
  static aN socketEventDataDescriptor;
  private static N fileDescriptor;

  // Builds the file descriptor from its serialized form; the assigner stores the results.
  static
  {
    String[] descriptorData = { "",
        "" };
    NetBackupAssigner assigner = new NetBackupAssigner();
    N.a(descriptorData, new N[0], assigner);
  }

  private PBSDKNetBackup()
  {
  }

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

  public static void registerAllExtensions(ay registry)
  {
  }
}
