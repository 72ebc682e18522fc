package com.welvilio.sdk.proto;

import welvilio.j.N;
import welvilio.j.aN;
import welvilio.j.ai;
import welvilio.j.ay;

import unnamed.TransferAssigner;

public final class PBSDKTransfer
{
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
  private static N fileDescriptor;

  // Builds the file descriptor from its serialized form; the assigner stores the results.
  static
  {
    String[] descriptorData = new String[4];
    descriptorData[0] = "";
    descriptorData[1] = "";
    descriptorData[2] = "";
    descriptorData[3] = "";
    TransferAssigner assigner = new TransferAssigner();
    N.a(descriptorData, new N[] { PBSDKData.getDescriptor() }, assigner);
  }

  private PBSDKTransfer()
  {
  }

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

  public static void registerAllExtensions(ay registry)
  {
  }
}
