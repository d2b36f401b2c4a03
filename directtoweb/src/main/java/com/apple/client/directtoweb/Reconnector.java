package com.apple.client.directtoweb;

import com.apple.client.directtoweb.utils.Command;
import com.apple.client.directtoweb.utils.Services;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Thread that tries to reconnect every five seconds
 */
class Reconnector extends Thread {
    /**
     * Stays 0 until setPort is called, so setPort must precede start().
     */
    private int _port;
    private Command _doneCallback;

    public Reconnector(Command doneCallback) {
        _doneCallback = doneCallback;
    }

    public void setPort(int port) {
        _port = port;
    }

    /**
     * Tries every five seconds to reach the WebAssistant server; once it
     * answers, the done callback is run.
     */
    @Override
    public void run() {
        boolean success;

        success = false;

        while (!success) {
            try {
                // The first attempt happens only after the first five-second wait.
                sleep(5000);

                String hostName = Services.resourceManager().hostName();

                Socket socket = new Socket(hostName, _port);
                // Each attempt's connection is closed once it is done, answered or not.
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    DataOutputStream out = new DataOutputStream(socket.getOutputStream());

                    // A bare HTTP/1.0 request. Any reply counts as reconnection.
                    out.writeBytes("GET /cgi-bin/WebObjects/xxx.woa/wa/D2WActions/openWebAssistant HTTP/1.0\r\n");
                    out.writeBytes("Content-length: 0\r\n\r\n ");

                    // wait for the header
                    // Blocks until the server sends at least one byte. A closed connection throws
                    // EOFException, an IOException, and leads to another attempt.
                    in.readByte();
                } finally {
                    socket.close();
                }

                // The callback runs on this thread, before the success message is printed.
                _doneCallback.doIt();

                System.out.println("Re-Connected to WebAssistant server " + socket.getInetAddress() + " on port " + _port);
                success = true;
            } catch (IOException e) {
                // The loop ends only on success. I/O errors are logged, while interrupts and
                // runtime exceptions are silently retried.
                System.out.println("WebAssistant could not connect to server" + e);
            } catch (InterruptedException ie) {
            } catch (RuntimeException e) {
            }
        }
    }
}
