package com.sylatec.ibroker.main.proCar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylatec.ibroker.network.OkHttpClientManager;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Another phone on the car dispatch stand-in, speaking the wire protocol itself: uplink lines "code|{json}", downlink one
 * JSON object a line. Used for the other side of a trip whose one side runs through the app's screens.
 */
final class CarLine implements Closeable {

    private final Socket socket;
    private final BufferedReader in;
    private final OutputStream out;
    private final String phone;

    CarLine(String phone) {
        this.phone = phone;
        try {
            // The host and port are the app's car settings, so this line reaches the same server
            // as the screens.
            socket = new Socket(OkHttpClientManager.carip, Integer.parseInt(OkHttpClientManager.carport));
            // With a 10 s read timeout, await() fails with an IOException instead of hanging.
            socket.setSoTimeout(10000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = socket.getOutputStream();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sends a line of the code with this phone and the other fields (name, value, ...). */
    void send(String code, String... fields) {
        JsonObject json = new JsonObject();
        // A field named "phone" in fields replaces this value.
        json.addProperty("phone", phone);
        // Fields come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            json.addProperty(fields[i], fields[i + 1]);
        }
        try {
            // Each uplink line is UTF-8 and ends in CRLF.
            out.write((code + "|" + json + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the downlink up to the reply with the code (at most 10 s) and returns its message: a bean's JSON or a text. */
    String await(String code) {
        try {
            // Replies with other codes are read and dropped, so a later await() can no longer see
            // them.
            for (String line; (line = in.readLine()) != null; ) {
                JsonObject reply = JsonParser.parseString(line).getAsJsonObject();
                if (code.equals(reply.get("protocolCode").getAsString())) {
                    return reply.get("message").getAsString();
                }
            }
        } catch (IOException e) {
            throw new AssertionError("no " + code + " on the car line", e);
        }
        // readLine() returns null once the server has closed the socket.
        throw new AssertionError("the car line closed before " + code);
    }

    /** The bean of the reply with the code. */
    JsonObject awaitBean(String code) {
        return JsonParser.parseString(await(code)).getAsJsonObject();
    }

    @Override
    public void close() {
        try {
            // Closing the socket also closes its streams.
            socket.close();
        } catch (IOException ignored) {
            // closed already
        }
    }
}
