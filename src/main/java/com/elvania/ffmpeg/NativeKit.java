/*
 * Shares one instance. process prepends "ffmpeg", which ProcessBuilder looks up on the PATH, and
 * sends its input, output and errors to /dev/null so no unread pipe can stall it. Any exception
 * while starting or waiting is printed and turned into false.
 */
package com.elvania.ffmpeg;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs ffmpeg with the given arguments (without the leading "ffmpeg"), blocking until it ends.
 * ffmpeg writes the "-progress" file itself; the result is true only on exit status 0.
 */
public final class NativeKit
{
    private static final NativeKit instance = new NativeKit();

    public static NativeKit getInstance()
    {
        return instance;
    }

    public boolean process(String[] args)
    {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(args));
        try
        {
            Process process = new ProcessBuilder(command)
                    .redirectInput(new File("/dev/null"))
                    .redirectErrorStream(true)
                    .redirectOutput(new File("/dev/null"))
                    .start();
            return process.waitFor() == 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }
    }
}
