/*
 * Builds minimal config files for each server family in a temporary folder, runs
 * WebServerCfgAction on them, and compares the edited files with exact expected lines. proxyFor
 * creates the launch, site and output folders and seeds the variables every case shares. configure
 * runs the action on that proxy and returns the log from the temp root. The other helpers write
 * shared fixtures: an httpd.conf, an obj.conf and mime.types pair, and the servlet connector tree
 * with its war. assertBackedUp checks for the dated copy left beside an edited file.
 */
package com.lansalix.ia;

import static host.TestHost.lines;
import static host.TestHost.proxy;
import static host.TestHost.text;
import static host.TestHost.war;
import static host.TestHost.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lansalix.ia.web.WebServerCfgUtils;
import com.zerog.ia.api.pub.InstallerProxy;

import com.lansalix.ia.web.CreateStartStopScriptsAction;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * WebServerCfgAction on the smallest config files of each server family; each case runs the action
 * twice, as a rerun of the installer would, so entries must not be added again.
 */
class WebServerCfgActionTest
{
    @TempDir
    Path tmp;

    /**
     * createDirectories accepts folders that already exist, so proxyFor can be called more than
     * once in a test without failing.
     */
    private InstallerProxy proxyFor(String sWebServerType, String... asVariables) throws Exception
    {
        Files.createDirectories(tmp.resolve("launch"));
        Files.createDirectories(tmp.resolve("site"));
        Files.createDirectories(tmp.resolve("out"));
        // The caller's name/value pairs go in first and the fixed variables are set after, so a
        // case cannot override the folders set here.
        InstallerProxy ip = proxy(asVariables);
        // Variables are set in $NAME$ form, the same form in which they are read back through
        // substitute.
        ip.setVariable("$INSTALLER_LAUNCH_DIR$", tmp.resolve("launch").toString());
        ip.setVariable("$Z_WEBSERVER_TYPE$", sWebServerType);
        ip.setVariable("$Z_AIMSHOME$", tmp.resolve("lx").toString());
        ip.setVariable("$Z_WEBSITE_DIR$", tmp.resolve("site").toString());
        ip.setVariable("$Z_OUTPUT_DIR$", tmp.resolve("out").toString());
        return ip;
    }

    /** Runs the action twice and returns the action log. */
    private String configure(InstallerProxy ip)
    {
        // Both runs share one proxy, so any variable the first run sets is visible to the second,
        // and the exact line comparisons in each test catch entries written twice.
        new WebServerCfgAction().install(ip);
        new WebServerCfgAction().install(ip);
        // The log is read from the temp root, one level above INSTALLER_LAUNCH_DIR.
        return text(tmp.resolve("WebConfigAction.log"));
    }

    private static Path httpdConf(Path dir)
    {
        // Each line is an anchor the edits are checked against: UseCanonicalName, which some
        // server types comment out; DirectoryIndex, which gains names; and the ScriptAlias
        // comment, before which the aliases are inserted.
        return write(dir.resolve("conf/httpd.conf"), "UseCanonicalName On", "DirectoryIndex index.html",
                     "# ScriptAlias: controls which directories contain server scripts.");
    }

    /** The instance config of an iPlanet or Sun ONE Web Server. */
    private static void objConfAndMimeTypes(Path config)
    {
        // Writes only a NameTrans line and a find-index PathCheck line, enough for the action to
        // find and edit obj.conf in the instance config folder.
        write(config.resolve("obj.conf"), "NameTrans fn=\"ntrans-j2ee\" name=\"j2ee\"",
              "PathCheck fn=\"find-index\" index-names=\"index.html\"");
        write(config.resolve("mime.types"), "type=application/octet-stream  exts=bin", "type=magnus-internal/cgi  exts=cgi");
    }

    private static void assertBackedUp(Path file)
    {
        // Backups are named lansalix_save_<date>.<name> in the same folder, with the date from
        // WebServerCfgUtils.getDate, so the run and this check must fall on the same day.
        assertTrue(Files.exists(file.resolveSibling("lansalix_save_" + WebServerCfgUtils.getDate() + "." + file.getFileName())),
                   "backup of " + file);
    }

    /** The servlet connector as the product installs it on Unix. */
    private Path servletConnector()
    {
        // The tree sits under Z_AIMSHOME (tmp/lx), the folder proxyFor sets.
        Path dir = tmp.resolve("lx/Middleware/servlet_connector");
        write(dir.resolve("com/esri/esrimap/Esrimap.class"), "class");
        write(dir.resolve("ServletConnector_Res.properties"), "res=1");
        write(dir.resolve("ServletConnector_Res_en_US.properties"), "res=1");
        // The loose Esrimap_prop says gis while the copy inside the war says localhost, so finding
        // gis in a deployed copy shows the action put the loose file over the one from the war.
        write(dir.resolve("Esrimap_prop"), "appServerMachine=gis");
        war(dir.resolve("arcimsservletconnector.war"), "WEB-INF/classes/Esrimap_prop", "appServerMachine=localhost");
        return dir;
    }

    @Test
    void apacheTomcatModJkDeploysTheWarsThroughARealTomcat() throws Exception
    {
        // The tomcat.dir system property names an unpacked servlet container; it is copied so that
        // this test starts and edits a private instance.
        Path tomcatDist = Paths.get(System.getProperty("tomcat.dir"));
        Path tomcat = tmp.resolve("tomcat");
        try (Stream<Path> files = Files.walk(tomcatDist))
        {
            // Files.walk lists a folder before its contents, so Files.copy creates each directory
            // before any file inside it is copied; COPY_ATTRIBUTES keeps attributes such as
            // modification times.
            for (Path file : (Iterable<Path>) files::iterator)
                Files.copy(file, tomcat.resolve(tomcatDist.relativize(file).toString()), StandardCopyOption.COPY_ATTRIBUTES);
        }
        Path httpd = httpdConf(tmp.resolve("apache"));
        servletConnector();
        Files.createDirectories(tmp.resolve("lx/qs_scripts"));
        InstallerProxy ip = proxyFor(WebServerCfgUtils.sWS_APACHE_TOMCAT, "Z_JK_TYPE", "mod_jk",
                                     "Z_APACHE_DIR", tmp.resolve("apache").toString(), "Z_TOMCAT_DIR", tomcat.toString(),
                                     "Z_JDK_DIR", System.getProperty("java.home"), "Z_COMPONENTS_TO_INSTALL", "ConnServ");
        // CreateStartStopScriptsAction must run first: it writes the scripts under lx/qs_scripts,
        // and the finally block runs stop_apache_tomcat from there.
        new CreateStartStopScriptsAction().install(ip);
        try
        {
            // Run once only, because this case deploys through the running container, which the
            // finally block must stop even if install throws.
            new WebServerCfgAction().install(ip);
        }
        finally
        {
            new ProcessBuilder("sh", tmp.resolve("lx/qs_scripts/stop_apache_tomcat").toString()).inheritIO().start().waitFor();
            // Any process whose command line mentions the copied folder is killed, so no server
            // outlives the test if the stop script did not end it.
            ProcessHandle.allProcesses()
                         .filter(p -> p.info().commandLine().orElse("").contains(tomcat.toString()))
                         .forEach(ProcessHandle::destroyForcibly);
        }

        assertTrue(Files.exists(tomcat.resolve("webapps/servlet.war")));
        assertEquals("appServerMachine=gis", text(tomcat.resolve("webapps/servlet/WEB-INF/classes/Esrimap_prop")));
        // The deployment line in catalina.out shows the running container deployed servlet.war,
        // not merely that the file was copied.
        assertTrue(text(tomcat.resolve("logs/catalina.out")).contains("Deployment of web application archive [" + tomcat.resolve("webapps/servlet.war")));
        String sHttpd = text(httpd);
        // The two JkMount lines must be the very end of httpd.conf.
        assertTrue(sHttpd.endsWith("\nJkMount /servlet worker1\nJkMount /servlet/* worker1"), sHttpd);
        assertTrue(sHttpd.contains("    Alias /output \"" + tmp.resolve("out") + "\""), sHttpd);
        assertBackedUp(httpd);
        String sLog = text(tmp.resolve("WebConfigAction.log"));
        assertTrue(sLog.contains("Copying ServletConnector properties file"), sLog);
        assertFalse(sLog.contains("ERROR"), sLog);
    }

    @Test
    void apacheTomcatModJk2WritesWorkersAndCopiesAppsIntoTomcat() throws Exception
    {
        Path httpd = httpdConf(tmp.resolve("apache"));
        // A single existing section; each added uri section must follow it once, ending with a
        // blank line.
        Path workers = write(tmp.resolve("apache/conf/workers2.properties"), "[channel.socket:localhost:8009]");
        Files.createDirectories(tmp.resolve("tomcat/webapps"));
        servletConnector();
        write(tmp.resolve("lx/Administrator/esriadmin/WEB-INF/classes/esriadmin.properties"), "admin=1");
        // ServiceAdm with Z_JSP_ADMIN Yes adds the admin webapp beside the servlet connector,
        // which ConnServ brings.
        String sLog = configure(proxyFor(WebServerCfgUtils.sWS_APACHE_TOMCAT5_JK2, "Z_JK_TYPE", "mod_jk2",
                                         "Z_APACHE_DIR", tmp.resolve("apache").toString(),
                                         "Z_TOMCAT_DIR", tmp.resolve("tomcat").toString(),
                                         "Z_COMPONENTS_TO_INSTALL", "ConnServ,ServiceAdm", "Z_JSP_ADMIN", "Yes"));

        assertEquals(Arrays.asList("[channel.socket:localhost:8009]", "[uri:/servlet/*]", "info=LansaLix servlet connector", "",
                                   "[uri:/esriadmin/*]", "info=LansaLix Admin webapp", ""),
                     lines(workers));
        String sHttpd = text(httpd);
        // The website alias must be followed by a lone # line and then its Directory block, with
        // this exact spacing.
        assertTrue(sHttpd.contains("    Alias /website \"" + tmp.resolve("site") + "\"\n    #\n    <Directory \"" + tmp.resolve("site") + "\">"), sHttpd);
        // The first and last index being equal means the output alias occurs only once after the
        // two runs.
        assertEquals(sHttpd.indexOf("Alias /output"), sHttpd.lastIndexOf("Alias /output"));
        // Two index names are appended once, and the trailing newline shows nothing else follows
        // on that line.
        assertTrue(sHttpd.contains("DirectoryIndex index.html default.htm default.html\n"), sHttpd);
        assertBackedUp(httpd);
        assertBackedUp(workers);
        // The admin app is copied into the container's webapps, and the servlet connector goes in
        // as ROOT, carrying the loose property file.
        assertEquals("admin=1", text(tmp.resolve("tomcat/webapps/esriadmin/WEB-INF/classes/esriadmin.properties")));
        assertEquals("appServerMachine=gis", text(tmp.resolve("tomcat/webapps/ROOT/WEB-INF/classes/Esrimap_prop")));
        // The log must start with a ** line carrying the date and end with the Starting Web
        // Services message.
        assertTrue(sLog.startsWith("** " + WebServerCfgUtils.getDate()) && sLog.endsWith("Starting Web Services..."), sLog);
        assertFalse(sLog.contains("ERROR"), sLog);
    }

    @ParameterizedTest
    @ValueSource(strings = { "WebSphere 5.1 with IBM HTTP Server 1.3.28", "WebSphere 6 with IBM HTTP Server 6" })
    void webSphereEditsHttpdConfAndThePluginConfig(String sWebServerType) throws Exception
    {
        Path httpd = httpdConf(tmp.resolve("ihs"));
        // New Uri entries are expected inside the UriGroup named server1_Cluster_URIs, before its
        // closing tag.
        Path plugin = write(tmp.resolve("was/config/cells/plugin-cfg.xml"), "<Config>",
                            "    <UriGroup Name=\"server1_Cluster_URIs\">", "    </UriGroup>", "</Config>");
        // The three components must yield exactly the two Uri lines checked below, in that order;
        // ConnServ adds none of its own.
        String sLog = configure(proxyFor(sWebServerType, "Z_HTTP_DIR", tmp.resolve("ihs").toString(),
                                         "Z_WEBSPHERE_DIR", tmp.resolve("was").toString(),
                                         "Z_COMPONENTS_TO_INSTALL", "ConnServ,WMSConn,CSWConn"));

        // The whole file is checked: UseCanonicalName is commented out, DirectoryIndex gains two
        // names, and both alias blocks sit just before the ScriptAlias comment.
        assertEquals(Arrays.asList("# UseCanonicalName On", "DirectoryIndex index.html default.htm default.html",
                                   "    Alias /website \"" + tmp.resolve("site") + "\"", "    #",
                                   "    <Directory \"" + tmp.resolve("site") + "\">", "        Options Indexes MultiViews",
                                   "        AllowOverride None", "        Order allow,deny", "        Allow from all",
                                   "    </Directory>", "    #", "    Alias /output \"" + tmp.resolve("out") + "\"", "    #",
                                   "# ScriptAlias: controls which directories contain server scripts."),
                     lines(httpd));
        assertEquals(Arrays.asList("<Config>", "    <UriGroup Name=\"server1_Cluster_URIs\">",
                                   "        <Uri Name=\"/aimscsw/*\"/>", "        <Uri Name=\"/wmsconnector/*\"/>",
                                   "    </UriGroup>", "</Config>"),
                     lines(plugin));
        assertBackedUp(plugin);
        assertFalse(sLog.contains("ERROR"), sLog);
    }

    @ParameterizedTest
    @ValueSource(strings = { "Oracle Application Server 9i (9.0.3)", "Oracle Application Server 10g R3 (10.1.3.1.0)" })
    void oracleAddsAliasesAndOnly10gMakesThemBrowsable(String sWebServerType) throws Exception
    {
        Path httpd = httpdConf(tmp.resolve("oas/Apache/Apache"));
        configure(proxyFor(sWebServerType, "Z_OAS_DIR", tmp.resolve("oas").toString(), "Z_COMPONENTS_TO_INSTALL", "ConnServ"));

        String sHttpd = text(httpd);
        assertTrue(sHttpd.contains("Alias /website \"" + tmp.resolve("site") + "\"") && sHttpd.contains("Alias /output"), sHttpd);
        // split gives one more piece than there are matches, hence the minus one; 10g types get a
        // Directory block for each of the two aliases, and 9i types get none.
        assertEquals(sWebServerType.contains("10g") ? 2 : 0, sHttpd.split("<Directory ").length - 1, sHttpd);
        // Unlike the WebSphere cases, UseCanonicalName stays active here, while DirectoryIndex is
        // still extended.
        assertTrue(sHttpd.startsWith("UseCanonicalName On\nDirectoryIndex index.html default.htm default.html\n"), sHttpd);
        assertBackedUp(httpd);
    }

    @Test
    void iPlanetDeploysTheAdminAppAndSetsTheJvm() throws Exception
    {
        Path iws = tmp.resolve("iws");
        objConfAndMimeTypes(iws.resolve("https-gis/config"));
        // Both the admin server's and the instance's jvm12.conf start with a commented
        // bootclasspath option that the action must enable and point at the JDK.
        Path adminJvm = write(iws.resolve("https-admserv/config/jvm12.conf"), "#jvm.option=-Xbootclasspath:x");
        Path jvm = write(iws.resolve("https-gis/config/jvm12.conf"), "#jvm.option=-Xbootclasspath:x");
        Path apps = write(iws.resolve("https-gis/config/web-apps.xml"), "<vs>", "</vs>");
        // An old NSES_JDK setting that must be replaced with Z_JDK_DIR.
        Path startJvm = write(iws.resolve("https-admserv/start-jvm"), "NSES_JDK=/old; export NSES_JDK");
        configure(proxyFor(WebServerCfgUtils.sWS_IPLANET, "Z_IPLANET60_DIR", iws.toString(), "Z_WEB_SERVER_HOSTNAME", "gis",
                           "Z_JDK_DIR", "/jdk", "Z_COMPONENTS_TO_INSTALL", "ServiceAdm", "Z_JSP_ADMIN", "Yes"));

        assertEquals(Arrays.asList("<vs>", "     <web-app uri=\"/esriadmin\" dir=\"" + tmp.resolve("lx/Administrator/esriadmin")
                                           + "\" enable=\"true\" />", "</vs>"),
                     lines(apps));
        // Z_JDK_DIR /jdk gives /jdk/lib/tools.jar:/jdk/jre/lib/rt.jar as the bootclasspath, with
        // the leading # removed.
        assertEquals("jvm.option=-Xbootclasspath:/jdk/lib/tools.jar:/jdk/jre/lib/rt.jar", lines(adminJvm).get(0));
        assertEquals("jvm.option=-Xbootclasspath:/jdk/lib/tools.jar:/jdk/jre/lib/rt.jar", lines(jvm).get(0));
        // After two runs the file holds only these two lines: the NSES_JRE line, then NSES_JDK set
        // to /jdk.
        assertEquals(Arrays.asList("NSES_JRE=${NSES_JDK}/jre; export NSES_JRE", "NSES_JDK=/jdk; export NSES_JDK"), lines(startJvm));
        assertBackedUp(apps);
        assertBackedUp(startJvm);
    }

    @Test
    void sunOneWebServerDeploysTheAdminApp() throws Exception
    {
        Path ws = tmp.resolve("ws");
        objConfAndMimeTypes(ws.resolve("https-gis/config"));
        Path server = write(ws.resolve("https-gis/config/server.xml"), "<VS id=\"https-gis\">", "</VS>");
        // The war holds admin=0 and an index.jsp, while the unpacked folder holds admin=1, so the
        // deployed app must have the war's files with the unpacked properties on top.
        war(tmp.resolve("lx/Administrator/esriadmin.war"), "WEB-INF/classes/esriadmin.properties", "admin=0", "index.jsp", "jsp");
        write(tmp.resolve("lx/Administrator/esriadmin/WEB-INF/classes/esriadmin.properties"), "admin=1");
        String sLog = configure(proxyFor(WebServerCfgUtils.sWS_SUNONEWS, "Z_SUNONEWS_DIR", ws.toString(),
                                         "Z_WEB_SERVER_HOSTNAME", "gis", "Z_COMPONENTS_TO_INSTALL", "ServiceAdm",
                                         "Z_JSP_ADMIN", "Yes"));

        // The app lands under webapps/<instance>/esriadmin, where the instance name is https- plus
        // Z_WEB_SERVER_HOSTNAME, here https-gis.
        Path app = ws.resolve("https-gis/webapps/https-gis/esriadmin");
        assertEquals(Arrays.asList("<VS id=\"https-gis\">", "     <WEBAPP uri=\"/esriadmin\" path=\"" + app + "\" enabled=\"true\" />",
                                   "</VS>"),
                     lines(server));
        assertEquals("admin=1", text(app.resolve("WEB-INF/classes/esriadmin.properties")));
        assertTrue(Files.exists(app.resolve("index.jsp")));
        assertBackedUp(server);
        assertFalse(sLog.contains("ERROR"), sLog);
    }

    @Test
    void sunOneAs7GrantsAndDeploysTheServletConnector() throws Exception
    {
        Path cfg = tmp.resolve("s1as/domains/domain1/server1/config");
        write(cfg.resolve("server1-obj.conf"), "NameTrans fn=\"ntrans-j2ee\" name=\"j2ee\"",
              "PathCheck fn=\"find-index\" index-names=\"index.html\"");
        // The grant block must land before the existing comment lines, preceded by a line holding
        // one space.
        Path policy = write(cfg.resolve("server.policy"), "//", "// Following grant block is only required by Connectors.");
        Path server = write(cfg.resolve("server.xml"), "<server>", "  <applications>", "  </applications>", "</server>");
        servletConnector();
        String sLog = configure(proxyFor(WebServerCfgUtils.sWS_SUNONE7, "Z_SUNONE_CFG_DIR", tmp.resolve("s1as").toString(),
                                         "Z_DOMAIN_INSTANCE", "domain1", "Z_SE_INSTANCE", "server1",
                                         "Z_COMPONENTS_TO_INSTALL", "ConnServ"));

        // This module folder, with its _1 suffix, appears in the policy grant and in server.xml,
        // and it holds the unpacked connector.
        Path module = tmp.resolve("s1as/domains/domain1/server1/applications/j2ee-modules/arcimsservletconnector_1");
        assertEquals(Arrays.asList(" ", "grant codeBase \"file:" + tmp.resolve("s1as")
                                        + "/domains/domain1/server1/applications/j2ee-modules/arcimsservletconnector_1/WEB-INF/classes/-\"",
                                   "{", "  permission java.util.PropertyPermission \"*\",\"read,write\";", "};", "//",
                                   "// Following grant block is only required by Connectors."),
                     lines(policy));
        assertEquals(Arrays.asList("<server>", "  <applications>", "    <web-module enabled=\"true\" location=\"" + module
                                   + "\" name=\"arcimsservletconnector\" context-root=\"servlet\" virtual-servers=\"server1\"/>",
                                   "  </applications>", "</server>"),
                     lines(server));
        assertEquals("appServerMachine=gis", text(module.resolve("WEB-INF/classes/Esrimap_prop")));
        // The website folder is mapped in the instance's obj.conf by a pfx2dir NameTrans line.
        assertTrue(lines(cfg.resolve("server1-obj.conf")).contains("NameTrans fn=pfx2dir from=\"/website\" dir=\"" + tmp.resolve("site") + "\""));
        assertFalse(sLog.contains("ERROR"), sLog);
    }

    @Test
    void sunOneAs9RegistersTheAdminAppInDomainXml() throws Exception
    {
        Path domain = tmp.resolve("as9/domains/domain1");
        // An empty applications element and one server element: a web-module must go under
        // applications and an application-ref inside the server.
        Path domainXml = write(domain.resolve("config/domain.xml"), "<domain>", "  <applications>", "  </applications>",
                               "  <servers>", "    <server config-ref=\"server-config\" name=\"server\">", "    </server>",
                               "  </servers>", "</domain>");
        // default.htm must be added after index.html, and only once.
        Path defaultWeb = write(domain.resolve("config/default-web.xml"), "  <welcome-file-list>",
                                "    <welcome-file>index.html</welcome-file>", "  </welcome-file-list>");
        Files.createDirectories(domain.resolve("docroot"));
        war(tmp.resolve("lx/Administrator/esriadmin.war"), "WEB-INF/classes/esriadmin.properties", "admin=0");
        write(tmp.resolve("lx/Administrator/esriadmin/WEB-INF/classes/esriadmin.properties"), "admin=1");
        String sLog = configure(proxyFor(WebServerCfgUtils.sWS_SUNONEAS9, "Z_SUNONEAS9_DIR", tmp.resolve("as9").toString(),
                                         "Z_DOMAIN_INSTANCE", "domain1", "Z_COMPONENTS_TO_INSTALL", "ServiceAdm",
                                         "Z_JSP_ADMIN", "Yes"));

        assertEquals(Arrays.asList("<domain>", "  <applications>",
                                   "    <web-module availability-enabled=\"false\" context-root=\"/esriadmin\" directory-deployed=\"false\""
                                   + " enabled=\"true\" location=\"${com.sun.aas.instanceRoot}/applications/j2ee-modules/esriadmin\""
                                   + " name=\"esriadmin\" object-type=\"user\"/>",
                                   "  </applications>", "  <servers>", "    <server config-ref=\"server-config\" name=\"server\">",
                                   "      <application-ref disable-timeout-in-minutes=\"30\" enabled=\"true\" lb-enabled=\"false\""
                                   + " ref=\"esriadmin\" virtual-servers=\"server\"/>",
                                   "    </server>", "  </servers>", "</domain>"),
                     lines(domainXml));
        assertEquals(Arrays.asList("  <welcome-file-list>", "    <welcome-file>index.html</welcome-file>",
                                   "    <welcome-file>default.htm</welcome-file>", "  </welcome-file-list>"),
                     lines(defaultWeb));
        assertEquals("admin=1", text(tmp.resolve("as9/domains/domain1/applications/j2ee-modules/esriadmin/WEB-INF/classes/esriadmin.properties")));
        // The site folder is linked into the domain docroot, not copied.
        assertEquals(tmp.resolve("site"), Files.readSymbolicLink(domain.resolve("docroot/site")));
        assertFalse(sLog.contains("ERROR"), sLog);
    }

    @Test
    void webLogic8CopiesTheConnectorAndAddsTheServlet() throws Exception
    {
        Path app = tmp.resolve("bea/user_projects/domains/mydomain/applications/DefaultWebApp");
        Path webXml = write(app.resolve("WEB-INF/web.xml"), "<web-app>", "  <welcome-file-list>", "  </welcome-file-list>", "</web-app>");
        servletConnector();
        String sLog = configure(proxyFor(WebServerCfgUtils.sWS_WEBLOGIC8, "Z_WEBLOGIC_DIR", tmp.resolve("bea").toString(),
                                         "Z_WEBLOGIC_DEFWEBAPP_DIR", app.toString(), "Z_COMPONENTS_TO_INSTALL", "ConnServ"));

        // split yields one more piece than matches, so length minus two equals 1 only when the
        // servlet name occurs exactly twice; repeating the edit on the second run would raise that
        // count.
        assertEquals(1, text(webXml).split("<servlet-name>Esrimap</servlet-name>").length - 2);
        assertTrue(Files.exists(app.resolve("WEB-INF/classes/com/esri/esrimap/Esrimap.class")));
        assertEquals("appServerMachine=gis", text(app.resolve("WEB-INF/classes/Esrimap_prop")));
        // Z_OUTPUT_DIR is linked into the default web app as output.
        assertEquals(tmp.resolve("out"), Files.readSymbolicLink(app.resolve("output")));
        assertFalse(sLog.contains("ERROR"), sLog);
    }

    @Test
    void webLogic9AddsWelcomeFilesAndUnpacksTheConnector() throws Exception
    {
        Path app = tmp.resolve("bea/user_projects/applications/mydomain/mainWebApp");
        // default.html is already listed, so only index.htm and default.htm are added, both ahead
        // of it.
        Path webXml = write(app.resolve("WEB-INF/web.xml"), "<web-app>", "  <welcome-file-list>",
                            "    <welcome-file>default.html</welcome-file>", "  </welcome-file-list>", "</web-app>");
        Path connector = servletConnector();
        configure(proxyFor(WebServerCfgUtils.sWS_WEBLOGIC9, "Z_WEBLOGIC_DIR", tmp.resolve("bea").toString(),
                           "Z_WEBLOGIC9_MAINWEBAPP_DIR", app.toString(), "Z_COMPONENTS_TO_INSTALL", "ConnServ"));

        assertEquals(Arrays.asList("<web-app>", "  <welcome-file-list>", "    <welcome-file>index.htm</welcome-file>",
                                   "    <welcome-file>default.htm</welcome-file>", "    <welcome-file>default.html</welcome-file>",
                                   "  </welcome-file-list>", "</web-app>"),
                     lines(webXml));
        // The connector is unpacked into a servlet folder inside the connector tree, again
        // carrying the loose property file.
        assertEquals("appServerMachine=gis", text(connector.resolve("servlet/WEB-INF/classes/Esrimap_prop")));
        assertEquals(tmp.resolve("site"), Files.readSymbolicLink(app.resolve("website")));
        // Only web.xml is edited in place here, so it is the one file whose backup is checked.
        assertBackedUp(webXml);
    }
}
