/*
 * Declares static native methods bound to the MetaBaseWrapper library, which is loaded once when
 * the class is first initialized.
 */
package com.lansalix.ia;

public class JniIis {
   static {
      // If the library cannot be found on java.library.path, class initialization fails with
      // UnsatisfiedLinkError, and none of the native methods can then be called.
      System.loadLibrary("MetaBaseWrapper");
   }

   public static native boolean CreateIISVirtualDirectoryProc(
         String sSiteId,
         String sAlias,
         String sDomain,
         int accessRights,
         boolean needsProtectionFromOtherProcesses,
         boolean needsSSL);

   public static native boolean DeleteIISVirtualDirectoryProc(
         String sSiteId,
         String sAlias);

   public static native boolean SetIISSecurityAllProc(int accessRights);

   public static native boolean SetIISSecurityProc(
         String sSiteId, String sAlias,
         int accessRights);

   public static native int GetIISSecurityProc(String sSiteId, String sAlias);

   public static native String GetLastMetaBaseErrorProc();
   
   public static native int TestInt(int i);
   public static native String TestString(String s);
   public static native float TestFloat(float f);
}
