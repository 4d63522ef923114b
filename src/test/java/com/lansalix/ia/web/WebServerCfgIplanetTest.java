/*
 * Checks the config edits for one server instance under a root directory. obj.conf gets path
 * mappings and index names, mime.types moves the exe extension, web-apps.xml gets connector
 * entries, and jvm12.conf gets a boot class path line. The first test runs the whole edit twice,
 * then once more on quoted extension lists. The other tests call addWebApp and setJVM directly.
 */
package com.lansalix.ia.web;

import static host.TestHost.lines;
import static host.TestHost.proxy;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zerog.ia.api.pub.InstallerProxy;

import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WebServerCfgIplanetTest
{
    @TempDir
    Path tmp;

    @Test
    void objConfAndMimeTypesEditsReplaceTheFoundLinesAndRerunCleanly()
    {
        // obj.conf starts with an old /website mapping. The edit replaces it and puts a new
        // /output mapping in front of it, right after the j2ee line.
        Path obj = write(tmp.resolve("https-gis/config/obj.conf"), "<Object name=\"default\">",
                         "NameTrans fn=\"ntrans-j2ee\" name=\"j2ee\"",
                         "NameTrans fn=pfx2dir from=\"/website\" dir=\"/old/website\"",
                         "PathCheck fn=\"find-index\" index-names=\"index.html,home.html\"");
        // exe starts in the cgi type's extension list.
        Path mime = write(tmp.resolve("https-gis/config/mime.types"), "type=application/octet-stream  exts=bin",
                          "type=magnus-internal/cgi  exts=cgi,exe,bat");
        Path apps = write(tmp.resolve("https-gis/config/web-apps.xml"), "<vs>", "</vs>");
        write(tmp.resolve("https-gis/config/jvm12.conf"), "#jvm.option=-Xbootclasspath:/old/rt.jar");
        write(tmp.resolve("https-admserv/config/jvm12.conf"), "#jvm.option=-Xbootclasspath:/old/rt.jar");
        write(tmp.resolve("https-admserv/start-jvm"), "NSES_JDK=/old");
        InstallerProxy ip = proxy();
        // Two passes over the same files must end in the single state asserted below, so each edit
        // has to find and replace its own earlier output rather than add a second copy.
        for (int nRun = 0; nRun < 2; nRun++)
            WebServerCfgIplanet.doIplanetMiscConfig(ip, tmp.toString(), "/opt/lx", "/jdk", "gis", false, true, true,
                                                    false, false, "/srv/website", "/srv/output", false);

        // index-names gets default.htm, default.html and index.htm in front, with index.html kept
        // once and home.html kept at the end.
        assertEquals(Arrays.asList("<Object name=\"default\">", "NameTrans fn=\"ntrans-j2ee\" name=\"j2ee\"",
                                   "NameTrans fn=pfx2dir from=\"/output\" dir=\"/srv/output\"",
                                   "NameTrans fn=pfx2dir from=\"/website\" dir=\"/srv/website\"",
                                   "PathCheck fn=\"find-index\" index-names=\"default.htm,default.html,index.htm,index.html,home.html\""),
                     lines(obj));
        // exe is appended to the octet-stream list and removed from the middle of the cgi list,
        // leaving cgi,bat.
        assertEquals(Arrays.asList("type=application/octet-stream  exts=bin,exe", "type=magnus-internal/cgi  exts=cgi,bat"),
                     lines(mime));
        // With the flags given, the wms and wfs connector entries land inside <vs> with a
        // five-space indent. They point at unpacked folders under the /opt/lx home.
        assertEquals(Arrays.asList("<vs>",
                                   "     <web-app uri=\"/wmsconnector\" dir=\"/opt/lx/Middleware/wms_connector/wmsconnector\" enable=\"true\" />",
                                   "     <web-app uri=\"/wfsconnector\" dir=\"/opt/lx/Middleware/wfs_connector/wfsconnector\" enable=\"true\" />",
                                   "</vs>"),
                     lines(apps));

        // quoted extension lists keep their quotes
        write(mime, "type=application/octet-stream  exts=\"bin\"", "type=magnus-internal/cgi  exts=\"cgi,exe\"");
        // Given the quoted lists, "bin" must become "bin,exe" and "cgi,exe" must become "cgi".
        WebServerCfgIplanet.doIplanetMiscConfig(ip, tmp.toString(), "/opt/lx", "/jdk", "gis", false, true, true,
                                                false, false, "/srv/website", "/srv/output", false);
        assertEquals(Arrays.asList("type=application/octet-stream  exts=\"bin,exe\"", "type=magnus-internal/cgi  exts=\"cgi\""),
                     lines(mime));
    }

    @Test
    void webAppEntryIsReplacedOrPutBeforeTheVirtualServer()
    {
        // An existing line starting with the given prefix is replaced in place, and its old indent
        // is dropped. A prefix that is not found puts the new line just before </vs>.
        Path apps = write(tmp.resolve("web-apps.xml"), "<vs>", "  <web-app uri=\"/esriadmin\" dir=\"/old\" />", "</vs>");
        InstallerProxy ip = proxy();
        WebServerCfgIplanet.addWebApp(ip, apps.toString(), "<web-app uri=\"/esriadmin", "<web-app uri=\"/esriadmin\" dir=\"/new\" />");
        WebServerCfgIplanet.addWebApp(ip, apps.toString(), "<web-app uri=\"/aimscsw", "<web-app uri=\"/aimscsw\" dir=\"/csw\" />");
        assertEquals(Arrays.asList("<vs>", "<web-app uri=\"/esriadmin\" dir=\"/new\" />", "<web-app uri=\"/aimscsw\" dir=\"/csw\" />", "</vs>"),
                     lines(apps));
    }

    @Test
    void jvmBootclasspathIsWrittenUncommented()
    {
        Path jvm = write(tmp.resolve("jvm12.conf"), "#jvm.option=-Xbootclasspath:/old/rt.jar");
        // The new line is written above the commented old one, naming tools.jar and jre/lib/rt.jar
        // under the given JDK dir. The old commented line is kept.
        WebServerCfgIplanet.setJVM(proxy(), jvm.toString(), "/jdk");
        assertEquals(Arrays.asList("jvm.option=-Xbootclasspath:/jdk/lib/tools.jar:/jdk/jre/lib/rt.jar",
                                   "#jvm.option=-Xbootclasspath:/old/rt.jar"),
                     lines(jvm));
    }
}
