package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the SDK's language-pack host (BaseInfo.setLanguage: {languageBase}m202003049-version.json, then
 * {languageBase}m202003049-LANG.json), on with -Dstub.sdkLanguage=true (else 404, and the SDK keeps its bundled table).
 * The pack of LANG is the SDK's bundled table src/main/assets/sdk/s/LANG.json as it stands; the version is computed from
 * the bundled tables' contents, so it changes whenever a table does.
 */
public class LanguageHandler implements StubServer.Handler {
    private static final Pattern PACK = Pattern.compile(".*/admin/mi18n/plat_oversea/(m\\d+)/\\1-([\\w-]+)\\.json");
    private static final File TABLES = new File("src/main/assets/sdk/s");

    @Override
    public NanoHTTPD.Response serve(NanoHTTPD.IHTTPSession session, String body) throws Exception {
        Matcher m = PACK.matcher(session.getUri());
        if (!Boolean.getBoolean("stub.sdkLanguage") || !m.matches()) return null;
        Object data;
        if (m.group(2).equals("version")) {
            CRC32 crc = new CRC32();
            File[] tables = TABLES.listFiles();
            java.util.Arrays.sort(tables);
            for (File table : tables) crc.update(Files.readAllBytes(table.toPath()));
            data = new JSONObject().put("version", crc.getValue() & 0x7fffffff);
        } else {
            File table = new File(TABLES, m.group(2) + ".json");
            if (!table.isFile()) return null;
            data = new JSONObject(new String(Files.readAllBytes(table.toPath()), StandardCharsets.UTF_8));
        }
        return StubServer.json(new JSONObject().put("retcode", 0).put("message", "OK").put("data", data).toString());
    }
}
