package com.tortemex.news2.commend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * A shell command (program and arguments) of the network check, run by execute, which returns
 * what the command printed.
 */
public class Command {

    private final String[] args;

    public Command(String[] args) {
        this.args = args;
    }

    /**
     * Runs the command and waits for it; returns its output (standard output and errors), line by
     * line.
     */
    public static String execute(Command command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command.args).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
            }
        } finally {
            reader.close();
        }
        process.waitFor();
        return output.toString();
    }
}
