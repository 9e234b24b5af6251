// Host: the game from the command line — `standin.Host [--ftbteams] [--pack <dir>] [world]` (default run/world) runs each line of standard input as an action and prints what the game shows; `stop` or the end of input stops it.
package standin;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Host {
    private Host() {}

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        Path world = Path.of("run/world");
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--ftbteams" -> Engine.ftbTeams = true;
                case "--pack" -> Engine.pack = Path.of(args[++i]);
                default -> world = Path.of(args[i]);
            }
        }
        Engine engine = Engine.start(world);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !engine.isStopped() && (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            engine.run(line);
        }
        engine.stop();
    }
}
