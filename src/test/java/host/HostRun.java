package host;

import java.util.ArrayList;
import java.util.List;

/** Runs console lines on the in-process host example and returns what they printed. */
public final class HostRun {
    private HostRun() {}

    public static List<String> run(String... lines) {
        Host.start();
        int from = Host.OUTPUT.size();
        for (String l : lines) Host.line(l);
        synchronized (Host.OUTPUT) {
            return new ArrayList<>(Host.OUTPUT.subList(from, Host.OUTPUT.size()));
        }
    }
}
