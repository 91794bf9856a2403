/*
 * Part of the stand-in server program: the HTTP backend's static parts. "/web/..." serves the files
 * of data/web (the pages of the web tab); "/h5/<widgetID>.zip" packs the folder data/h5/<widgetID>
 * into an offline H5 package on each request (404 when there is no such folder).
 */
package com.wellebex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class StaticFiles {

    static void register(HttpServer http, final File dataDir) {
        http.createContext("/web/", exchange -> {
            File file = new File(dataDir, exchange.getRequestURI().getPath().substring(1));
            reply(exchange, file.isFile() ? Files.readAllBytes(file.toPath()) : null);
        });
        http.createContext("/h5/", exchange -> {
            String name = new File(exchange.getRequestURI().getPath()).getName();
            File folder = new File(dataDir, "h5/" + name.replaceAll("\\.zip$", ""));
            reply(exchange, folder.isDirectory() ? zip(folder) : null);
        });
    }

    static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        }
        exchange.close();
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            add(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void add(ZipOutputStream zip, File folder, String prefix) throws IOException {
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                add(zip, file, prefix + file.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }
}
