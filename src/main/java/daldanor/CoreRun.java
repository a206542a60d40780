/*
 * Entry point: with no arguments it prints the program's metadata and a usage hint; otherwise it
 * reads the fullscreen option into HardInfo and then starts the Manager.
 */
package daldanor;

import static daldanor.HardInfo.*;
import static teldara.IxeMeta.meta;

public class CoreRun {

    public static void main(String[] args) {

        //HELP//
        if (args.length == 0) {
            System.out.println(meta(
                    "name", NAME, "description", DESCRIPTION, "time", String.valueOf(TIME), "time-modified", String.valueOf(TIME_MODIFIED),
                    "version-major", String.valueOf(VERSION_MAJOR),
                    "version-minor", String.valueOf(VERSION_MINOR)));
            System.out.println("To run, execute command: 'java -jar <NAME> fullscreen=[0,1]'");
        }

        else {
            //CONFIGS//
            int x = meta(args, "fullscreen");
            // Only 0 or 1 is accepted; any other value stops startup with an exception before any
            // window is created.
            if (x != 0 && x != 1)
                throw new IllegalArgumentException("! fullscreen=[0,1] !");
            FULLSCREEN = x == 1;

            //RUN//
            new Manager();
        }
    }
}
